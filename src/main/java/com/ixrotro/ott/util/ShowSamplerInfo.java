/*
 * Toggles an on-screen overlay that shows this app's CPU share and memory use, refreshed once a
 * second. An eight-key D-pad sequence opens and closes it. Key events arrive through the static
 * dispatchKeyEvent and are matched by input against EFKEY, and a completed sequence queues
 * MSG_SHOW_EFKEY. show then either adds the overlay and starts a self-repeating GET_INFO message,
 * or removes the overlay and cancels that message. Each GET_INFO samples CPU time from /proc and
 * memory from ActivityManager, writes both to the overlay text and schedules the next sample.
 */
package com.ixrotro.ott.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixrotro.ott.R;

import java.io.RandomAccessFile;
import java.util.Map;

/**
 * 显示运行时性能信息
 */
public class ShowSamplerInfo implements Handler.Callback
{
    /**
     * ef 密码
     */
    private final static int[] EFKEY = {
            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_LEFT,KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN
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
    /**
     * 显示输入工具类
     */
    private final static ShowSamplerInfo INSTANCE = new ShowSamplerInfo();

    private static final int MSG_SHOW_EFKEY = 0x80000000;
    /**
     * Both message ids are negative, so they cannot clash with the key codes that handleMessage
     * also receives as what values.
     */
    private static final int GET_INFO = 0x80000031;
    /*
    * 以下为运行时性能检测相关
    * */
    WindowManager windowManager;

    View infoView;
    /**
     * 显示测试信息
     */
    TextView text;
    /**
     * 是否显示
     */
    private boolean isShowing = false;
    private ActivityManager activityManager;
    private RandomAccessFile procStatFile;
    private RandomAccessFile appStatFile;

    /**
     * Tick totals from the previous CPU sample. They stay null until the first sampleCPU call
     * records a baseline.
     */
    private Long lastCpuTime;
    private Long lastAppCpuTime;

    private int CPUInfo = 0;
    private int MemInfo = 0;

    public ShowSamplerInfo()
    {
        mHandlerUi = new Handler(this);
        mHandlerBackground = new Handler( this);
    }

    /**
     * The sequence here is UP three times, LEFT three times, RIGHT, DOWN. A mismatch restarts at
     * zero without counting that key. For example, a fourth UP fails against LEFT, and a new
     * attempt must begin with another UP.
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

    /**
     * Acts as a toggle on isShowing. Closing cancels the pending GET_INFO before removing the
     * view, so no queued sample writes to a detached TextView. Opening rebuilds the view and the
     * activity manager, adds the view and sends the first GET_INFO at once.
     */
    private void show()
    {
        if (isShowing)
        {
            //关闭
            mHandlerBackground.removeMessages(GET_INFO);
            isShowing = false;
            windowManager.removeView(infoView);
            windowManager = null;
            return;
        }
        //创建
        activityManager = (ActivityManager) mContext
                .getSystemService(Activity.ACTIVITY_SERVICE);
        infoView = LayoutInflater.from(mContext).inflate(R.layout.window_deviceinfo,
                null);
        text = (TextView) infoView.findViewById(R.id.deviceinfo);
        text.setTextSize(30);
        text.setTextColor(Color.RED);
        text.setGravity(Gravity.CENTER);

        Display display = mContext.getWindowManager().getDefaultDisplay();
        // TYPE_TOAST with FLAG_NOT_FOCUSABLE keeps the overlay from taking key focus, so remote
        // keys, including the closing sequence, still reach the activity. The overlay is 80% of
        // the display width, wraps its text height and sits at the top.
        WindowManager.LayoutParams param = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_TOAST);
        param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        param.width = (int) (display.getWidth() * 0.8);
        param.height = WindowManager.LayoutParams.WRAP_CONTENT;
        param.gravity = Gravity.TOP;

        // The view is added through the application's WindowManager, and the same manager is kept
        // in the field so show can remove the view later.
        Application context=ContextUtil.getApplication();
        windowManager= (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(infoView, param);
        isShowing = true;
        mHandlerBackground.sendEmptyMessage(GET_INFO);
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

    private static ShowSamplerInfo getInstance()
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
                // getRunningMemory relies on getMemoryStats, which exists only from Android 6.0
                // (M). Older systems report total PSS through sampleMemory instead. Both values
                // and the CPU percentage are truncated to int for display.
                case GET_INFO:
                    //显示测试信息
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        text.setText("CPU: " + (int) sampleCPU() + "%          RunningMemory: "
                                + (int) getRunningMemory() + "MB");
                    } else {
                        text.setText("CPU: " + (int) sampleCPU() + "%          TotalPPS: "
                                + (int) sampleMemory() + "MB");
                    }
                    // Reschedules itself one second later, forming the refresh loop that the
                    // closing branch of show stops with removeMessages.
                    mHandlerBackground.sendEmptyMessageDelayed(GET_INFO, 1000);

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
    /**
     * 采样CPU数据
     */
    private double sampleCPU()
    {
        // Returns the app's share of total CPU time since the previous call, in percent. Both
        // /proc files are opened once and kept open. Later calls rewind them with seek(0) so
        // readLine rereads the current first line. Any exception yields 0.
        try
        {
            long cpuTime;
            long appTime;
            double sampleValue = 0.0D;
            if ((this.procStatFile == null) || (this.appStatFile == null))
            {
                this.procStatFile = new RandomAccessFile("/proc/stat", "r");
                this.appStatFile = new RandomAccessFile("/proc/"+android.os.Process.myPid()+"/stat", "r");
            }
            else
            {
                this.procStatFile.seek(0L);
                this.appStatFile.seek(0L);
            }
            String procStatString = this.procStatFile.readLine();
            String appStatString = this.appStatFile.readLine();
            String[] procStats = procStatString.split(" ");
            String[] appStats = appStatString.split(" ");

            // The first line of /proc/stat is "cpu" followed by two spaces, so splitting on single
            // spaces leaves an empty entry at index 1. Indices 2 to 8 then hold the user, nice,
            // system, idle, iowait, irq and softirq ticks. In /proc/<pid>/stat, indices 13 and 14
            // are this process's user and system ticks.
            cpuTime = Long.parseLong(procStats[2])
                    + Long.parseLong(procStats[3]) + Long.parseLong(procStats[4])
                    + Long.parseLong(procStats[5]) + Long.parseLong(procStats[6])
                    + Long.parseLong(procStats[7]) + Long.parseLong(procStats[8]);
            appTime = Long.parseLong(appStats[13]) + Long.parseLong(appStats[14]);

            // The first successful call only stores the baseline and returns 0, so the overlay's
            // first CPU reading is always 0.
            if ((this.lastCpuTime == null) && (this.lastAppCpuTime == null))
            {
                this.lastCpuTime = cpuTime;
                this.lastAppCpuTime = appTime;
                return sampleValue;
            }
            // Example: if the app used 30 ticks while the whole CPU advanced 1200, the result is
            // 2.5, shown as 2 after the int cast. If neither count advanced, 0/0 gives NaN, which
            // the int cast turns into 0.
            sampleValue = ((double) (appTime - this.lastAppCpuTime) / (double) (cpuTime - this.lastCpuTime) * 100.0D);
            this.lastCpuTime = cpuTime;
            this.lastAppCpuTime = appTime;
            return sampleValue;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0.0D;
    }

    /**
     * 获取内存数据
     */
    @TargetApi(Build.VERSION_CODES.M)
    private double getRunningMemory()
    {
        // Adds six summary entries of the first MemoryInfo, which are kilobyte strings, and
        // converts the sum to megabytes. For example, 153600 KB gives 150.0. A missing entry makes
        // parseInt throw. That, an empty result or a negative sum all give 0.
        try
        {

            int size = 0;
            android.os.Debug.MemoryInfo[] memoryInfo = this.activityManager
                    .getProcessMemoryInfo(new int[] { android.os.Process.myPid() });
            if (memoryInfo.length > 0)
            {
                Map<String, String> memoryStats = memoryInfo[0].getMemoryStats();
                String dalvikPrivateDirty = memoryStats.get("summary.java-heap");
                String nativePrivateDirty = memoryStats.get("summary.native-heap");
                String eglPrivateDirty = memoryStats.get("summary.graphics");
                String glPrivateDirty = memoryStats.get("summary.stack");
                String cachePrivateDirty = memoryStats.get("summary.code");
                String systemPrivateDirty = memoryStats.get("summary.system");
                size = Integer.parseInt(dalvikPrivateDirty)
                        + Integer.parseInt(nativePrivateDirty)
                        + Integer.parseInt(eglPrivateDirty)
                        + Integer.parseInt(glPrivateDirty)
                        + Integer.parseInt(cachePrivateDirty)
                        + Integer.parseInt(systemPrivateDirty);
                if (size < 0)
                {

                    return 0.0D;
                }
                return size / 1024.0D;
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return 0.0D;
    }

    /**
     * 针对6.0以下，采样内存数据
     */
    private double sampleMemory()
    {
        // Uses total PSS, in kilobytes, divided by 1024 to get megabytes. A negative value, an
        // empty result or an exception gives 0.
        try
        {
            android.os.Debug.MemoryInfo[] memInfo = this.activityManager
                    .getProcessMemoryInfo(new int[] { android.os.Process.myPid() });

            if (memInfo.length > 0)
            {
                int totalPss = memInfo[0].getTotalPss();
                if (totalPss < 0)
                {
                    return 0.0D;
                }
                return totalPss / 1024.0D;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0.0D;
    }


}
