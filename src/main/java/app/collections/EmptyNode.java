/*
 * The single shared empty tree that ends every branch of the map's red-black tree. It reads as
 * black, has size 0, and returns itself as its children, minimum and maximum. Balancing code can
 * therefore call isRed or left() on any child without null checks.
 */
package app.collections;

import java.util.Comparator;

import traversal.NodeVisitor;

/** The empty tree (a black leaf). */
@SuppressWarnings("rawtypes")
public final class EmptyNode implements MapNode {
    public static final EmptyNode INSTANCE = new EmptyNode();

    private EmptyNode() {}

    /**
     * New entries start red, so adding one never changes the number of black nodes on any path;
     * the caller's balance step repairs red pairs.
     */
    public MapNode insert(Object key, Object value, Comparator comparator) {
        return new MapEntryNode(key, value, true, this, this);
    }

    public MapNode remove(Object key, Comparator comparator) { return this; }

    public MapNode copy(int color, MapNode left, MapNode right) { return this; }

    public boolean isEmpty() { return true; }

    public boolean isRed() { return false; }

    public Object getKey() { return null; }

    public Object getValue() { return null; }

    public MapNode left() { return this; }

    public MapNode right() { return this; }

    public int size() { return 0; }

    public MapNode min() { return this; }

    public MapNode max() { return this; }

    public void forEach(NodeVisitor visitor) {}
}
