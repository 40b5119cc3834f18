/*
 * Opens a settings dialog for choosing the video player once an eight-key D-pad sequence is
 * entered. Key events go through the static dispatchKeyEvent, which stores the activity and queues
 * the key code. handleMessage passes key codes to input, which walks EFKEY and queues
 * MSG_SHOW_EFKEY on the last match, and show then builds the dialog. The choice is stored in the
 * video_type preference: 1 for the IJK player and 2 for the default player.
 */
package com.ixrotro.ott.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixrotro.ott.R;

public final class ShowSetting implements Handler.Callback
{
    /**
     * ef 密码
     */
    private final static int[] EFKEY = {
            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT,KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT
    };

    private final static int EFKEY_LENGTH = EFKEY.length;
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
    /**
     * 显示输入工具类
     */
    private final static ShowSetting INSTANCE = new ShowSetting();

    private static final int MSG_SHOW_EFKEY = 0x80000000;
    private DeviceUtil dUtil;

    public ShowSetting()
    {
        mHandlerUi = new Handler(this);
        mHandlerBackground = new Handler( this);
        dUtil = new DeviceUtil();
    }

    /**
     * The sequence here is UP, LEFT, DOWN, RIGHT twice. Each matching key within 10 seconds of the
     * previous one advances mIndex. After a longer pause the late key is tried as the first key. A
     * mismatch restarts at zero without counting the mismatched key.
     */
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
        Logger.e("ShowSetting Dialog");
        Dialog dialog = new Dialog(mContext);
        dialog.setContentView(createView());

        Window window=dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        Display display = mContext.getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams param=window.getAttributes();
        // The dialog takes 60% of the display height and 80% of its width. For example, 1280x720
        // gives 1024 by 432.
        param.height=(int)(display.getHeight()* 0.6);
        param.width=(int)(display.getWidth() * 0.8);

        window.setAttributes(param);

        dialog.setTitle("设置");

        dialog.show();
    }

    private View createView()
    {
        View mView= LayoutInflater.from(mContext).inflate(R.layout.window_setting,null);

        RadioGroup rGroup = (RadioGroup) mView.findViewById(R.id.setting_rg);

        RadioButton radioButton;
        //判断播放器类型
        int videoType = SPutil.getPrefInt(ContextUtil.getContext(), "video_type", 0);
        // Only 1 selects the IJK button. The value 2, the unset default 0 and any other value all
        // select the default player button.
        switch (videoType) {
            case 1:
                radioButton = (RadioButton)mView.findViewById(R.id.setting_rg_ijk);
                break;

            case 2:
                radioButton = (RadioButton)mView.findViewById(R.id.setting_rg_video);
                break;

            default:
                radioButton = (RadioButton)mView.findViewById(R.id.setting_rg_video);
                break;
        }

        // The initial button is checked before the listener is attached, so opening the dialog
        // neither shows a toast nor rewrites the preference.
        radioButton.setChecked(true);
        radioButton.requestFocus();

        // Each selection shows a toast and writes video_type immediately. ShowDevice reads the
        // same key when it lists the player type.
        rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {



            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId){

                    case R.id.setting_rg_ijk:
                        ToastUtil.showToast("已选择IJKPlayer播放器");
                        SPutil.setPrefInt(mContext, "video_type", 1);
                        break;
                    case R.id.setting_rg_video:
                        ToastUtil.showToast("已选择默认播放器");
                        SPutil.setPrefInt(mContext, "video_type", 2);
                        break;
                }

            }
        });

        return  mView;
    }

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

    private static ShowSetting getInstance()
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
