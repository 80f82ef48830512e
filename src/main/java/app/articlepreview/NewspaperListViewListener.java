/*
 * Listener attached to each PublicationViewHolder's NewspaperListView. It keeps a reference to the
 * holder and overrides no callbacks here.
 */
package app.articlepreview;

import com.evsanor.pressreader.android.reading.nativeflow.views.NewspaperListView;

public final class NewspaperListViewListener implements NewspaperListView.Listener {

    public final PublicationViewHolder holder;

    public NewspaperListViewListener(PublicationViewHolder holder) {
        this.holder = holder;
    }

}
