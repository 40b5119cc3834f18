/*
 * Exposes payment entry points to page JavaScript and hands each call to one PayPersenter created
 * with the bridge. Every JavaScript-callable method passes its string arguments unchanged, along
 * with the activity from the MainView, to the matching presenter method. Three of them
 * (DangBeiPay, HuanPay, SkyWorthPay) first mark the view with setActivityPay(true). XiaoMiPay is
 * the only method that converts an argument before passing it on. The public int constants are
 * fixed codes grouped as payment results and payment-start requests.
 */
package com.ixrotro.ott.interfaces;

import android.webkit.JavascriptInterface;

import com.ixrotro.ott.main.MainView;
import com.ixrotro.ott.pay.PayPersenter;

public class GallatecPayInterfaces {
   
    /**
     * Created once in the constructor and shared by every pay call made through this bridge
     * instance.
     */
    private PayPersenter mPersenter;
    /**
     * Supplies the activity given to each presenter call and holds the pay flag set by some
     * methods.
     */
    private MainView mView;
   
   
    /**
     * The four payment result codes run consecutively from PAY_SUCCESS to PAY_BEGIN, so each value
     * is distinct.
     */
    public static final int PAY_SUCCESS = 1392629;
    
    public static final int PAY_ERROR = 1392630;
    
    public static final int PAY_CANCEL = 1392631;
    
    public static final int PAY_BEGIN = 1392632;
    

    /**
     * The four start-request codes are consecutive, from 12817 to 12820.
     */
    public static final int START_PAY_DB=12817;

    
    public static final int START_PAY_HUANWANG=12818;
    
    public static final int START_PAY_SKYWORTH=12819;
    
    public static final int START_PAY_XIAOMI=12820;   
    
    public GallatecPayInterfaces(MainView view) {
        mPersenter=new PayPersenter();
        this.mView=view;
    }
    
    /**
     * 支付宝支付接口
     */
 
    @JavascriptInterface
    public void NewAliPay(String jsonData,String fee,String productName,String notifyUrl,String payType,String payWay,String bizCode,String orderNo) {
        mPersenter.NewAliPay(mView.getActivity(), jsonData, fee, productName, notifyUrl,payType,payWay,bizCode,orderNo);
    }
  
    /**
     * 沙发支付接口
     */
    
    @JavascriptInterface
    public void SofaPay(String jsonData,String fee,String productName,String notifyUrl,String payType,String orderNo) {
        mPersenter.SofaPay(mView.getActivity(), jsonData, fee, productName, notifyUrl,payType,orderNo);
    }
  
    /**
     * 当贝支付接口
     */
    
    @JavascriptInterface
    public void DangBeiPay(String jsonData,String channel_id,String fee,String payType,String productName,String productCode,String productCount,String orderNo) {
        // The flag is set before the presenter call, so it is already true when the payment flow
        // begins.
        mView.setActivityPay(true);
        mPersenter.DBPay(mView.getActivity(), jsonData, channel_id, fee, payType, productName,productCode,productCount,orderNo);
    }
    
    /**
     * 风行支付接口
     */
    
    @JavascriptInterface
    public void FunshionPay(String orderInfo,String productPrice,String productName,String productId,String orderId,String appId,String uid,String notifyUrl) {
        mPersenter.FunshionPay(mView.getActivity(), orderInfo, productPrice, productName, productId, orderId, appId,uid,notifyUrl);
    }
    
    
    /**
     * 欢网支付接口
     */
    
    @JavascriptInterface
    public void HuanPay(String jsonData,String serialNumber,String extData,String productName,String productCount) {
        mView.setActivityPay(true);
        mPersenter.HuanPay(mView.getActivity(), jsonData, serialNumber, extData, productName, productCount);
    }
    
    /**
     * 创维支付接口
     */

    @JavascriptInterface
    public void SkyWorthPay(String jsonData,String extData,String orderId,String productCount) {
        mView.setActivityPay(true);
        mPersenter.SkyWorthPay(mView.getActivity(), jsonData, extData, orderId, productCount);
    }
   
  
    /**
     * 小米支付接口
     */
   

    @JavascriptInterface
    public void XiaoMiPay(String jsonData,String extData,String orderId,String productPrice,String productCode,String productCount) {
        // The price is parsed with Long.valueOf before delegating: "600" becomes 600L, while
        // "6.00", an empty string or null throws NumberFormatException and the presenter is never
        // reached.
        mPersenter.XiaoMiPay(mView.getActivity(), jsonData, extData, orderId, Long.valueOf(productPrice), productCode, productCount);
    }
    
    /**
     * 联想支付接口
     */
    
    @JavascriptInterface
    public void LenovoPay(String channel_id,String fee,String payType,String productName,String productCode,String productCount) {
        mPersenter.LenovosPay(mView.getActivity(), channel_id, fee, payType, productName,productCode,productCount);
    }
}
