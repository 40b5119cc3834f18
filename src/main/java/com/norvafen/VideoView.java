package com.norvafen;

import android.content.Context;

/**
 * 课程视频播放器，记录总时长
 */
public class VideoView extends android.widget.VideoView {
	public int totald; // 总时长

	public VideoView(Context context) {
		super(context);
	}

	public int getposition() {
		return getCurrentPosition();
	}
}
