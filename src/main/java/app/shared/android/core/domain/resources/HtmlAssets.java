package app.shared.android.core.domain.resources;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.di2.AppContainer;

/**
 * The flow page's files (HTML, scripts, styles), copied from the app's assets folder "html" into
 * the app's files so the web view reads them with file:// addresses.
 */
public final class HtmlAssets {
    public static final HtmlAssets current = new HtmlAssets("html", "ftvhtmlmain.html");

    public final String assetFolder;
    public final String mainFile;
    public volatile boolean ready;

    public HtmlAssets(String assetFolder, String mainFile) {
        this.assetFolder = assetFolder;
        this.mainFile = mainFile;
    }

    public File getDirectory() {
        return new File(AppContainer.instance.getContext().getFilesDir(), assetFolder);
    }

    /** Copies the packaged files once; an app without them leaves the folder empty. */
    public synchronized void prepare() {
        if (ready) {
            return;
        }
        Context context = AppContainer.instance.getContext();
        try {
            copy(context.getAssets(), assetFolder, getDirectory());
        } catch (IOException ignored) {
            // No packaged page: the flow shows an empty page.
        }
        ready = true;
    }

    private static void copy(AssetManager assets, String path, File target) throws IOException {
        String[] children = assets.list(path);
        if (children == null || children.length == 0) {
            try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException missing) {
                // A folder with no entries.
            }
            return;
        }
        target.mkdirs();
        for (String child : children) {
            copy(assets, path + "/" + child, new File(target, child));
        }
    }
}
