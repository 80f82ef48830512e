/*
 * Static helpers for picking and measuring app storage. onStorageStateChanged turns the external
 * storage state into readable and writable flags and notifies registered listeners.
 * getDataDirectory combines those flags with two preferences to choose external or internal
 * storage, then appends dataDirName. The static context and dataDirName must be set before the
 * directory helpers run, and both flags stay false until onStorageStateChanged first runs.
 */
package app.common;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

import app.di2.AppContainer;
import logging.Logger2;

public final class StorageUtils {

    // Devices whose internal data lives in the system "media" folder.
    public static final String[] systemMediaModels = {"NookColor", "NOOKColor", "LogicPD Zoom2"};
    public static String dataDirName;

    public static final LinkedList<StorageListener> listeners = new LinkedList<>();
    public static boolean externalReadable = false;
    public static boolean externalWritable = false;

    public static Context context;

    public static StorageReceiver receiver;

    public interface StorageListener {
        void onStorageChanged();
    }

    // Deletes files older than seven days, descending into subdirectories.
    public static void deleteOldFiles(File file) {
        if (file != null && file.exists()) {
            // A directory has each file checked and each subdirectory recursed into; directories
            // themselves are never deleted.
            if (!file.isFile()) {
                File[] listFiles = file.listFiles();
                if (listFiles != null && listFiles.length > 0) {
                    for (File file2 : listFiles) {
                        if (file2.isDirectory()) {
                            deleteOldFiles(file2);
                        } else if (file2.isFile() && Math.abs(System.currentTimeMillis() - file2.lastModified()) > 604800000) {
                            // Reached when now and lastModified differ by more than 604800000 ms
                            // (7 × 24 × 60 × 60 × 1000); the absolute value also removes files
                            // dated over a week in the future.
                            file2.delete();
                        }
                    }
                }
            } else if (file.isFile() && Math.abs(System.currentTimeMillis() - file.lastModified()) > 604800000) {
                file.delete();
            }
        }
    }

    public static File getCacheDirectory() {
        try {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null && externalCacheDir.exists()) {
                return externalCacheDir;
            }
        } catch (Throwable th) {
            Logger2.log(th);
        }
        return context.getCacheDir();
    }

    /**
     * A null or empty name gives the cache root; otherwise, for example, "images" yields
     * <cache>/images, created if missing.
     */
    public static File getSubDirectory(String str) {
        if (str == null || str.length() == 0) {
            return getCacheDirectory();
        }
        File file = new File(getCacheDirectory(), str);
        file.mkdirs();
        return file;
    }

    public static File getDataDirectory(boolean z) {
        File file;
        // When this preference is true, which is the default, a data folder already at the
        // external storage root is reused; otherwise the app's external files directory is the
        // base.
        boolean z2 = AppContainer.getInstance().getSubscriptionProvider().prefs.getBoolean("check_old_data_dir", true);
        // Internal memory is used only when external storage is not usable and the user opted in.
        if (z && externalWritable || !z && externalReadable
                || !AppContainer.getInstance().getSubscriptionProvider().prefs.getBoolean("PressReader.UseInternalMemory", false)) {
            file = Environment.getExternalStorageDirectory();
            if (z2) {
                if (!new File(file, dataDirName).exists()) {
                    file = context.getExternalFilesDir((String) null);
                }
            } else {
                file = context.getExternalFilesDir((String) null);
            }
            // getExternalFilesDir can return null when shared storage is unavailable, so the
            // storage root is the last resort.
            if (file == null) {
                file = Environment.getExternalStorageDirectory();
            }
        } else {
            file = getInternalDataDirectory(context);
        }
        File dataDir = new File(file, dataDirName);
        // Only write access creates the folder; a read caller may get a path that does not exist.
        if (z && !dataDir.exists()) {
            dataDir.mkdirs();
        }
        return dataDir;
    }

    public static File getInternalDataDirectory(Context context) {
        if (Arrays.asList(systemMediaModels).contains(Build.MODEL)) {
            return new File(Environment.getRootDirectory(), "media");
        }
        return context.getFilesDir();
    }

    /**
     * Returns total bytes when z is true and available bytes otherwise, as blocks times block
     * size: 1000 blocks of 4096 bytes give 4096000. A missing path or a StatFs
     * IllegalArgumentException gives 0.
     */
    public static long getStorageSize(File file, boolean z) {
        long j;
        long j2;
        if (!file.exists()) {
            return 0;
        }
        try {
            StatFs statFs = new StatFs(file.getPath());
            if (z) {
                j = statFs.getBlockCountLong();
            } else {
                j = statFs.getAvailableBlocksLong();
            }
            j2 = statFs.getBlockSizeLong();
        } catch (IllegalArgumentException e) {
            Logger2.log((Throwable) e);
            return 0;
        }
        return j * j2;
    }

    public static void onStorageStateChanged() {
        String externalStorageState = Environment.getExternalStorageState();
        // Only "mounted" allows writing; "mounted_ro" is readable only, and any other state clears
        // both flags.
        if ("mounted".equals(externalStorageState)) {
            externalReadable = true;
            externalWritable = true;
        } else if ("mounted_ro".equals(externalStorageState)) {
            externalReadable = true;
            externalWritable = false;
        } else {
            externalReadable = false;
            externalWritable = false;
        }
        Iterator<StorageListener> it = listeners.iterator();
        while (it.hasNext()) {
            it.next().onStorageChanged();
        }
    }
}
