/*
 * Implements PayIPersenter by turning each purchase call into an Intent for a per-platform payment
 * Activity. The order fields are copied in as extras under the keys those Activities read back.
 * Some methods use startActivity and others use startActivityForResult with a START_PAY_* request
 * code from GallatecPayInterfaces, so only the latter can deliver a result to the caller's
 * onActivityResult. Shared state lives in the PayInit singleton: FunshionPay opens its screen only
 * after the FunSdkHelper init has succeeded, and HuanPay takes its app key from the same object.
 * The three network and load callbacks from BasePersenter do nothing here.
 */
package com.ixrotro.ott.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.ixrotro.ott.bean.LenovosPayEntity;
import com.ixrotro.ott.interfaces.GallatecPayInterfaces;
import com.ixrotro.ott.pay.activity.FunShionPayActivity;
import com.ixrotro.ott.pay.activity.HuanPayActivity;
import com.ixrotro.ott.pay.activity.LenovosPayActivity;
import com.ixrotro.ott.pay.activity.NewAliPayActivity;
import com.ixrotro.ott.pay.activity.SkyWorthPayActivity;
import com.ixrotro.ott.pay.activity.SofaPayActivity;
import com.ixrotro.ott.pay.activity.XiaoMiPayActivity;
import com.ixrotro.ott.util.ToastUtil;

public class PayPersenter implements PayIPersenter {

    @Override
    public void onDisConnNetWork() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void onConnNetWork() {

    }

