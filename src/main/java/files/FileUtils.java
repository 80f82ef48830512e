package files;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Whole-file text reads and writes and recursive deletes for the app's caches and downloads.
 * Reads throw no checked exception: callers open the stream themselves (and handle a missing
 * file there), so a failure while reading one is unexpected and comes as UncheckedIOException.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The stream's bytes as UTF-8 text. The stream is read to its end and closed, as callers
     * hand over streams they opened only for this.
     */
    public static StringBuilder readStream(InputStream stream) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return new StringBuilder(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            closeQuietly(stream);
        }
    }

    public static StringBuilder readAll(InputStream stream) {
        return readStream(stream);
    }

    public static StringBuilder readText(InputStream stream) {
        return readStream(stream);
    }

    /**
     * Replaces the file's content with text as UTF-8.
     */
    public static void writeText(File file, String text) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Deletes a file, or a folder with everything in it. A null or missing file is nothing to do.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteRecursive(File file) {
        return delete(file);
    }

    /**
     * Closes without failing: used on paths that already report a failure of their own.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // Nothing useful to do when closing fails.
        }
    }
}
