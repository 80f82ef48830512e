package app.catalog;

import com.google.android.gms.internal.ads.fy_2;

import java.util.Comparator;

public final class IssueComparator implements Comparator {
    @Override
	public final int compare(Object o1, Object o2) {
        return fy_2.b(((Category) o1).order, ((Category) o2).order);
    }
}
