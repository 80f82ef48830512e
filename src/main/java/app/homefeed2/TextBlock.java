package app.homefeed2;

import android.content.Context;

import lq.Article;

/**
 * The header row a feed puts above another source's rows, such as the read-later collection.
 */
public class TextBlock implements Article {

    // The application context, so a cached row never holds on to a screen.
    public final Context context;

    // Whether the header is shown; the read-later feed turns its header on.
    public boolean enabled;

    public TextBlock(Context context) {
        this.context = context.getApplicationContext();
    }

    // Drawn on the home feed's section layout.
    @Override
    public int getType() {
        return 12;
    }

    @Override
    public long getItemId() {
        return -1;
    }

    @Override
    public String getTitle() {
        return null;
    }
}
