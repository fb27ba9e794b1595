/*
 * Describes a failed request by a message plus either the causing exception or a numeric code,
 * depending on which constructor is used.
 */
package com.taldelix.five.core.model;

public class Fail {

    private String message;
    private Exception exception;
    /**
     * Stays 0 unless the (message, code) constructor is used; ResponseHandler compares it with
     * 403.
     */
    private int code;

    public Fail(String message, Exception e) {
        this.message = message;
        this.exception = e;
    }

    public Fail(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public Fail(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public Exception getException() {
        return exception;
    }

    public int getCode() {
        return code;
    }
}
