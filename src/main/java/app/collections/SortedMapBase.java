/*
 * Declares an immutable sorted map. insert and remove return a map and leave this one as it was.
 * The other members read size, keys, lookups and forward and descending iterators. forEachNode
 * hands entries to a NodeVisitor, the same visitor type the tree nodes take.
 */
package app.collections;

import java.util.Comparator;
import java.util.Iterator;

import keys.MapKey;
import traversal.NodeVisitor;

/** An immutable sorted map: updates return a new map and leave this one as it was. */
@SuppressWarnings("rawtypes")
public abstract class SortedMapBase implements Iterable {
    /**
     * The value comes first and the key second, and the value is typed as an Iterable.
     */
    public abstract SortedMapBase insert(Iterable value, Object key);

    public abstract SortedMapBase remove(Object key);

    public abstract boolean isEmpty();

    public abstract Iterator iterator();

    public abstract Iterator descendingIterator();

    public abstract int size();

    public abstract boolean containsKey(Object key);

    /**
     * Lookup takes a MapKey, while containsKey and lowerKey take any Object.
     */
    public abstract Object get(MapKey key);

    public abstract Comparator comparator();

    public abstract Object firstKey();

    public abstract Object lastKey();

    public abstract Object lowerKey(Object key);

    public abstract void forEachNode(NodeVisitor visitor);
}
