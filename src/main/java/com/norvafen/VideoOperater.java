/*
 * Parses a comma-separated list of #-separated video records into EntityVideo objects, and plays
 * 500 ms alpha fades on a FrameLayout. Both helpers are static, so neither needs the stored
 * activity.
 */
package com.norvafen;

import android.app.Activity;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class VideoOperater {
	// 屏幕全屏操作
	public static boolean fullScreen = false;
	// 接收OTT传值的字符串变量
	public static String tempName = "";
	private Activity context;
	public VideoOperater(Activity context) {
		this.context = context;
	}
	/********* 解析字符串 **************/
	public static ArrayList<EntityVideo> setVlist(String listText, ArrayList<EntityVideo> vlist) {
		// Each comma piece becomes one entry whose fields are filled by position (id, url, name,
		// high, mid, low, title) and left unset when absent. For example, "7#u#n" fills only id,
		// url and name. String.split drops trailing empty pieces, so "a,b," yields two entries.
		ArrayList<EntityVideo> vlist1 = new ArrayList<EntityVideo>();
		// 把分集串分割成一个字符串数组“info”
		String[] info = listText.split(",");
		// 根据字符串数组把视频信息写到队列里
		for (int i = 0; i < info.length; i++) {
			// 把每条视频的信息部分分割
			String[] video = info[i].split("#");
			EntityVideo ev = new EntityVideo();
			// 判断字符串数组的长度
			if (0 < video.length) { // 确认字符串有长度，能获取到此位置字符
				ev.id = video[0];
			}
			if (1 < video.length) { // 确认字符串有长度，能获取到此位置字符
				ev.url = video[1];
			}
			if (2 < video.length) { // 确认字符串有长度，能获取到此位置字符
				ev.name = video[2];

			}
			if (3 < video.length) { // 确认字符串有长度，能获取到此位置字符
				ev.high = video[3];

			}
			if (4 < video.length) { // 确认字符串有长度，能获取到此位置字符
				ev.mid = video[4];

			}
			if (5 < video.length) { // 确认字符串有长度，能获取到此位置字符
				ev.low = video[5];

			}
			if (6 < video.length) { // 确认字符串有长度，能获取到此位置字符
				ev.title = video[6];

			}
			vlist1.add(ev);
		}
		return vlist1;
	}
	// 设置进度条隐藏和拉近的动画动态调用刷新进度条，相当于按键盘时隐藏和拉近
	public static void fadeOrShowProcessBar(boolean show, FrameLayout greybase) {
		// Always animates between the fixed values 0.1 and 1, not from the layout's current alpha,
		// so repeating a call replays the same fade.
		if (show) {// 显示
			alphaAnimation(greybase, 0.1f, 1.0f);
		} else {// 隐藏
			alphaAnimation(greybase, 1.0f, 0.1f);
		}
	}

	private static void alphaAnimation(FrameLayout greLayout, float fromAlpha, float toAlpha) {
		AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
		animation.setDuration(500);
		animation.setFillAfter(true);
		greLayout.setAnimation(animation);
	}
}
