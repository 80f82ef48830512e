package app.reader.client.core.neworder;

import android.widget.LinearLayout;

import com.evsanor.pressreader.android.NewOrder;

/** The order view of large screens: the issue list and the order button side by side. */
public class NewOrderSplitView extends NewOrderView {

    public NewOrderSplitView(NewOrder activity) {
        super(activity);
        root.setOrientation(LinearLayout.HORIZONTAL);
        issuesView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
    }
}
