/*
 * When run, redraws and lays out again up to four views: nameView always, and the description,
 * header and shadow views only when they are not null. Each view gets invalidate for a redraw and
 * requestLayout for a new measure, so run must be called on the thread that owns the views.
 */
package app.articlepreview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewRefresher implements Runnable {

    public final TextView nameView;
    public final TextView descriptionView;
    public final View headerView;
    public final View shadowView;

    /**
     * shadowView is taken as an ImageView but only plain View methods are used on it.
     */
    public ViewRefresher(TextView nameView, TextView descriptionView, View headerView, ImageView shadowView) {
        this.nameView = nameView;
        this.descriptionView = descriptionView;
        this.headerView = headerView;
        this.shadowView = shadowView;
    }

    @Override
    public void run() {
        nameView.invalidate();
        nameView.requestLayout();

        if (descriptionView != null) {
            descriptionView.invalidate();
        }
        if (descriptionView != null) {
            descriptionView.requestLayout();
        }

        if (headerView != null) {
            headerView.invalidate();
        }
        if (headerView != null) {
            headerView.requestLayout();
        }

        if (shadowView != null) {
            shadowView.invalidate();
        }
        if (shadowView != null) {
            shadowView.requestLayout();
        }
    }
}
