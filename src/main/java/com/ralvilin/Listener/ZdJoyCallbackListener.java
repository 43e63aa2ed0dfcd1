/*
 * A single-method callback that carries a success flag and a result of any type back to the
 * caller.
 */
package com.ralvilin.Listener;

/**
 * 回调接口：success 为结果，data 为回传的信息
 */
public interface ZdJoyCallbackListener<T> {
    void callback(boolean success, T data);
}
