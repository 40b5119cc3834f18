/*
 * Stand-in for Coocaa's CcApi SDK (vendor billing, not served): every purchase answers failed
 * (status 1), through both callback forms that the app's SDK versions use.
 */
package com.coocaa.ccapi;

import android.content.Context;

public class CcApi {
    public static OrderData lastOrder;

    public abstract static class PurchaseCallBack {
        public void pBack(int status, String tradeId, String msg, String purchWay) {
        }

        public void pBack(int status, String tradeId, String msg, String purchWay, double amount, String productName, String extra) {
        }
    }

    public CcApi(Context context) {
    }

    public void purchase(OrderData order, PurchaseCallBack callBack) {
        lastOrder = order;
        callBack.pBack(1, order.tradeId, "未支付", "");
        callBack.pBack(1, order.tradeId, "未支付", "", order.amount, order.productName, order.specialType);
    }
}
