/*
 * Decodes a drawable resource to a Bitmap and returns a filtered copy scaled to exactly the given
 * width and height, ignoring the source aspect ratio, wrapped in a BitmapDrawable.
 */
package com.ixrotro.ott.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片缩放工具
 */
public class DrawableUtil {

    /**
     * 将图片资源缩放为指定宽高
     */
    public static Drawable getNewDrawable(Activity activity, int resId, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return new BitmapDrawable(activity.getResources(), scaled);
    }
}
