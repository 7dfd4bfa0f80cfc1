/*
 * Sorted map held as a tree of MapNode under a fixed comparator, whose fields are final: insert
 * and remove build a new PersistentSortedMap around the returned root, recoloured BLACK, instead
 * of changing this one. Lookups walk down from the root, going left when the key compares smaller
 * and right when larger, until they reach an empty node. Iteration, size and visiting are handed
 * to TreeIterator and the root node.
 */
package app.collections;

import java.util.Comparator;
import java.util.Iterator;

import keys.MapKey;
import traversal.NodeVisitor;

public final class PersistentSortedMap extends SortedMapBase {
    public final MapNode root;

    public final Comparator comparator;

    public PersistentSortedMap(MapNode root, Comparator comparator) {
        this.root = root;
        this.comparator = comparator;
    }

    @SuppressWarnings("unchecked")
    @Override
    public SortedMapBase insert(Iterable value, Object key) {
        // The parameters arrive as value then key but are passed to the node as key then value;
        // the result is cast to MapEntryNode so the copy can set the root colour.
        return new PersistentSortedMap(((MapEntryNode) root.insert(key, value, comparator)).copyEntry(MapNode.BLACK, null, null), comparator);
    }

    @SuppressWarnings("unchecked")
    @Override
    public SortedMapBase remove(Object key) {
        // An absent key returns this same instance, so root.remove is only ever called with a key
        // that is present.
        if (!containsKey(key)) return this;
        return new PersistentSortedMap(root.remove(key, comparator).copy(MapNode.BLACK, null, null), comparator);
    }

    public MapNode findNode(Object key) {
        MapNode node = root;
        // The walk stops at an empty node rather than null, and findNode reports a miss as null,
        // which containsKey and get rely on.
        while (!node.isEmpty()) {
            int compare = comparator.compare(key, node.getKey());
            if (compare < 0) {
                node = node.left();
            } else if (compare == 0) {
                return node;
            } else {
                node = node.right();
            }
        }
        return null;
    }

    @Override
    public boolean isEmpty() {
        return root.isEmpty();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Iterator iterator() {
        return new TreeIterator(root, comparator, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Iterator descendingIterator() {
        return new TreeIterator(root, comparator, true);
    }

    @Override
    public int size() {
        return root.size();
    }

    @SuppressWarnings("SuspiciousMethodCalls")
    @Override
    public boolean containsKey(Object key) {
        return findNode(key) != null;
    }

    @Override
    public Object get(MapKey key) {
        MapNode found = findNode(key);
        if (found != null) return found.getValue();
        return null;
    }

    @Override
    public Comparator comparator() {
        return comparator;
    }

    @Override
    public Object firstKey() {
        return root.min().getKey();
    }

    @Override
    public Object lastKey() {
        return root.max().getKey();
    }

    // Returns the key just below the given one, which must be present in the map.
    @SuppressWarnings("unchecked")
    @Override
    public Object lowerKey(Object key) {
        // The predecessor is the last node where the walk turned right, the greatest smaller key
        // on the path. With 5 at the root and children 2 and 8, lowerKey(8) records 5, finds 8
        // with no left child and returns 5, while lowerKey(2) returns null.
        MapNode node = root;
        MapNode predecessor = null;
        while (!node.isEmpty()) {
            int compare = comparator.compare(key, node.getKey());
            if (compare == 0) {
                // A left subtree holds every smaller key under this node, so its rightmost node is
                // nearer than any recorded ancestor.
                if (!node.left().isEmpty()) {
                    MapNode rightmost = node.left();
                    while (!rightmost.right().isEmpty()) {
                        rightmost = rightmost.right();
                    }
                    return rightmost.getKey();
                } else if (predecessor != null) {
                    return predecessor.getKey();
                } else {
                    return null;
                }
            } else if (compare < 0) {
                node = node.left();
            } else {
                predecessor = node;
                node = node.right();
            }
        }
        throw new IllegalArgumentException("Couldn't find predecessor key of non-present key: " + key);
    }

    @Override
    public void forEachNode(NodeVisitor visitor) {
        root.forEach(visitor);
    }
}
