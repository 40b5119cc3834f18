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
import android.widget.TextView;

import com.ixrotro.ott.R;
import com.ixrotro.ott.main.MainView;

public final class ShowDebugUrl implements Handler.Callback
{
    /**
     * url 密码
     */
    private final static int[] EFKEY = {
            KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT
    };

    private static final int EFKEY_LENGTH = EFKEY.length;
    /**
     * 上次按键的时间
     */
    private long mLastInputTime;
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

    private final static ShowDebugUrl INSTANCE = new ShowDebugUrl();

    private static final int MSG_SHOW_EFKEY = 0x80000000;

    public ShowDebugUrl()
    {
        mHandlerUi = new Handler(this);
        mHandlerBackground = new Handler(this);
    }

    private void input(final int keyCode)
    {
        if(System.currentTimeMillis() - mLastInputTime > INPUT_INTERVAL)
        {
            mIndex = 0;
        }

        if(mIndex >= EFKEY_LENGTH || mIndex < 0)
        {
            mIndex = 0;
        }

        if(EFKEY[mIndex] == keyCode)
        {
            mLastInputTime = System.currentTimeMillis();
            mIndex++;
            if(mIndex == EFKEY_LENGTH)//url的密码被输入了
            {
                mHandlerUi.sendEmptyMessage(MSG_SHOW_EFKEY);
            }
        }
        else
        {
            mLastInputTime = System.currentTimeMillis();
            mIndex = 0;
        }
    }

    private void show()
    {
        Logger.e("show DebugUrl Dialog");
        String url = mContext instanceof MainView ? ((MainView) mContext).getWebView().getUrl() : null;

        Dialog dialog = new Dialog(mContext);
        dialog.setContentView(createView("	URL:		" + url));

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        Display display = mContext.getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams param = window.getAttributes();
        param.width = (int) (display.getWidth() * 0.8);

        window.setAttributes(param);

        dialog.setTitle("URL信息");

        dialog.show();
    }

    private View createView(String strInfo)
    {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.window_deviceinfo, null);
        TextView textView = (TextView) mView.findViewById(R.id.deviceinfo);
        textView.setText(strInfo);
        textView.setTextSize(20);
        textView.setTextColor(Color.RED);
        return mView;
    }

    public static void dispatchKeyEvent(final KeyEvent ev, final Activity act)
    {
        try
        {
            mContext = act;
            INSTANCE.mHandlerBackground.sendEmptyMessage(ev.getKeyCode());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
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
