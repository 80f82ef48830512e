package com.evsanor.pressreader.android.core.net.exception;

/**
 * A response arrived but could not be read as the expected document.
 */
public class InvalidResponseException extends Exception {

    public InvalidResponseException(String message, Throwable cause) {
        super(message, cause);
    }
}
