package app.reader.client.main.web.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * A small HTTP server on the loopback address that hands the article pages' web views the pictures
 * cached on the device: GET /NAME answers getFile(NAME). The screen starts it when shown and closes
 * serverSocket when hidden; the HTML flow page releases it when it goes.
 */
public class ImageServer {

    public volatile ServerSocket serverSocket;

    /** The file for a requested name; a missing file answers 404. Without cached files, none is found. */
    public File getFile(String name) {
        return null;
    }

    public synchronized void release() {
        ServerSocket socket = serverSocket;
        serverSocket = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    public synchronized void start() {
        if (serverSocket != null) {
            return;
        }
        try {
            final ServerSocket socket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
            serverSocket = socket;
            Thread acceptor = new Thread(() -> {
                while (!socket.isClosed()) {
                    try {
                        final Socket client = socket.accept();
                        new Thread(() -> serve(client), "ImageServer client").start();
                    } catch (IOException e) {
                        // closed by the screen
                    }
                }
            }, "ImageServer");
            acceptor.setDaemon(true);
            acceptor.start();
        } catch (IOException e) {
            serverSocket = null;
        }
    }

    /** Where the web views ask for a picture; null while the server is stopped. */
    public String url(String name) {
        ServerSocket socket = serverSocket;
        return socket == null ? null : "http://127.0.0.1:" + socket.getLocalPort() + "/" + name;
    }

    private void serve(Socket client) {
        try (Socket socket = client) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
            String request = reader.readLine();
            OutputStream out = socket.getOutputStream();
            String[] parts = request != null ? request.split(" ") : new String[0];
            File file = parts.length >= 2 && "GET".equals(parts[0])
                    ? getFile(URLDecoder.decode(parts[1].substring(1), "UTF-8")) : null;
            if (file == null || !file.isFile()) {
                out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + file.length() + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            out.flush();
        } catch (IOException e) {
            // the web view went away
        }
    }
}
