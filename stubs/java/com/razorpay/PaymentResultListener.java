// Stand-in for Razorpay Checkout (not a dependency here): what the paying activity is told.
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String razorpayPaymentId);

    void onPaymentError(int code, String response);
}
