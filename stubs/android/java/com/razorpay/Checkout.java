// Plain stand-in for Razorpay Checkout (not the library): the real one cannot open without a merchant key,
// and billing is never rebuilt, so every payment here ends unpaid.
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

public class Checkout {
    private static final String TAG = Checkout.class.getSimpleName();

    public static void preload(Context context) {
    }

    public static void clearUserData(Context context) {
    }

    public void setImage(int image) {
    }

    /**
     * Posts onPaymentError(0, "Payment cancelled") to the activity if it listens.
     */
    public void open(final Activity activity, JSONObject options) {
        Log.i(TAG, "open() answers unpaid");
        if (activity instanceof PaymentResultListener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ((PaymentResultListener) activity).onPaymentError(0, "Payment cancelled");
                }
            });
        }
    }
}
