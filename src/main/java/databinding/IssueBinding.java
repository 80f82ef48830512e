package databinding;

import android.view.View;

/** The views of the older issue screen that its cover layout moves: the cover area and the content under it. */
public final class IssueBinding {
    public final View root;
    public final View coverView;
    public final View contentView;

    public IssueBinding(View root, View coverView, View contentView) {
        this.root = root;
        this.coverView = coverView;
        this.contentView = contentView;
    }
}
