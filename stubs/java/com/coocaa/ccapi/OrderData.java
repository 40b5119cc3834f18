/* Stand-in for Coocaa's CcApi SDK (vendor billing, not served): the order. */
package com.coocaa.ccapi;

public class OrderData {
    public String appcode, productName, productType, specialType, tradeId;
    public double amount;

    public void setappcode(String appcode) {
        this.appcode = appcode;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setSpecialType(String specialType) {
        this.specialType = specialType;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public void setamount(double amount) {
        this.amount = amount;
    }
}
