/*
 * Card holder that adds nothing to CardViewHolder; all binding comes from the base class.
 */
package app.articlepreview;

import android.view.View;

public final class PlainCellHolder extends CardViewHolder {

    public static final int DEFAULT_FLAG = 0;

    public PlainCellHolder(View index) {
        super(index);
    }
}
