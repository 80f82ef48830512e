/*
 * HTTP message that also carries the numeric status code fixed at construction.
 */
package http;

public final class HttpResponse extends HttpMessage {
    public final int statusCode;

    public HttpResponse(int statusCode) {
        this.statusCode = statusCode;
    }
}
