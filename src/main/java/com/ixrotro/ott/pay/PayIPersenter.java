/*
 * Declares the purchase entry points a presenter must offer, one per payment platform, on top of
 * the lifecycle methods it inherits from BasePersenter. Each method takes the calling Activity or
 * Context plus the order fields that platform expects. PayPersenter implements them by packing
 * those fields into an Intent for a dedicated payment screen.
 */
package com.ixrotro.ott.pay;

import android.app.Activity;
import android.content.Context;

import com.ixrotro.ott.base.BasePersenter;

/**
 * Package-private, so only code in com.ixrotro.ott.pay can name it. Prices are passed as text
 * everywhere except XiaoMiPay, which takes a long that PayPersenter turns into a string before
 * adding it to the Intent. The numbers in the method comments are labels only and do not match the
 * numbering used in PayPersenter.
 */
interface PayIPersenter extends BasePersenter {



    /**0.新阿里支付**/
    void NewAliPay(Activity activty,
                   String buyer,
                   String orderNo,
                   String price,
                    String relPrice,
                   String productid,
                   String productname,
                   String code,
                   String callback);


    /** 1.沙发支付 **/
    void SofaPay(Context context,
                 String tradeNum,
                 String name,
                 String quantity,
                 String price,
                 String callback,
                 String extras);

    /** 2.风行支付 **/
    void FunshionPay(Activity activty,
                     String appOrderCode,
                     String orderType,
                     String payMoney,
                     String commodityName,
                     String commodityId,
                     String commodityCount,
                     String serverId,
                     String serverName);

    /** 3.欢网支付 **/
    void HuanPay(Activity activty,
                 String productName,
                 String productCount,
                 String productPrice,
                 String appSerialNo,
                 String noticeUrl);

    /** 4.创维支付 **/
    void SkyWorthPay(Activity activty,
                     String name,
                     String codes,
                     String price,
                     String notify_url);


    /** 5.小米支付 **/
    void XiaoMiPay(Activity activty,
                   String appId,
                   String custOrderId,
                   String productName,
                   long price,
                   String orderDesc,
                   String extraData);


    /** 6.联想支付 **/
    void LenovosPay(Activity activty,
                    String trade_no,
                    String subject,
                    String total_fee,
                    String body,
                    String notify_url,
                    String thirdAppId);


    /** 7.当贝支付 **/
    void DBPay(Activity activty,
               String PID,
               String pname,
               String pprice,
               String pdesc,
               String channel,
               String order,
               String extra,
               String isContract
    );

}
