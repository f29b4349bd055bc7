// Plain stand-in for Razorpay Checkout (not the library): the real one cannot open without a merchant key,
// and billing is never rebuilt, so every payment here ends unpaid.
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String razorpayPaymentId);

    void onPaymentError(int code, String response);
}
