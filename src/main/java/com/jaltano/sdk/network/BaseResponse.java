/*
 * Plain public fields filled from the response JSON; T fixes the type that content is read into.
 */
package com.jaltano.sdk.network;

/**
 * The server's answer envelope: {"ret": 1, "msg": "...", "content": ...}. ret is kept as a
 * string, so both 1 and "1" compare equal to the success code.
 */
public class BaseResponse<T> {
    public String ret;
    public String msg;
    public T content;
}
