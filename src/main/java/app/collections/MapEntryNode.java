/*
 * One immutable node of a left-leaning red-black tree holding key, value, color, children and a
 * cached subtree size. Insert and remove walk down from the root, copying each node on the path
 * and rebuilding it bottom-up with balance. Untouched subtrees are shared between the old tree and
 * the new one. The rotate, flip and move-red helpers each return fresh nodes through copyEntry.
 */
package app.collections;

import java.util.Comparator;

import traversal.NodeVisitor;

/**
 * A non-empty node of a left-leaning red-black tree. Nodes never change: insert and remove copy only the
 * path they walk.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class MapEntryNode implements MapNode {
    private final Object key;
    private final Object value;
    private final boolean red;
    private final MapNode left;
    private final MapNode right;
    // Fixed at construction; a leaf with two empty children gets 0+1+0 = 1, and a node over two
    // leaves gets 3.
    private final int size;

    public MapEntryNode(Object key, Object value, boolean red, MapNode left, MapNode right) {
        this.key = key;
        this.value = value;
        this.red = red;
        this.left = left;
        this.right = right;
        this.size = left.size() + 1 + right.size();
    }

    public MapNode copy(int color, MapNode left, MapNode right) {
        return copyEntry(color, left, right);
    }

    // A null child argument reuses this node's current child, so a one-sided rebuild passes null
    // for the side it keeps.
    public MapEntryNode copyEntry(int color, MapNode left, MapNode right) {
        return new MapEntryNode(key, value, color == KEEP ? red : color == RED,
                left == null ? this.left : left, right == null ? this.right : right);
    }

    public MapNode insert(Object key, Object value, Comparator comparator) {
        int compare = comparator.compare(key, this.key);
        MapEntryNode node;
        if (compare < 0) {
            node = copyEntry(KEEP, left.insert(key, value, comparator), null);
        } else if (compare == 0) {
            // An equal key replaces the value but keeps the color and children, so the size does
            // not change.
            node = new MapEntryNode(key, value, red, left, right);
        } else {
            node = copyEntry(KEEP, null, right.insert(key, value, comparator));
        }
        return node.balance();
    }

    /** Removes from the root: a root with two black children turns red first. */
    public MapNode remove(Object key, Comparator comparator) {
        // A red root gives the descent a red link to push down, so it never deletes a lone black
        // node.
        MapEntryNode root = !left.isRed() && !right.isRed() ? copyEntry(RED, null, null) : this;
        return root.delete(key, comparator);
    }

    private MapNode delete(Object key, Comparator comparator) {
        MapEntryNode node = this;
        if (comparator.compare(key, this.key) < 0) {
            // Before going left, makes sure the left child or its left child is red, so the node
            // finally removed is never a lone black leaf.
            if (!left.isRed() && !left.left().isRed()) node = moveRedLeft();
            node = node.copyEntry(KEEP, ((MapEntryNode) node.left).delete(key, comparator), null);
        } else {
            // Leaning a red left link to the right lets a match be removed from the right side.
            if (left.isRed()) node = rotateRight();
            // The left child is not red here after the rotation, and in a left-leaning tree a node
            // with an empty right has no black left child, so the matching node is a leaf.
            if (comparator.compare(key, node.key) == 0 && node.right.isEmpty()) return EmptyNode.INSTANCE;
            if (!node.right.isRed() && !node.right.left().isRed()) node = node.moveRedRight();
            if (comparator.compare(key, node.key) == 0) {
                // A match with a right subtree takes its in-order successor's key and value, and
                // that successor is removed from the right subtree.
                MapNode min = node.right.min();
                node = new MapEntryNode(min.getKey(), min.getValue(), node.red, node.left,
                        ((MapEntryNode) node.right).deleteMin());
            } else {
                node = node.copyEntry(KEEP, null, ((MapEntryNode) node.right).delete(key, comparator));
            }
        }
        return node.balance();
    }

    private MapNode deleteMin() {
        // The leftmost node has no right child either in a left-leaning tree, so removing it
        // leaves the empty tree.
        if (left.isEmpty()) return EmptyNode.INSTANCE;
        MapEntryNode node = !left.isRed() && !left.left().isRed() ? moveRedLeft() : this;
        return node.copyEntry(KEEP, ((MapEntryNode) node.left).deleteMin(), null).balance();
    }

    private MapEntryNode moveRedLeft() {
        MapEntryNode node = flipColors();
        if (node.right.left().isRed()) {
            // If the right sibling has a red left child, one node is borrowed from it through two
            // rotations, then the colors flip back.
            node = node.copyEntry(KEEP, null, ((MapEntryNode) node.right).rotateRight()).rotateLeft().flipColors();
        }
        return node;
    }

    private MapEntryNode moveRedRight() {
        MapEntryNode node = flipColors();
        if (node.left.left().isRed()) node = node.rotateRight().flipColors();
        return node;
    }

    // Fixes red links on the way up. Example: inserting 3 below a red 2 whose left child 1 is red
    // skips the two rotations. The third step then flips, making 2 black with black children 1 and
    // 3.
    private MapEntryNode balance() {
        MapEntryNode node = this;
        if (node.right.isRed() && !node.left.isRed()) node = node.rotateLeft();
        if (node.left.isRed() && node.left.left().isRed()) node = node.rotateRight();
        if (node.left.isRed() && node.right.isRed()) node = node.flipColors();
        return node;
    }

    private MapEntryNode rotateLeft() {
        // The old right child takes this node's color, and this node becomes its red left child,
        // keeping that child's former left subtree as its right.
        MapNode moved = copyEntry(RED, null, right.left());
        return (MapEntryNode) right.copy(red ? RED : BLACK, moved, null);
    }

    private MapEntryNode rotateRight() {
        MapNode moved = copyEntry(RED, left.right(), null);
        return (MapEntryNode) left.copy(red ? RED : BLACK, null, moved);
    }

    private MapEntryNode flipColors() {
        // Inverts the colors of the node and both children; on the empty tree flip returns it
        // unchanged.
        return copyEntry(red ? BLACK : RED, flip(left), flip(right));
    }

    private static MapNode flip(MapNode node) {
        return node.copy(node.isRed() ? BLACK : RED, null, null);
    }

    public boolean isEmpty() { return false; }

    public boolean isRed() { return red; }

    public Object getKey() { return key; }

    public Object getValue() { return value; }

    public MapNode left() { return left; }

    public MapNode right() { return right; }

    public int size() { return size; }

    public MapNode min() { return left.isEmpty() ? this : left.min(); }

    public MapNode max() { return right.isEmpty() ? this : right.max(); }

    // In-order traversal, so the visitor sees entries in ascending key order.
    public void forEach(NodeVisitor visitor) {
        left.forEach(visitor);
        visitor.visitEntry(key, value);
        right.forEach(visitor);
    }
}
