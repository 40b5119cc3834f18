package com.ixrotro.ott.interfaces;

import com.ixrotro.ott.R;

/**
 * 原生界面共用的常量
 */
public class IC {
	/** 可选的头像，选择框一页12个 */
	public static final int[] HEADS = { R.drawable.head_1, R.drawable.head_2, R.drawable.head_3, R.drawable.head_4,
			R.drawable.head_5, R.drawable.head_6, R.drawable.head_7, R.drawable.head_8, R.drawable.head_9,
			R.drawable.head_10, R.drawable.head_11, R.drawable.head_12 };
}
