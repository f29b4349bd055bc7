/*
 * Listens for SMS-received broadcasts and searches each message part for a standalone four-digit
 * number. It sends the first one found as an in-process local broadcast, then stops.
 */
package org.rentario.unnati.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives incoming SMS and hands the first 4-digit code in a message to ActivityVerifyOtp as the
 * "otp" broadcast, with the code as extra "message".
 */
public class SmsReceiver extends BroadcastReceiver {

    private static final String TAG = SmsReceiver.class.getSimpleName();
    /**
     * Word boundaries keep longer digit runs out, so "OTP 4821." yields 4821 while "123456" yields
     * nothing.
     */
    private static final Pattern OTP_PATTERN = Pattern.compile("\\b(\\d{4})\\b");

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions delivered to this receiver are ignored.
        if (!Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            return;
        }
        // Each part returned for the intent is searched on its own, in order.
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            Matcher matcher = OTP_PATTERN.matcher(message.getMessageBody());
            if (matcher.find()) {
                Log.i(TAG, "otp found in sms");
                Intent otpIntent = new Intent("otp");
                otpIntent.putExtra("message", matcher.group(1));
                LocalBroadcastManager.getInstance(context).sendBroadcast(otpIntent);
                // Returning here means later parts and any later codes are never broadcast.
                return;
            }
        }
    }
}
