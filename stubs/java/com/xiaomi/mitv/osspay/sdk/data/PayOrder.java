/* Stand-in for Xiaomi's osspay SDK (vendor billing, not served). */
package com.xiaomi.mitv.osspay.sdk.data;

public class PayOrder {
}
