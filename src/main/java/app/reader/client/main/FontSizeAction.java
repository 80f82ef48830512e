package app.reader.client.main;

import android.view.View;

import com.evsanor.pressreader.android.ArticleView;

import app.reader.client.main.ui.popup.PopupItem;
import app.translation.ToolsDialog;

/** The actions popup's font size row: the popup closes and the reading tools' size dialog opens. */
public class FontSizeAction implements PopupItem.Callback {

    public final ArticleView activity;

    public FontSizeAction(ArticleView activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v, PopupItem option, int position) {
        if (activity.actionPopup != null) {
            activity.actionPopup.dismiss();
        }
        new ToolsDialog(activity).show();
    }
}
