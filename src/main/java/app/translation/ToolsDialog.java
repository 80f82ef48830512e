package app.translation;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import com.evsanor.arkansas.android.R;

import app.di2.AppContainer;
import articleui.ArticleTextStyles;
import events.EventBus;
import gr.FeedUpdates;

/**
 * The reading tools' font size dialog: the reader picks a step from smaller to larger than the
 * default text size. The step is kept in the app's settings as an offset in sp from the default,
 * and goes to ArticleTextStyles (open article pages restyle); the feeds redraw through FeedUpdates.Changed.
 */
public final class ToolsDialog {

    /** Preference holding the text size offset (sp) the article text styles add to their sizes. */
    public static final String FONT_SIZE_OFFSET = "article_font_size_offset";

    private static final int[] OFFSETS = {-2, 0, 2, 4, 6};
    private static final String[] LABELS = {"A-", "A", "A+", "A++", "A+++"};

    private final Context context;

    public ToolsDialog(Context context) {
        this.context = context;
    }

    public void show() {
        final SharedPreferences preferences = AppContainer.getInstance().getAppSettings().preferences;
        int current = preferences.getInt(FONT_SIZE_OFFSET, 0);
        int checked = 1;
        for (int i = 0; i < OFFSETS.length; i++) {
            if (OFFSETS[i] == current) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.btn_font_size)
                .setSingleChoiceItems(LABELS, checked, (dialog, which) -> {
                    preferences.edit().putInt(FONT_SIZE_OFFSET, OFFSETS[which]).apply();
                    ArticleTextStyles.INSTANCE.setFontSizeOffset(OFFSETS[which]);
                    EventBus.post(new FeedUpdates.Changed());
                    dialog.dismiss();
                })
                .show();
    }
}
