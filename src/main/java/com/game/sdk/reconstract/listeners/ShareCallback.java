/*
 * Callback reporting whether sharing succeeded or failed.
 */
package com.game.sdk.reconstract.listeners;

public interface ShareCallback {
    void shareSucc();

    void shareFailed();
}
