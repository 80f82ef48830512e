/*
 * Orders wifi scan results with WifiManager.compareSignalLevel, so an ascending sort puts the
 * weaker signals first.
 */
package app.common;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.Comparator;

public final class SignalStrengthComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        ScanResult lhsScan = (ScanResult) lhs;
        ScanResult rhsScan = (ScanResult) rhs;

        return WifiManager.compareSignalLevel(lhsScan.level, rhsScan.level);
    }
}
