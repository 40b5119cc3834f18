/*
 * Shows long toasts through one reused Toast built with the application context, so each call
 * replaces the previous text instead of queuing another toast.
 */
package com.ixrotro.ott.util;

import android.widget.Toast;

public class ToastUtil
{
    private static Toast toast;

    public static void showToast(String str)
    {
        if (toast == null)
        {
            toast = Toast.makeText(ContextUtil.getContext(), str, Toast.LENGTH_LONG);
        } else
        {
            toast.setText(str);
        }
        toast.show();
    }
}
