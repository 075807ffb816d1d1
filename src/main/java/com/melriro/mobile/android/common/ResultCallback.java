package com.melriro.mobile.android.common;

/**
 * Receives the outcome of an operation.
 */
public interface ResultCallback<T> {
    void execute(Result<T> result);
}
