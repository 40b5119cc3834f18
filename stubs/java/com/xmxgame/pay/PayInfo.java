/* Stand-in for the Shafa (xmxgame) TV payment SDK (vendor billing, not served): the order. */
package com.xmxgame.pay;

import org.json.JSONObject;

public class PayInfo {
    public JSONObject customData;
    public String name, extras;
    public int quantity;
    public double price;

    public void setCustomData(JSONObject customData) {
        this.customData = customData;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
