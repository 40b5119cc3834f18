/*
 * Static fields shared by the native screens; uid starts as an empty string and isRun starts true,
 * while every other field holds whatever other code last assigned.
 */
package com.ixrotro.ott.interfaces;

import com.ixrotro.ott.Template;
import com.ixrotro.ott.util.ImageDownloader;

/**
 * 原生界面共用的静态变量
 */
public class SV {
	/** 用户id，没有时为空串 */
	public static String uid = "";
	public static boolean hasUID;
	public static String deviceName;
	public static String sdkApiLevel;
	public static String androidVersion;
	public static String ip;
	/** 头像在 IC.HEADS 中的位置 */
	public static int headIndex;
	/** 是否订购过，返回首页时重新加载 */
	public static boolean hasOpenOrderDialog;
	public static Template mTemplate;
	/** 退出统计请求结束后为 false */
	public static boolean isRun = true;
	public static ImageDownloader transparentImageDownloader;
	public static ImageDownloader defaultBgImageDownloader;
}
