/*
 * Collects facts about the device and app build into a new string map on each call: the
 * Settings.Secure ANDROID_ID, product, model and device joined by ", ", the SDK level as text, and
 * the app's version name.
 */
package helpers;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.dalravik.shayariapp.BuildConfig;

import java.util.HashMap;

/**
 * Facts about this device that the server requests carry.
 */
public class TLHelper {
    private Context mContext;

    public TLHelper(Context context) {
        mContext = context;
    }

    public HashMap<String, String> getDevice() {
        HashMap<String, String> device = new HashMap<>();
        device.put("device_id", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
        device.put("device_name", Build.PRODUCT + ", " + Build.MODEL + ", " + Build.DEVICE);
        device.put("android_version", "" + Build.VERSION.SDK_INT);
        device.put("app_version", BuildConfig.VERSION_NAME);
        return device;
    }
}
