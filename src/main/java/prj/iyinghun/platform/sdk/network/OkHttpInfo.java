package prj.iyinghun.platform.sdk.network;

/**
 * Per-request options of OkHttpClientInstance.post; the current callers pass none, so a request
 * with it is sent like one without.
 */
public class OkHttpInfo {
}
