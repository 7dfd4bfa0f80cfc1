/*
 * Orders any two objects by calling compareTo on the first after casting it to Comparable, so
 * non-comparable keys fail with ClassCastException; one shared instance is exposed.
 */
package app.collections;

import java.util.Comparator;

public final class NaturalComparator implements Comparator {
    public static final NaturalComparator instance = new NaturalComparator();

    @SuppressWarnings("unchecked")
    @Override
    public int compare(Object first, Object second) {
        return ((Comparable) first).compareTo(second);
    }
}
