/*
 * Final adapter that passes its context and items straight to BaseItemAdapter and adds nothing
 * else.
 */
package app.list2;

import android.content.Context;

import java.util.ArrayList;

public final class ItemAdapter extends BaseItemAdapter {

    public ItemAdapter(Context context, ArrayList<ListItem> items) {
        super(context, items);
    }

}
