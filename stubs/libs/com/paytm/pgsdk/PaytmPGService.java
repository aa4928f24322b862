// Stand-in for the Paytm PG SDK's PaytmPGService (billing, not rebuilt): takes no payment. startPaymentTransaction
// answers unpaid on the main looper, onTransactionResponse with STATUS "TXN_FAILURE", the order's ORDERID and
// TXNAMOUNT and a RESPMSG. Only a test's own call to answerPaidForTests(true) makes it answer STATUS "TXN_SUCCESS"
// with a TXNID, after posting that answer (ORDERID, STATUS, TXNAMOUNT, TXNID, CHECKSUMHASH) as a form to the
// order's CALLBACK_URL, as the gateway confirms a payment to the merchant's server; nothing in the app calls that.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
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
        final Runnable answer = new Runnable() {
            @Override
            public void run() {
                callback.onTransactionResponse(response);
            }
        };
        if (!answerPaid || order == null || order.params.get("CALLBACK_URL") == null) {
            new Handler(Looper.getMainLooper()).post(answer);
            return;
        }
        final String url = order.params.get("CALLBACK_URL");
        final String form = "ORDERID=" + encode(response.getString("ORDERID")) + "&STATUS=TXN_SUCCESS&TXNAMOUNT="
                + encode(response.getString("TXNAMOUNT")) + "&TXNID=" + encode(response.getString("TXNID"))
                + "&CHECKSUMHASH=" + encode(order.params.get("CHECKSUMHASH"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(url, form);
                new Handler(Looper.getMainLooper()).post(answer);
            }
        }).start();
    }

    /** The gateway's callback to the merchant's server; its reply is not read by the app. */
    private static void post(String url, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            c.getResponseCode();
            c.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
