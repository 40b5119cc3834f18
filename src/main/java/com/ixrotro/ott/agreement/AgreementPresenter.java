/*
 * Presenter for the agreement screen that builds one focus listener and hands it out through
 * getmAgreementFocus. Once attached to the views with the three agreement ids, the listener tells
 * AgreementView which of the text area, the OK button or the cancel button has just gained focus.
 * The model and the network and load callbacks do nothing here.
 */
package com.ixrotro.ott.agreement;

import android.view.View;

import com.ixrotro.ott.R;
import com.ixrotro.ott.base.BasePersenter;
import com.ixrotro.ott.util.Logger;

public class AgreementPresenter implements BasePersenter {
    AgreementView mAgreementView;
    AgreementModel mModel = new AgreementModel();
    View.OnFocusChangeListener mAgreementFocus;

    public AgreementPresenter(AgreementView agreementView) {
        this.mAgreementView = agreementView;

        // Only focus gains are acted on. Any view id other than the three listed does nothing, and
        // a gain on the text area is also logged.
        mAgreementFocus = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    switch (view.getId()) {
                        case R.id.agreement_text_linearlayout:
                            Logger.e("linearlayout获取focus了");
                            mAgreementView.textSelected();
                            break;
                        case R.id.agreement_btn_ok:
                            mAgreementView.okSelected();
                            break;
                        case R.id.agreement_btn_cancel:
                            mAgreementView.cancelSelected();
                    }

                }
            }
        };

    }


    public View.OnFocusChangeListener getmAgreementFocus() {
        return mAgreementFocus;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onConnNetWork() {

    }

    @Override
    public void onDisConnNetWork() {

    }
}
