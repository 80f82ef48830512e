package articledetails;

import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView;

import app.articledetails.SmartPopupWindow;

/** The comments popup's close button dismisses the popup that shows the thread. */
public final class CommentsPopupListener implements CommentsThreadView.Listener {
    public final SmartPopupWindow window;

    public CommentsPopupListener(SmartPopupWindow window) {
        this.window = window;
    }

    @Override
    public void onClose() {
        window.dismiss();
    }
}
