/*
 * Stand-in for the Cocos2d-x engine's helper (the game engine is not rebuilt): it keeps the key
 * listener that the game sets.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public interface Cocos2dxHelperKeyListener {
        void keyDown(int pKeyCode);
    }

    private static Cocos2dxHelperKeyListener sKeyListener;

    public static void setKeyListener(Cocos2dxHelperKeyListener listener) {
        sKeyListener = listener;
    }
}
