/*
 * Checked exception that carries a message and, through its second constructor, the throwable that
 * caused it.
 */
package com.ls2021.androidpeiyin.util.network.http;

public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
