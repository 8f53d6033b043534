/*
 * Real-name registration result, with separate success methods for child, minor and adult.
 */
package com.game.sdk.reconstract.listeners;

public interface RegistRealNameCallback {
    void registRealNameSuccChild();

    void registRealNameSuccMinor();

    void registRealNameSuccAudlt();

    void registRealNameFailed();
}
