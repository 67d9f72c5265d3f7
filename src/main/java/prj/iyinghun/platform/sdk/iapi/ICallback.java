/*
 * One-method callback through which platform calls report their result code and JSON data.
 */
package prj.iyinghun.platform.sdk.iapi;

import org.json.JSONObject;

/**
 * Result of a platform call: a result code from BN_Constants and a JSON object that carries at
 * least "msg". The JSON may be null (e.g. the start protocol answer).
 */
public interface ICallback {
    void onFinished(int code, JSONObject json);
}
