/*
 * Iterates a tree in key order, or in reverse, without recursion. It keeps a stack of ancestors
 * whose entries are still to come. The constructor pushes the leftmost spine, or the rightmost
 * when reversed. Each next pops the top node and pushes the spine of its other subtree. Each entry
 * is visited once, and the stack never holds more than the tree's height.
 */
package app.collections;

import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/** Walks a tree in key order (or in reverse), yielding its entries as {@link Map.Entry}. */
@SuppressWarnings("rawtypes")
public final class TreeIterator implements Iterator<Map.Entry> {
    /**
     * The top of the stack is always the next entry to return; it is empty once the walk is done.
     */
    private final ArrayDeque<MapNode> path = new ArrayDeque<>();
    private final boolean reverse;

    public TreeIterator(MapNode root, Comparator comparator, boolean reverse) {
        this.reverse = reverse;
        descend(root);
    }

    private void descend(MapNode node) {
        while (!node.isEmpty()) {
            path.push(node);
            node = reverse ? node.right() : node.left();
        }
    }

    @Override
    public boolean hasNext() {
        return !path.isEmpty();
    }

    @Override
    public Map.Entry next() {
        if (path.isEmpty()) throw new NoSuchElementException();
        MapNode node = path.pop();
        // For root 2 with children 1 and 3, the stack starts as [1, 2]. Popping 1 pushes nothing,
        // and popping 2 pushes 3, giving 1, 2, 3.
        descend(reverse ? node.left() : node.right());
        // A fresh immutable entry, so setValue on it throws rather than changing the tree.
        return new AbstractMap.SimpleImmutableEntry<>(node.getKey(), node.getValue());
    }
}
