/*
 * Creates one order through AppPaySDK from the intent extras and closes when the SDK reports that
 * order's pay status. The string extras map directly onto CreateOrderParams, and the code extra
 * picks the order type. Creation failures, request failures and creation success only log and
 * leave the screen open. It relies on AppPaySDK having been set up by PayInit.initPaySDK, the only
 * place shown that calls AppPaySDK.init.
 */
package com.ixrotro.ott.pay.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ixrotro.ott.util.Logger;
import com.yunos.tv.apppaysdk.business.AppPaySDK;
import com.yunos.tv.apppaysdk.business.bean.BusinessError;
import com.yunos.tv.apppaysdk.business.bean.OrderPayStatus;
import com.yunos.tv.apppaysdk.business.listener.CreateOrderCallBack;
import com.yunos.tv.apppaysdk.business.parameters.CreateOrderParams;
import com.yunos.tv.apppaysdk.business.parameters.OrderTypeEnum;

public class NewAliPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 购买用户信息
        String buyer = getIntent().getStringExtra("buyer");
        // 商户订单号
        String orderNo = getIntent().getStringExtra("orderNo");


        // 订单价格
        String price = getIntent().getStringExtra("price");

        // 实付价格
        String rel_price = getIntent().getStringExtra("rel_price");


        // 商品id
        String productid = getIntent().getStringExtra("productid");

        // 商品名称
        String productname = getIntent().getStringExtra("productname");

        // 订单类型
        //0: DEFAULT_ORDER
        //1: MONTHLY_ORDER
        //2: CANCEL_MONTHLY_ORDER

        String code = getIntent().getStringExtra("code");


        // 回调地址
        String callback = getIntent().getStringExtra("callback");

        CreateOrderParams createParams = new CreateOrderParams();
        createParams.setBuyer(buyer)
                .setOrderNo(orderNo)
                .setPrice(price)
                .setRealPrice(rel_price)
                .setProductId(productid)
                .setProductName(productname).setCallbackUrl(callback);


        // Integer.valueOf throws NumberFormatException for a null or non-numeric code, which ends
        // onCreate before any order is created. A number outside 0 to 2 (for example, "3") matches
        // no case, so setOrderType is never called.
        switch (Integer.valueOf(code)) {
            case 0:
                createParams.setOrderType(OrderTypeEnum.DEFAULT_ORDER);
                break;
            case 1:
                createParams.setOrderType(OrderTypeEnum.MONTHLY_ORDER);
                break;
            case 2:
                createParams.setOrderType(OrderTypeEnum.CANCEL_MONTHLY_ORDER);
                break;
        }

        AppPaySDK.getInstance().createOrder(createParams, new CreateOrderCallBack() {
            @Override
            public void createOrderFailed(BusinessError e) {
                // A creation failure only logs its errorCode and errorMsg; the Activity stays
                // open.
                Logger.e("创建订单失败:errorCode:" + e.errorCode + "--errorMessage:" + e.errorMsg);
            }

            @Override
            public void requestFailure(String msg, Exception e) {
                // 请求失败
                Logger.e("请求失败");

            }

            @Override
            public void createOrderSuccess(String msg) {
                // 创建成功
                Logger.e("创建订单成功");


            }

            // This is the only callback that closes the screen, and it calls finish first for
            // every status.
            @Override
            public void orderPayStatus(OrderPayStatus orderPayStatus) {
                // 收到订单状态后关闭页面，仅部分状态记录日志
                finish();
                // CREATED, PAID, PAY_FAILED and CLOSED reach empty branches. Only WAITING_FOR_PAY,
                // REFUNDING, REFUNDED and UNKNOWN are logged, and any other value falls through
                // without effect.
                if (orderPayStatus.orderStatus.equals("CREATED")) {

                } else if (orderPayStatus.orderStatus.equals("WAITING_FOR_PAY")) {
                    Logger.e("订单待支付");

                } else if (orderPayStatus.orderStatus.equals("PAID")) {

                } else if (orderPayStatus.orderStatus.equals("PAY_FAILED")) {

                } else if (orderPayStatus.orderStatus.equals("CLOSED")) {

                } else if (orderPayStatus.orderStatus.equals("REFUNDING")) {
                    Logger.e("退款中");


                } else if (orderPayStatus.orderStatus.equals("REFUNDED")) {
                    Logger.e("已退款");


                } else if (orderPayStatus.orderStatus.equals("UNKNOWN")) {
                    Logger.e("未知状态");

                }
            }


        });

    }

}
