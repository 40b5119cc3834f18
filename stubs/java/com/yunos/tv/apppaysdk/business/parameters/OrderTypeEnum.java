/* Stand-in for the YunOS AppPaySDK (vendor billing, not served). */
package com.yunos.tv.apppaysdk.business.parameters;

public enum OrderTypeEnum {
    DEFAULT_ORDER, MONTHLY_ORDER, CANCEL_MONTHLY_ORDER
}
