package upload;

import com.evsanor.pressreader.android.core.net.ApiRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A multipart/form-data POST of files. Parts are written as they are added, so execute() only ends
 * the body and sends it. The connection comes from ApiRequest's client, as every request does.
 */
public final class MultipartUpload {

    /** Told how many bytes of a file part were written so far. */
    public interface ProgressListener {
        void onProgress(long written);
    }

    private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
    private final HttpURLConnection connection;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    private final String charset;

    /** chunked streams the body as it is written; charset null means UTF-8 for the part headers. */
    public MultipartUpload(URL url, boolean chunked, String charset) throws IOException {
        this.charset = charset == null ? StandardCharsets.UTF_8.name() : charset;
        connection = ApiRequest.client.open(url.toString());
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        if (chunked) {
            connection.setChunkedStreamingMode(0);
        }
    }

    /** A request header sent with the upload (an upload endpoint wants its Authorization token). */
    public void setHeader(String name, String value) {
        connection.setRequestProperty(name, value);
    }

    public void addFilePart(String fieldName, String fileName, InputStream in, ProgressListener listener, boolean close) throws IOException {
        write("--" + boundary + "\r\n");
        write("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"\r\n");
        write("Content-Type: application/octet-stream\r\n\r\n");
        byte[] buffer = new byte[8192];
        long written = 0;
        try {
            for (int read; (read = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, read);
                written += read;
                if (listener != null) {
                    listener.onProgress(written);
                }
            }
        } finally {
            if (close) {
                in.close();
            }
        }
        write("\r\n");
    }

    /** Ends the body and sends it; the caller reads the answer from the connection. */
    public HttpURLConnection execute() throws IOException {
        write("--" + boundary + "--\r\n");
        try (OutputStream out = connection.getOutputStream()) {
            body.writeTo(out);
        }
        return connection;
    }

    public void disconnect() {
        connection.disconnect();
    }

    private void write(String text) throws IOException {
        body.write(text.getBytes(charset));
    }
}
