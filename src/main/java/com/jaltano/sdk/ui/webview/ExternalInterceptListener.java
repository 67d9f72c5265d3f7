/*
 * Receives the scheme already lowercased, with the full link unchanged.
 */
package com.jaltano.sdk.ui.webview;

/**
 * A link whose scheme belongs to another app that the page may open directly.
 */
public interface ExternalInterceptListener {
    void externalInterceptResult(String scheme, String url);
}
