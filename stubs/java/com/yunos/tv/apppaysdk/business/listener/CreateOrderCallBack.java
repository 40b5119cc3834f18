/* Stand-in for the YunOS AppPaySDK (vendor billing, not served). */
package com.yunos.tv.apppaysdk.business.listener;

import com.yunos.tv.apppaysdk.business.bean.BusinessError;
import com.yunos.tv.apppaysdk.business.bean.OrderPayStatus;

public interface CreateOrderCallBack {
    void createOrderFailed(BusinessError e);

    void requestFailure(String msg, Exception e);

    void createOrderSuccess(String msg);

    void orderPayStatus(OrderPayStatus orderPayStatus);
}
