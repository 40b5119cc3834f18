/*
 * Unpacks the LenovosPayEntity sent as payInfo and hands its six fields to LenovoPayment, closing
 * the screen on success or failure. onDestroy unregisters the callback and drops the LenovoPayment
 * reference.
 */
package com.ixrotro.ott.pay.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ixrotro.ott.bean.LenovosPayEntity;
import com.lenovo.stv.payment.lepay.LenovoPayment;

public class LenovosPayActivity extends Activity {

    LenovoPayment mPayment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null if the payInfo extra is absent, and then the getter calls below throw
        // NullPointerException.
        LenovosPayEntity mLenovosPayEntity = getIntent().getParcelableExtra("payInfo");

        mPayment = LenovoPayment.getInstance();
        mPayment.init(LenovosPayActivity.this);
        mPayment.pay(mLenovosPayEntity.getTrade_no(), mLenovosPayEntity.getSubject(), mLenovosPayEntity.getTotal_fee(), mLenovosPayEntity.getBody(), mLenovosPayEntity.getNotify_url(), mLenovosPayEntity.getThird_app_id());
        mPayment.registerPayCallBack(new LenovoPayment.PayCallBack() {
            @Override
            public void onPaySuccess(String data) {
                // 支付成功
                LenovosPayActivity.this.finish();

            }

            @Override
            public void onPayFail(int errorCode, String data) {
                // 支付失败
                LenovosPayActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPayment.unRegisterPayCallBack();
        mPayment = null;
    }
}
