package articles;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evsanor.arkansas.android.R;

import java.util.Locale;

import analytics.AnalyticsTracker;
import language.LanguageModel;
import theme.ReadingContext;
import utils.AccountUtils;

/**
 * The small popup over a translated text: which language the text was translated into, with
 * entries for the translation settings and for the note on automatic translation. What the
 * entries do is left to the Listener of the screen that opened it.
 */
public class TranslationPopup extends PopupWindow {

    /** Each screen handles the entries it offers; the others do nothing by default. */
    public interface Listener {
        default void onSettingsClick() {
        }

        default void onInfoClick() {
        }

        default void onSelected() {
        }

        default void onShare() {
        }

        default void onRelatedStoriesRequested() {
        }
    }

    public final ReadingContext context;
    public Object document;
    public LanguageModel.ArticleItem language;
    public ArticleViewMode viewMode;
    public AnalyticsTracker.FlowType flowType;
    public boolean autoTranslated;
    public Listener listener;

    public TranslationPopup(ReadingContext context) {
        super(context);
        this.context = context;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Fills the popup for the document shown in language. autoTranslated says the language was
     * applied without the reader picking it.
     */
    public void setup(Object document, LanguageModel.ArticleItem language, ArticleViewMode viewMode,
                      AnalyticsTracker.FlowType flowType, boolean autoTranslated, Listener listener) {
        this.document = document;
        this.language = language;
        this.viewMode = viewMode;
        this.flowType = flowType;
        this.autoTranslated = autoTranslated;
        this.listener = listener;
        setContentView(buildContent(context));
    }

    private LinearLayout buildContent(Context context) {
        int padding = AccountUtils.dpToPx(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding / 2, padding, padding / 2);
        root.setBackgroundResource(android.R.drawable.dialog_holo_light_frame);

        TextView title = new TextView(context);
        String name = language != null ? new Locale(language.getLanguageCode()).getDisplayLanguage(Locale.getDefault()) : "";
        title.setText(context.getString(R.string.translated_into, name));
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(title);

        root.addView(entry(context, context.getString(R.string.main_settings), () -> {
            if (listener != null) {
                listener.onSettingsClick();
            }
        }));
        root.addView(entry(context, context.getString(R.string.translation_disclaimer_title), () -> {
            if (listener != null) {
                listener.onInfoClick();
            }
        }));
        return root;
    }

    // An entry closes the popup before the screen acts on it.
    private TextView entry(Context context, String text, Runnable action) {
        TextView view = new TextView(context);
        view.setText(text);
        int padding = AccountUtils.dpToPx(12);
        view.setPadding(0, padding, 0, padding);
        view.setOnClickListener(v -> {
            dismiss();
            action.run();
        });
        return view;
    }
}
