// Stand-in for the Paytm PG SDK's PaytmPGService (billing, not rebuilt): takes no payment. startPaymentTransaction
// answers unpaid on the main looper, onTransactionResponse with STATUS "TXN_FAILURE", the order's ORDERID and
// TXNAMOUNT and a RESPMSG. Only a test's own call to answerPaidForTests(true) makes it answer STATUS "TXN_SUCCESS"
// with a TXNID; nothing in the app calls that.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PaytmPGService {

    private static volatile boolean answerPaid;

    private final boolean staging;
    private PaytmOrder order;

    private PaytmPGService(boolean staging) {
        this.staging = staging;
    }

    public static PaytmPGService getStagingService() {
        return new PaytmPGService(true);
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService(false);
    }

    /** For tests only: true makes every later transaction answer paid, false (the start) unpaid. */
    public static void answerPaidForTests(boolean paid) {
        answerPaid = paid;
    }

    /** certificate: a client certificate; the app passes null. */
    public synchronized void initialize(PaytmOrder order, Object certificate) {
        this.order = order;
    }

    public synchronized void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParams,
                                                     final PaytmPaymentTransactionCallback callback) {
        final Bundle response = new Bundle();
        if (order != null) {
            response.putString("ORDERID", order.params.get("ORDER_ID"));
            response.putString("TXNAMOUNT", order.params.get("TXN_AMOUNT"));
        }
        if (answerPaid) {
            response.putString("STATUS", "TXN_SUCCESS");
            response.putString("TXNID", (staging ? "STAGING-" : "") + UUID.randomUUID());
            response.putString("RESPMSG", "Txn Success");
        } else {
            response.putString("STATUS", "TXN_FAILURE");
            response.putString("RESPMSG", "No payment taken: billing is a stand-in here");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onTransactionResponse(response);
            }
        });
    }
}
