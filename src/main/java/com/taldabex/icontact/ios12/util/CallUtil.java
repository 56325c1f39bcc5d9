package com.taldabex.icontact.ios12.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;

import com.taldabex.icontact.ios12.App;

/**
 * Starts calls and messages from the application context, and gives the short key vibration.
 */
public class CallUtil {
    private static final long VIBRATE_TIME = 50;

    @SuppressLint("MissingPermission")
    public static void callPhone(String number) {
        // "#" would start a URI fragment, so it is encoded; the rest of the number stays as typed.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number.replace("#", Uri.encode("#"))));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getContext().startActivity(intent);
    }

    public static void sendSMS(String number) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getContext().startActivity(intent);
    }

    /**
     * Always vibrates: the keypad checks the STATE_VIBRATE setting itself before calling this.
     */
    @SuppressLint("MissingPermission")
    public static void runVibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_TIME);
        }
    }

    private CallUtil() {
    }
}
