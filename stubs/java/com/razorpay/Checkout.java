// Stand-in for Razorpay Checkout (not a dependency here; no money moves): open() answers unpaid unless a test asked for one paid answer.
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {
    public static final int PAYMENT_CANCELED = 0;
    public static final int NETWORK_ERROR = 2;
    public static final int INVALID_OPTIONS = 3;

    private static String nextPaidPaymentId;

    private String keyId;
    private int image;

    public Checkout() {
    }

    /** For tests only: the next open() reports this payment id as paid, once. */
    public static synchronized void answerNextPaymentPaid(String paymentId) {
        nextPaidPaymentId = paymentId;
    }

    public void setKeyID(String keyId) {
        this.keyId = keyId;
    }

    public void setImage(int image) {
        this.image = image;
    }

    /** Tells the activity (a PaymentResultListener) the outcome on the main looper. */
    public void open(Activity activity, JSONObject options) {
        final PaymentResultListener listener = (PaymentResultListener) activity;
        final String paidId;
        synchronized (Checkout.class) {
            paidId = nextPaidPaymentId;
            nextPaidPaymentId = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paidId != null) {
                    listener.onPaymentSuccess(paidId);
                } else {
                    listener.onPaymentError(PAYMENT_CANCELED, "Payment cancelled by user");
                }
            }
        });
    }
}
