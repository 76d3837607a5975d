/*
 * Reads and watches device state for the game: wired or Bluetooth audio, charging and battery
 * level, and window brightness. Each register method first unregisters its previous receiver, so
 * at most one headset and one battery receiver is live, held in static fields. Receivers are
 * registered and unregistered on the application context, so both calls use the same context
 * whichever one the caller passes.
 */
package app.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.WindowManager;

import com.bytedance.ttgame.rocketapi.callback.StateChangedCallback;

/**
 * Headset, battery and screen brightness for the game; one receiver of each kind at a time.
 */
public class DeviceSensorHelper {
    private static BroadcastReceiver headsetReceiver;
    private static BroadcastReceiver batteryReceiver;

    public static boolean isHeadsetPlugged(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am.isWiredHeadsetOn() || am.isBluetoothA2dpOn();
    }

    public static void headsetRegisterReceiver(Context context, final StateChangedCallback callback) {
        // Drops any earlier receiver, so a second call replaces the listener rather than adding
        // one.
        headsetUnregisterReceiver(context);
        headsetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // ACTION_HEADSET_PLUG carries state 1 when plugged and 0 when unplugged; a missing
                // extra counts as unplugged.
                callback.onStateChanged(intent.getIntExtra("state", 0) == 1);
            }
        };
        context.getApplicationContext().registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    public static void headsetUnregisterReceiver(Context context) {
        if (headsetReceiver != null) {
            context.getApplicationContext().unregisterReceiver(headsetReceiver);
            // Cleared so a repeated unregister does nothing; unregistering a receiver twice would
            // throw IllegalArgumentException.
            headsetReceiver = null;
        }
    }

    private static Intent batteryStatus(Context context) {
        // ACTION_BATTERY_CHANGED is sticky, so registering a null receiver returns the last
        // broadcast without listening.
        return context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static boolean isCharging(Context context) {
        Intent status = batteryStatus(context);
        // EXTRA_PLUGGED is 0 on battery and nonzero for any power source.
        return status != null && status.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    public static void batteryRegisterReceiver(Context context, final StateChangedCallback callback) {
        batteryUnregisterReceiver(context);
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Only connect and disconnect reach this receiver, so any action other than
                // connect means unplugged.
                callback.onStateChanged(Intent.ACTION_POWER_CONNECTED.equals(intent.getAction()));
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        context.getApplicationContext().registerReceiver(batteryReceiver, filter);
    }

    public static void batteryUnregisterReceiver(Context context) {
        if (batteryReceiver != null) {
            context.getApplicationContext().unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
    }

    /** 0..1, or -1 when unknown. */
    public static double getBatteryLevel(Context context) {
        Intent status = batteryStatus(context);
        if (status == null) {
            return -1;
        }
        int scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Level 45 at scale 100 gives 0.45; a zero or missing scale gives -1 instead of dividing
        // by zero.
        return scale <= 0 ? -1 : (double) status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) / scale;
    }

    /** The window's brightness (0..1); a window that follows the system reads the system's. */
    public static float getScreenBrightness(Activity activity) {
        float value = activity.getWindow().getAttributes().screenBrightness;
        // A negative value means the window follows the system setting.
        if (value >= 0) {
            return value;
        }
        // The system setting runs 0..255, so 128 gives about 0.5; a missing setting reads as full.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
    }

    public static void setScreenBrightness(Activity activity, float value) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = value;
        activity.getWindow().setAttributes(params);
    }
}
