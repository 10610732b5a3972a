package com.torrono.sdk.response;

/**
 * The ad server's envelope: status 1 means success.
 */
public class Response<T> extends BaseBean {
    public int status;
    public String msg;
    public T data;
}
