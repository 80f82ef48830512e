/*
 * Sorts Category objects by ascending order field. An argument of any other type fails the cast
 * with ClassCastException.
 */
package app.catalog;


import java.util.Comparator;

public final class IssueComparator implements Comparator {
    @Override
	public final int compare(Object o1, Object o2) {
        return Integer.compare(((Category) o1).order, ((Category) o2).order);
    }
}
