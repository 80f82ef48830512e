package app.core.shared.base.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import java.io.File;

/**
 * A web page in a dialog: a page the app stored (fromFile: path is a file) or an address.
 * options.finishOnClose ends the activity that showed it once it is closed.
 */
public class PageDialog extends Dialog {
    public final Options options = new Options();

    public PageDialog(Context context, String path, boolean fromFile) {
        super(context);
        WebView page = new WebView(context);
        page.loadUrl(fromFile ? Uri.fromFile(new File(path)).toString() : path);
        setContentView(page);
        setOnDismissListener(dialog -> {
            if (options.finishOnClose && context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
    }

    public static final class Options {
        public boolean finishOnClose;
    }
}
