/* Stand-in for the Funshion TV SDK (vendor SDK, not served): an order. */
package com.funshion.sdk.api;

public class PayOrderData {
    public final String accountName, appOrderCode, orderType, payMoney, commodityName, commodityId, serverId, serverName;
    public final int commodityCount;

    public PayOrderData(String accountName, String appOrderCode, String orderType, String payMoney, String commodityName,
                        String commodityId, int commodityCount, String serverId, String serverName) {
        this.accountName = accountName;
        this.appOrderCode = appOrderCode;
        this.orderType = orderType;
        this.payMoney = payMoney;
        this.commodityName = commodityName;
        this.commodityId = commodityId;
        this.commodityCount = commodityCount;
        this.serverId = serverId;
        this.serverName = serverName;
    }
}
