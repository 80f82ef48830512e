/*
 * List adapter base that can also filter, with a release hook that does nothing by default.
 */
package app.search;

import android.widget.BaseAdapter;
import android.widget.Filterable;

public abstract class BaseSearchAdapter extends BaseAdapter implements Filterable {
    public void release() {
    }
}
