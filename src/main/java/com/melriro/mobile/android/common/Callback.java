package com.melriro.mobile.android.common;

/**
 * Receives a value.
 */
public interface Callback<T> {
    void execute(T value);
}
