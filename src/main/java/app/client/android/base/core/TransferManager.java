package app.client.android.base.core;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.common.StorageUtils;
import app.di2.AppContainer;
import app.issue.parse.MyLibraryItem;
import logging.Logger2;

/**
 * Where the downloaded issues are kept: the memory card by default, internal memory once the
 * reader moves them there. When the card stops being writable while issues are kept on it, the
 * screens listening are asked whether to move them (StorageUtils reads the answer through the
 * "PressReader.UseInternalMemory" setting).
 */
public final class TransferManager {

    public interface Listener {
        void confirmInternalMemoryTransfer(boolean moveToInternal, boolean stillInitializing);
    }

    static final String USE_INTERNAL_MEMORY = "PressReader.UseInternalMemory";

    /** Screens that ask the reader; a screen is in the list only while it is resumed. */
    public static final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /** The card is not writable and the issues are still on it. */
    public static volatile boolean moveToInternal;
    /** The reader has not answered yet for the current storage state. */
    public static volatile boolean stillInitializing;

    static {
        StorageUtils.listeners.add(TransferManager::onStorageChanged);
    }

    private TransferManager() {
    }

    static void onStorageChanged() {
        boolean onCard = !isInternal(getCurrentStorage());
        moveToInternal = onCard && !StorageUtils.externalWritable && hasContent(getStorage(false));
        stillInitializing = moveToInternal;
        for (Listener listener : listeners) {
            listener.confirmInternalMemoryTransfer(moveToInternal, stillInitializing);
        }
    }

    /** The issues are not in internal memory yet and internal memory has room for all of them. */
    public static boolean canTransferToInternal() {
        File current = getCurrentStorage();
        if (isInternal(current)) {
            return false;
        }
        File internal = getStorage(true);
        File root = internal.exists() ? internal : internal.getParentFile();
        return StorageUtils.getStorageSize(root, false) >= sizeOf(current);
    }

    /** The folder the library reads its issues from now. */
    public static File getCurrentStorage() {
        return StorageUtils.getDataDirectory(false);
    }

    public static File getStorage(boolean internal) {
        Context context = StorageUtils.context;
        if (internal) {
            return new File(StorageUtils.getInternalDataDirectory(context), StorageUtils.dataDirName);
        }
        File card = context.getExternalFilesDir(null);
        return new File(card != null ? card : Environment.getExternalStorageDirectory(), StorageUtils.dataDirName);
    }

    /** Records the reader's choice of storage; no question is pending afterwards. */
    public static void setStorage(File storage) {
        AppContainer.getInstance().getSubscriptionProvider().prefs.edit()
                .putBoolean(USE_INTERNAL_MEMORY, isInternal(storage)).commit();
        stillInitializing = false;
        moveToInternal = false;
    }

    /**
     * Copies every file of from into to, then removes the originals and points the library's items
     * that kept a folder under from at their copy. Runs off the main thread (it can take long).
     */
    public static void moveContent(File from, File to) {
        if (from.equals(to)) {
            return;
        }
        java.util.Map<String, String> folders = new java.util.HashMap<>();
        for (MyLibraryItem item : AppContainer.getInstance().getReadingEvents().getItems()) {
            folders.put(item.getKey(), item.getDataDirectory(false).getPath());
        }
        try {
            copy(from, to);
        } catch (IOException e) {
            // Nothing is removed when a copy fails: the issues stay where they were.
            Logger2.log(e);
            return;
        }
        setStorage(to);
        // Each moved item keeps its new folder: a card that is still readable would otherwise
        // go on being read.
        for (MyLibraryItem item : AppContainer.getInstance().getReadingEvents().getItems()) {
            String dir = folders.get(item.getKey());
            if (dir != null && dir.startsWith(from.getPath())) {
                item.dataDir = to.getPath() + dir.substring(from.getPath().length());
                AppContainer.getInstance().getReadingEvents().save(item, true);
            }
        }
        delete(from);
    }

    static boolean isInternal(File storage) {
        return storage.getPath().startsWith(StorageUtils.getInternalDataDirectory(StorageUtils.context).getPath());
    }

    private static boolean hasContent(File dir) {
        String[] names = dir.list();
        return names != null && names.length > 0;
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            if (!to.exists() && !to.mkdirs()) {
                throw new IOException("cannot create " + to);
            }
            File[] children = from.listFiles();
            if (children != null) {
                for (File child : children) {
                    copy(child, new File(to, child.getName()));
                }
            }
            return;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
