/*
 * Argument-free callback that carries no code, message or exit data.
 */
package com.jaltano.sdk.callback;

/**
 * Called once the player confirmed leaving the game.
 */
public interface ExitGameCallBack {
    void finish();
}
