package com.taldelix.five.core.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Every answer of the backend: a status, the answer on success, a message otherwise.
 */
public class Result<T> {

    public static final String SUCCESS = "success";

    @JsonProperty("status")
    private String status;

    @JsonProperty("answer")
    private T answer;

    @JsonProperty("message")
    private String message;

    public String getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return SUCCESS.equals(status);
    }

    public T getAnswer() {
        return answer;
    }

    public String getMessage() {
        return message;
    }
}
