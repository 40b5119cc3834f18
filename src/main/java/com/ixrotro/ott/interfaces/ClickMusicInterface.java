/*
 * Plays a short click sound for the page: the constructor loads one raw resource into a SoundPool,
 * and start replays it.
 */
package com.ixrotro.ott.interfaces;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.webkit.JavascriptInterface;

import com.ixrotro.ott.R;

public class ClickMusicInterface {
	SoundPool soundPool;

	public ClickMusicInterface(Context ctx) {
		initMediaPlayer(ctx);
	}

	void initMediaPlayer(Context ctx) {
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundPool.load(ctx, R.raw.click_music, 1);
	}

	@JavascriptInterface
	public void start() {
		// Plays sample ID 1 at half volume on both channels, with priority 0, no loop and normal
		// rate.
		soundPool.play(1, 0.5f, 0.5f, 0, 0, 1);
	}

}
