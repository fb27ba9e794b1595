/*
 * Wraps a string, float, int or boolean as a text/plain OkHttp request body holding the value's
 * text form, so 1.5f is sent as "1.5". A null string is sent as an empty body.
 */
package com.taldelix.five.utils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BodyCreator {

    public static RequestBody create(String data) {
        data =  data == null ? "" : data;
        return RequestBody.create(MediaType.parse("text/plain"), data);
    }

    public static RequestBody create(float data) {
        return RequestBody.create(MediaType.parse("text/plain"), Float.toString(data));
    }

    public static RequestBody create(int data) {
        return RequestBody.create(MediaType.parse("text/plain"), Integer.toString(data));
    }

    public static RequestBody create(boolean data) {
        return RequestBody.create(MediaType.parse("text/plain"), Boolean.toString(data));
    }
}
