package app.reader.client.main.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.issue.parse.MyLibraryItem;
import app.reader.client.main.core.article.ArticlePage;

/**
 * Turns what the reader does on an article page (the page's links, given as article:// addresses)
 * into calls on the screen's listener, within the modes the screen allows.
 */
public class ArticleController {

    /** Which of the article's modes the page offers: its place on the page, its text. */
    public static final class Options {
        public boolean pageModeEnabled = true;
        public boolean textModeEnabled = true;
    }

    public static final String SCHEME = "article";
    // A note editor answers with these extras.
    public static final String EXTRA_NOTE_ID = "note_id";
    public static final String EXTRA_NOTE = "note";

    public final Activity activity;
    public final MyLibraryItem issue;
    public ArticleListener listener;
    private final Options options = new Options();

    public ArticleController(Activity activity, MyLibraryItem issue, ArticleListener listener) {
        this.activity = activity;
        this.issue = issue;
        this.listener = listener;
    }

    public Options getOptions() {
        return options;
    }

    /** An address the article page asked to open; true when it was one of the article's own. */
    public boolean handle(String url, ArticlePage page) {
        Uri uri = Uri.parse(url);
        if (listener == null || !SCHEME.equals(uri.getScheme())) {
            return false;
        }
        switch (String.valueOf(uri.getHost())) {
            case "comments":
                listener.onOpenComments(page);
                break;
            case "page":
                // Without the page mode the article has no page to go back to.
                if (options.pageModeEnabled) {
                    listener.onOpenPage(page);
                }
                break;
            case "listen":
                listener.onToggleRadio();
                break;
            case "close":
                listener.onClose(page);
                break;
            default:
                listener.onDefaultAction();
        }
        return true;
    }

    /** A note written in the note editor comes back here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (listener != null && resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_NOTE)) {
            listener.onNoteChanged(data.getStringExtra(EXTRA_NOTE_ID), data.getStringExtra(EXTRA_NOTE));
        }
    }

    public void release() {
        listener = null;
    }
}
