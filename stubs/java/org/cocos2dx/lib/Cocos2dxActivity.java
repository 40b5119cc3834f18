/*
 * Stand-in for the Cocos2d-x engine's activity (the game engine is not rebuilt): a plain Activity,
 * without the engine's GL view. The game logic it would run is the native library.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
