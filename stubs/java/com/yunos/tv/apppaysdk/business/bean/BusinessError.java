/* Stand-in for the YunOS AppPaySDK (vendor billing, not served). */
package com.yunos.tv.apppaysdk.business.bean;

public class BusinessError {
    public String errorCode;
    public String errorMsg;
}
