// Stand-in for the Egret native Android engine (runs the game's JavaScript), which no package
// registry here serves. It keeps the interfaces the app registers, lets a caller play the game's
// side (callFromGame), and prints and keeps each reply the app sends to the game.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    private static volatile EgretNativeAndroid current;

    private final Context context;
    private final Map<String, INativePlayer.INativeInterface> interfaces =
            Collections.synchronizedMap(new HashMap<String, INativePlayer.INativeInterface>());
    private final List<String[]> replies = Collections.synchronizedList(new ArrayList<String[]>());
    private FrameLayout rootFrameLayout;

    public EgretNativeAndroid(Context context) {
        this.context = context;
        current = this;
    }

    /**
     * @return the engine created last, or null
     */
    public static EgretNativeAndroid current() {
        return current;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    /**
     * A reply from the app to the game: printed as "game <- NAME VALUE" and kept.
     */
    public void callExternalInterface(String name, String value) {
        replies.add(new String[]{name, value});
        System.out.println("game <- " + name + " " + value);
    }

    /**
     * Plays the game's side: runs the interface registered under name with message.
     *
     * @return false when nothing is registered under name
     */
    public boolean callFromGame(String name, String message) {
        INativePlayer.INativeInterface nativeInterface = interfaces.get(name);
        if (nativeInterface == null) {
            System.out.println("game -> " + name + ": no interface registered");
            return false;
        }
        System.out.println("game -> " + name + " " + message);
        nativeInterface.callback(message);
        return true;
    }

    /**
     * @return the replies so far, each {name, value}, oldest first
     */
    public List<String[]> getReplies() {
        synchronized (replies) {
            return new ArrayList<String[]>(replies);
        }
    }

    public FrameLayout getRootFrameLayout() {
        if (rootFrameLayout == null) {
            rootFrameLayout = new FrameLayout(context);
        }
        return rootFrameLayout;
    }
}
