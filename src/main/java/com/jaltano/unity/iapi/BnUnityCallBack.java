/*
 * One callback method that carries a result code, a message and data as JSON text.
 */
package com.jaltano.unity.iapi;

/**
 * Implemented on the Unity side (AndroidJavaProxy): result code, message and the data as JSON
 * text.
 */
public interface BnUnityCallBack {
    void onFinish(int code, String msg, String data);
}
