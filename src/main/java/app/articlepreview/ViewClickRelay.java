/*
 * Passes each click on to target by calling its click listener through callOnClick; nothing
 * happens if target has no listener.
 */
package app.articlepreview;

import android.view.View;
import android.widget.TextView;

public final class ViewClickRelay implements View.OnClickListener {

    public final TextView target;

    public ViewClickRelay(TextView target) {
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        target.callOnClick();
    }
}
