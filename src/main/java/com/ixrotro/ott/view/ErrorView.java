package com.ixrotro.ott.view;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrotro.ott.R;
import com.ixrotro.ott.base.BaseView;

/**
 * 网络错误提示：重试和退出两个按钮
 */
public class ErrorView extends LinearLayout {

    public interface BtnClickListener {
        void clickRelase();

        void clickExit();
    }

    BtnClickListener mListener;
    Button mRetry;

    public ErrorView(BaseView view) {
        super(view.getActivity());
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        TextView text = new TextView(getContext());
        text.setText(R.string.error_text);
        text.setTextSize(30);
        text.setTextColor(Color.DKGRAY);
        text.setGravity(Gravity.CENTER);
        addView(text);

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.CENTER_HORIZONTAL);
        mRetry = addButton(buttons, R.string.error_retry);
        Button exit = addButton(buttons, R.string.error_exit);
        addView(buttons);

        mRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.clickRelase();
            }
        });
        exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.clickExit();
            }
        });
        mRetry.requestFocus();
    }

    private Button addButton(LinearLayout parent, int textId) {
        Button button = new Button(getContext());
        button.setText(textId);
        button.setTextSize(24);
        button.setFocusable(true);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(40, 40, 40, 0);
        parent.addView(button, params);
        return button;
    }

    public void setViewBgColor(int color) {
        setBackgroundColor(color);
    }

    public void setBtnClickListener(BtnClickListener listener) {
        mListener = listener;
    }
}
