/*
 * Small null helpers. orElse gives a default for null, isEmpty tests a list for null or empty, and
 * notNull is true when no argument is null, including with zero arguments.
 */
package com.taldelix.five.utils;

import java.util.List;

public class GenericUtils {

    public static <T> T orElse(T data, T def) {
        return data == null ? def : data;
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean notNull(Object... values) {
        for (Object value : values) {
            if (value == null) {
                return false;
            }
        }

        return true;
    }

    public static <T> List<T> dropNulls(List<T> dataSource) {
        List<T> ts = new NullExcludeList<>();
        for (T t : dataSource) {
           ts.add(t);
        }
        return ts;
    }
}
