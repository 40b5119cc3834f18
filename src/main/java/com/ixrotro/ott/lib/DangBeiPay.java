/*
 * Launches DangBeiPayActivity directly from order details supplied by the caller, with no server
 * request. Unlike the other launchers, it passes pprice unchanged instead of rewriting it as a
 * double.
 */
package com.ixrotro.ott.lib;

import android.app.Activity;
import android.content.Intent;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;

public class DangBeiPay {
    public static void payByDangBei(final Activity context, final String PID,
                                    final String pname, final String pprice, final String pdesc,
                                    final String channel, final String order, final String extra) {
        // startActivityForResult is issued from a new thread, and the result comes back with
        // request code 1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(context, DangBeiPayActivity.class);
                intent.putExtra("PID", PID);
                intent.putExtra("Pname", pname);
                intent.putExtra("Pprice", pprice);
                intent.putExtra("Pdesc", pdesc);
                intent.putExtra("Pchannel", channel);
                intent.putExtra("order", order);
                intent.putExtra("extra", extra);
                context.startActivityForResult(intent, 1);
            }
        }).start();
    }

}
