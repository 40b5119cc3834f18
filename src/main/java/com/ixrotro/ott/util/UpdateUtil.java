/*
 * Shows an upgrade dialog with a progress bar and downloads an APK into it. The constructor queues
 * message 8835 on a main-looper handler, which inflates window_upgrade and shows the dialog.
 * down_apk queues the download start on the same handler, so the download starts only after the
 * dialog views exist. Download callbacks update the bar and text through pBar.post. A finished
 * download closes the dialog and opens the file. Both failure callbacks send message -1, which
 * closes the dialog and shows the cause in a toast.
 */
package com.ixrotro.ott.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrotro.ott.R;

import java.io.File;

public class UpdateUtil {

    Activity mContext;
    Dialog dialog;
    ProgressBar pBar;
    TextView tText;

    /**
     * mDownHandler is a field initializer, so it already exists when the constructor body calls
     * showWindow. The dialog appears only once the main looper handles the message.
     */
    public UpdateUtil(Activity activity){
        mContext = activity;
        showWindow();
    }

    private void showWindow() {
        mDownHandler.sendEmptyMessage(8835);
    }

    /**
     * 显示升级对话框，处理下载失败
     */
    private Handler mDownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 8835:
                        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(mContext).inflate(
                                R.layout.window_upgrade, null);
                        pBar = (ProgressBar) frameLayout
                                .findViewById(R.id.upgrade_progress);
                        tText = (TextView) frameLayout
                                .findViewById(R.id.upgrade_text);
                        dialog = new Dialog(mContext);
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Consuming Back and Escape here, together with
                                // setCanceledOnTouchOutside(false), stops the user from closing
                                // the dialog while the download runs. All other keys pass through.
                                if ((keyCode == KeyEvent.KEYCODE_BACK) || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                                    return true;
                                }
                                return false;
                            }
                        });
                        dialog.setContentView(frameLayout);
                        Window w = dialog.getWindow();
                        w.setGravity(Gravity.CENTER);
                        Display d = mContext.getWindowManager().getDefaultDisplay();
                        WindowManager.LayoutParams lp = w.getAttributes();
                        lp.height = (int) (d.getHeight() * 0.6);
                        lp.width = (int) (d.getWidth() * 0.8);
                        w.setAttributes(lp);
                        dialog.setTitle("升级中");
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        break;
                    // Failure path: msg.obj carries the cause string set in fail or loadfail.
                    case -1:
                        dialog.dismiss();
                        Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT)
                                .show();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    public void down_apk(final String url) {
        // 在升级窗口建好之后才开始下载，进度回调要用到 pBar
        mDownHandler.post(new Runnable() {
            @Override
            public void run() {
        // The file is saved to the path from ContextUtil.getUpgradeAppFile. Each UI change in the
        // listener is posted through pBar so it runs on the UI thread.
        OkHttpUtil.downloadFileAsync(url, ContextUtil.getUpgradeAppFile().getAbsolutePath(),
                new OkHttpUtil.DownloadListener() {

            @Override
            public void start(final long totalLength) {
                pBar.post(new Runnable() {// 在ui线程进行更新操作
                    @Override
                    public void run() {
                        // The total length is cast to int for setMax, and loading later reports
                        // progress on the same scale.
                        pBar.setMax((int) totalLength);
                    }
                });
            }

            @Override
            public void loading(final int discLength) {
                pBar.post(new Runnable() {// 在ui线程进行更新操作
                    @Override
                    public void run() {
                        pBar.setProgress(discLength);
                        // Shows progress in whole kilobytes. For example, 524288 with a max of
                        // 2097152 reads 512kb/2048kb.
                        tText.setText(discLength / 1024 + "kb/"
                                + pBar.getMax() / 1024 + "kb");
                    }
                });
            }

            @Override
            public void complete(String apkPath) {

                pBar.post(new Runnable() {// 在ui线程进行更新操作
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });

                // The file is handed to IxroTroUtil.openFile straight from the callback, while the
                // dismiss above is only queued on the UI thread.
                IxroTroUtil.openFile(mContext, new File(apkPath));
            }

            @Override
            public void fail(String cause) {
                Message msg = new Message();
                msg.obj = cause;
                msg.what = -1;
                mDownHandler.sendMessage(msg);
            }

            @Override
            public void loadfail(String cause) {
                Message msg = new Message();
                msg.obj = cause;
                msg.what = -1;
                mDownHandler.sendMessage(msg);
            }
        });
            }
        });
    }

}
