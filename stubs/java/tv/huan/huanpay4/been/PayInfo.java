/* Stand-in for the Huan pay SDK (vendor billing, not served): the order. */
package tv.huan.huanpay4.been;

public class PayInfo {
    public String appSerialNo, appPayKey, productName, productCount, productPrice, noticeUrl, signType, validateType, accountID;
}
