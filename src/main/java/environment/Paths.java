package environment;

import com.evsanor.pressreader.android.core.Service;

import java.io.File;

import app.di2.AppContainer;

/** Where the app keeps its web page files, and the address of a service's server. */
public final class Paths {

    public static final Storage storage = new Storage();
    public static final Urls urls = new Urls();

    private Paths() {
    }

    public static final class Storage {
        // The app's private files; the reader's html pages are unpacked here.
        public File getDirectory() {
            return AppContainer.getInstance().context.getFilesDir();
        }
    }

    public static final class Urls {
        public String getServiceUrl(Service service) {
            return service != null ? service.url : null;
        }
    }
}
