package com.taldelix.five.utils;

import java.util.ArrayList;

/**
 * A list that silently drops nulls on add.
 */
public class NullExcludeList<T> extends ArrayList<T> {

    @Override
    public boolean add(T t) {
        return t != null && super.add(t);
    }
}
