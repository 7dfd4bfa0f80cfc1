package app.collections;

import java.util.Comparator;

import traversal.NodeVisitor;

/** A node of an immutable red-black tree; colors for {@link #copy}: 0 keep, 1 red, 2 black. */
@SuppressWarnings("rawtypes")
public interface MapNode {
    int KEEP = 0;
    int RED = 1;
    int BLACK = 2;

    MapNode insert(Object key, Object value, Comparator comparator);

    MapNode remove(Object key, Comparator comparator);

    /** A copy with the given color and children (null keeps the current child). */
    MapNode copy(int color, MapNode left, MapNode right);

    boolean isEmpty();

    boolean isRed();

    Object getKey();

    Object getValue();

    MapNode left();

    MapNode right();

    int size();

    MapNode min();

    MapNode max();

    void forEach(NodeVisitor visitor);
}
