/*
 * Orders map entries by their string values, ignoring case, so a value of "b" sorts before "C".
 */
package app.account.ops;

import java.util.Comparator;
import java.util.Map;

public final class ValueComparator implements Comparator<Map.Entry<String, String>> {
    @Override
    public int compare(Map.Entry<String, String> lhs, Map.Entry<String, String> rhs) {
        return lhs.getValue().compareToIgnoreCase(rhs.getValue());
    }
}
