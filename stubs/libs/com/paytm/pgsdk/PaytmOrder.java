// Stand-in for the Paytm PG SDK's PaytmOrder (billing, not rebuilt): the order parameters the app hands over
// (ORDER_ID, MID, TXN_AMOUNT, CHECKSUMHASH ...).
package com.paytm.pgsdk;

import java.util.HashMap;
import java.util.Map;

public class PaytmOrder {

    final Map<String, String> params;

    public PaytmOrder(Map<String, String> params) {
        this.params = new HashMap<>(params);
    }
}
