// Stand-in for the Egret native runtime's launcher interface (the engine that runs the game's
// JavaScript), which no package registry here serves. Only the members the app calls.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    /**
     * A handler the app registers for one call the game's script can make.
     */
    interface INativeInterface {
        void callback(String message);
    }
}
