/*
 * Orders path states by ascending bit cost, so cheaper states sort first.
 */
package norrivo;

import java.util.Comparator;

public final class CostComparator implements Comparator {

    @Override
    public int compare(Object x, Object y) {
        PathState sx = (PathState) x;
        PathState sy = (PathState) y;
        return sx.cost - sy.cost;
    }
}
