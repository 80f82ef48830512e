package com.evsanor.pressreader.android.core.net.exception;

/**
 * An error the server reported for a request: code is the server's error code (an HTTP status for
 * REST requests), errorMessage its text. Unchecked, because the request methods that raise it are
 * called from callables and Rx chains that declare no exceptions.
 */
public class ResponseException extends RuntimeException {

    public final int code;
    public final String errorMessage;

    public ResponseException(String errorMessage, int code) {
        super(errorMessage);
        this.code = code;
        this.errorMessage = errorMessage;
    }
}
