/*
 * Public-field holder for one payment order: account, commodity details and count, amount, server,
 * and appOrderCode.
 */
package com.ixrotro.ott.bean;

public class FunPayDataBean {
    public String accountName;
    public int commodityCount;
    public String commodityId;
    public String commodityName;
    public String orderType;
    public String payMoney;
    public String serverId;
    public String serverName;
    public String appOrderCode;

// 应用开发者定义的订单号

}
