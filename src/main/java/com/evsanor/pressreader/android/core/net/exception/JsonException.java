package com.evsanor.pressreader.android.core.net.exception;

/**
 * A REST request answered with an error status; the message is the response body as read.
 */
public class JsonException extends ResponseException {

    public JsonException(String errorMessage, int code) {
        super(errorMessage, code);
    }
}
