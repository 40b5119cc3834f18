/*
 * Watches remote-control keys for a fixed eight-key D-pad sequence and, once it is entered, opens
 * a dialog listing device, app, screen and player details. Callers pass each key event to the
 * static dispatchKeyEvent, which stores the activity and queues the key code as a message.
 * handleMessage feeds key codes to input, which tracks progress through the sequence, and input
 * queues a show message when the last key matches. The single shared instance holds the match
 * position and the last key time, so progress carries over between calls and activities.
 */
package com.ixrotro.ott.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixrotro.ott.R;
import com.ixrotro.ott.application.EApplication;

public final class ShowDevice implements Handler.Callback
{
    /**
     * ef 密码
     */
    private final static int[] EFKEY = {
            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_LEFT,KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_LEFT
    };

    private static final int EFKEY_LENGTH = EFKEY.length;
    /**
     * 上次按键的时间
     */
    private long mLastInputTime;
    /**
     * Position in EFKEY of the next expected key. It is 0 when nothing has matched yet, and it
     * stays at EFKEY_LENGTH after a full match until the next key resets it.
     */
    private int mIndex;
    /**
     * 上次按键的时间间隔
     */
    private static final long INPUT_INTERVAL = 10 * 1000;

    private static Activity mContext;
    /**
     * ui
     */
    private Handler mHandlerUi;
    /**
     * 后台
     */
    private Handler mHandlerBackground;
    /**
     * 显示输入工具类
     */
    private final static ShowDevice INSTANCE = new ShowDevice();

    /**
     * Integer.MIN_VALUE is negative, so it cannot equal a key code, and handleMessage also
     * receives key codes as what values.
     */
    private static final int MSG_SHOW_EFKEY = 0x80000000;

    private DeviceUtil dUtil;

    public ShowDevice()
    {
        mHandlerUi = new Handler(this);
        mHandlerBackground = new Handler( this);
        dUtil = new DeviceUtil();
    }

    /**
     * Matches keys against EFKEY one at a time. If more than 10 seconds have passed since the last
     * handled key, the late key is tried as the first key. A wrong key restarts at zero without
     * counting that key, so after UP, UP the next key must be UP to begin again. Example: UP,
     * RIGHT, DOWN, LEFT twice, each within 10 s, brings mIndex to 8 and posts MSG_SHOW_EFKEY.
     */
    private void input(final int keyCode)
    {
        if(System.currentTimeMillis() - mLastInputTime > INPUT_INTERVAL)
        {
            mIndex = 0;
        }

        // After a completed sequence mIndex is 8, past the last entry, so the next key starts a
        // fresh attempt here.
        if(mIndex >= EFKEY_LENGTH || mIndex < 0)
        {
            mIndex = 0;
        }

        if(EFKEY[mIndex] == keyCode)
        {
            // The time is refreshed on both a match and a mismatch, so the 10-second window counts
            // from the previous key of any kind.
            mLastInputTime = System.currentTimeMillis();
            mIndex++;
            if(mIndex == EFKEY_LENGTH)//ef的密码被输入了
            {
                mHandlerUi.sendEmptyMessage(MSG_SHOW_EFKEY);
            }
        }
        else
        {
            mLastInputTime = System.currentTimeMillis();
            mIndex = 0;
            return;
        }

    }

    private void show()
    {
        Logger.e("show EfKey Dialog");
        StringBuffer sb=new StringBuffer();
        sb.append("	SerialNumber:		"+ dUtil.SerialNumber()+"\n").
                append("	appCode:		"+ EApplication.getAppCode()+"\n").
                append("	自定义SerialNumber:		"+ dUtil.getSerial()+"\n").
                append("	UUID:		"+ DeviceUuidFactory.getUuid()+"\n").
                append("	厂商:		"+ dUtil.getDeviceBrand()+"\n").
                append("	型号:		"+ dUtil.getSystemModel()+"\n").
                append("	系统版本号:		"+ dUtil.getSystemVersion()+"\n").
                append("	应用版本号:		"+ dUtil.getVersionCode(mContext)+"\n").
                append("	应用版本号名称:		"+ dUtil.getVersionName(mContext)+"\n").
                append("	屏幕宽度：		"+ dUtil.getWidth(mContext)+"\n").
                append("	屏幕高度：		"+ dUtil.getHeight(mContext)+"\n").
                append("	屏幕密度：		"+ dUtil.getDensity(mContext)+"\n").
                append("	屏幕DPI：		"+ dUtil.getDensityDpi(mContext)+"\n");
        //判断播放器类型
        int videoType = SPutil.getPrefInt(mContext, "video_type", 0);
        String playerName="";
        // The video_type preference is the one ShowSetting writes. Only 1 and 2 have names; the
        // unset default 0 and any other value leave the player line empty.
        switch (videoType) {
            case 1:
                playerName="IJKPlayer播放器";
                break;

            case 2:
                playerName="默认VideoView播放器";
                break;
        }
        sb.append("	播放器类型：		"+playerName+"\n");


        Dialog dialog = new Dialog(mContext);
        dialog.setContentView(createView(sb.toString()));

        Window window=dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        Display display = mContext.getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams param=window.getAttributes();
        // The dialog takes 60% of the display height and 80% of its width, truncated. For example,
        // 1920x1080 gives 1536 by 648.
        param.height=(int)(display.getHeight()* 0.6);
        param.width=(int)(display.getWidth() * 0.8);

        window.setAttributes(param);

        dialog.setTitle("Device信息");

        dialog.show();
    }

    private View createView(String strInfo)
    {
        View mView= LayoutInflater.from(mContext).inflate(R.layout.window_deviceinfo,null);
        TextView textView= (TextView)mView.findViewById(R.id.deviceinfo);
        textView.setText(strInfo);
        textView.setTextSize(20);
        textView.setTextColor(Color.RED);
        return  mView;
    }

    /**
     * The event's action is not checked, so each event passed in counts as one key. Exceptions are
     * printed and swallowed so the caller's key handling carries on.
     */
    public static void dispatchKeyEvent(final KeyEvent ev, final Activity act)
    {
        try
        {
            mContext = act;
            getInstance().dispathInput(ev);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static ShowDevice getInstance()
    {
        return INSTANCE;
    }

    private void dispathInput(final KeyEvent ev)
    {
        mHandlerBackground.sendEmptyMessage(ev.getKeyCode());
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        try
        {
            switch (msg.what)
            {
                case MSG_SHOW_EFKEY:
                    show();
                    break;
                default:
                    input(msg.what);
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return true;
    }
}