    /**
     * Maps the GallatecPayInterfaces result codes to toasts for success, error, cancel and begin;
     * any other what value is ignored. It is built with the Looper of the thread that constructs
     * the presenter.
     */
    Handler resultHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GallatecPayInterfaces.PAY_SUCCESS:
                    ToastUtil.showToast("支付成功");
                    break;
                case GallatecPayInterfaces.PAY_ERROR:
                    ToastUtil.showToast("支付失败");
                    break;
                case GallatecPayInterfaces.PAY_CANCEL:
                    ToastUtil.showToast("取消支付");
                    break;
                case GallatecPayInterfaces.PAY_BEGIN:
                    ToastUtil.showToast("支付开始");
                    break;
            }
            // Returning false lets the Handler's own handleMessage also run after the toast.
            return false;
        }
    });

    /**
     *  0.当贝支付
     * */
    public void DBPay(final Activity activty,
                      final String PID,
                      final String pname,
                      final String pprice,
                      final String pdesc,
                      final String channel,
                      final String order,
                      final String extra,
                      final String isContract) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(activty, DangBeiPayActivity.class);
                // Extra keys are case-sensitive, so Pname, Pprice, Pdesc and Pchannel must be
                // spelled exactly as the receiving screen looks them up.
                intent.putExtra("PID", PID);
                intent.putExtra("Pname", pname);
                intent.putExtra("Pprice", pprice);
                intent.putExtra("Pdesc", pdesc);
                intent.putExtra("Pchannel", channel);
                intent.putExtra("order", order);
                intent.putExtra("extra", extra);
                intent.putExtra("isContract", isContract);
                // The START_PAY_* request codes let onActivityResult tell the platforms' screens
                // apart. Keep them unique when adding a platform.
                activty.startActivityForResult(intent, GallatecPayInterfaces.START_PAY_DB);
            }
        }).start();
    }

    /**
     * 1.新阿里支付
     */

    @Override
    public void NewAliPay(Activity activty, String buyer, String orderNo, String price, String relPrice, String productid, String productname, String code, String callback) {
        Intent intent = new Intent(activty, NewAliPayActivity.class);
        intent.putExtra("buyer",buyer);
        intent.putExtra("orderNo",orderNo);
        intent.putExtra("price",price);
        // NewAliPayActivity reads these exact keys; note that the relPrice argument is stored
        // under rel_price.
        intent.putExtra("rel_price",relPrice);
        intent.putExtra("productid",productid);
        intent.putExtra("productname",productname);
        // In NewAliPayActivity, code selects the order type: 0 is default, 1 is monthly and 2
        // cancels a monthly order. It must be a decimal integer string, or that screen's
        // Integer.valueOf throws.
        intent.putExtra("code",code);
        intent.putExtra("callback",callback);
        // Uses plain startActivity, so there is no request code and no result comes back to the
        // caller.
        activty.startActivity(intent);
    }


    /**
     * 2.沙发支付
     */

    @Override
    public void SofaPay(Context activty, String tradeNum, String name, String quantity, String price, String callback, String extras) {
        Intent intent = new Intent(activty, SofaPayActivity.class);
        intent.putExtra("tradeNum", tradeNum);
        intent.putExtra("name", name);
        intent.putExtra("quantity", quantity);
        intent.putExtra("price", price);
        intent.putExtra("callback", callback);
        intent.putExtra("extras", extras);
        activty.startActivity(intent);
    }

    /**
     * 3. 风行支付
     */
    public void FunshionPay(Activity activty,
                            String appOrderCode,
                            String orderType,
                            String payMoney,
                            String commodityName,
                            String commodityId,
                            String commodityCount,
                            String serverId,
                            String serverName) {
        // funSdkInit is true only after PayInit.initPaySDK ran the FunSdkHelper branch and its
        // success callback fired. Otherwise the user gets a toast and no screen opens.
        if (PayInit.getInstance().funSdkInit) {
            Intent intent = new Intent(activty, FunShionPayActivity.class);
            intent.putExtra("appOrderCode", appOrderCode);
            intent.putExtra("orderType", orderType);
            intent.putExtra("payMoney", payMoney);
            intent.putExtra("commodityName", commodityName);
            intent.putExtra("commodityId", commodityId);
            // commodityCount must be a decimal integer string, because FunShionPayActivity parses
            // it with Integer.valueOf. That call throws on anything else, null included.
            intent.putExtra("commodityCount", commodityCount);
            intent.putExtra("serverId", serverId);
            intent.putExtra("serverName", serverName);
            activty.startActivity(intent);
        } else {
            ToastUtil.showToast("支付初始化SDK失败");
        }

    }

    /**
     * 4. 欢网支付
     */
    public void HuanPay(Activity activty,
                        String productName,
                        String productCount,
                        String productPrice,
                        String appSerialNo,
                        String noticeUrl) {
        Intent intent = new Intent(activty, HuanPayActivity.class);
        intent.putExtra("productName", productName);
        intent.putExtra("productCount", productCount);
        intent.putExtra("productPrice", productPrice);
        intent.putExtra("appSerialNo", appSerialNo);
        // The app key is not a parameter of HuanPay; it comes from the PayInit singleton and
        // reaches HuanPayActivity as appPayKey.
        intent.putExtra("appPayKey", PayInit.getInstance().HUAN_APPKEY);
        intent.putExtra("noticeUrl", noticeUrl);
        activty.startActivityForResult(intent, GallatecPayInterfaces.START_PAY_HUANWANG);
    }

    /**
     * 5. 创维支付
     */
    public void SkyWorthPay(Activity activty,
                            String name,
                            String codes,
                            String price,
                            String notify_url) {
        Intent intent = new Intent(activty, SkyWorthPayActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("codes", codes);
        intent.putExtra("price", price);
        intent.putExtra("notify_url", notify_url);
        // SkyWorthPayActivity parses price with Double.parseDouble, so it must be numeric text;
        // for example, "9.90" becomes 9.9.
        activty.startActivityForResult(intent, GallatecPayInterfaces.START_PAY_SKYWORTH);
    }

    /**
     * 6. 小米支付
     */
    public void XiaoMiPay(Activity activty,
                          String appId,
                          String custOrderId,
                          String productName,
                          long price,
                          String orderDesc,
                          String extraData) {
        Intent intent = new Intent(activty, XiaoMiPayActivity.class);
        intent.putExtra("appId", appId);
        intent.putExtra("custOrderId", custOrderId);
        intent.putExtra("productName", productName);
        // The long price is stored as a String extra (for example, 1200 becomes "1200"), so the
        // receiving side has to read it with getStringExtra.
        intent.putExtra("price", String.valueOf(price));
        intent.putExtra("orderDesc", orderDesc);
        intent.putExtra("extraData", extraData);
        activty.startActivityForResult(intent, GallatecPayInterfaces.START_PAY_XIAOMI);
    }

    /**
     * 7. 联想支付
     */
    public void LenovosPay(Activity activty,
                           String trade_no,
                           String subject,
                           String total_fee,
                           String body,
                           String notify_url,
                           String thirdAppId) {

        Intent intent = new Intent(activty, LenovosPayActivity.class);
        // The arguments are given in the order trade_no, subject, total_fee, body, notify_url,
        // thirdAppId. LenovosPayActivity reads the entity back from payInfo and passes the fields
        // to LenovoPayment.pay in that same order.
        LenovosPayEntity entity = new LenovosPayEntity(trade_no, subject, total_fee, body, notify_url, thirdAppId);
        intent.putExtra("payInfo", entity);
        activty.startActivity(intent);
    }


}
