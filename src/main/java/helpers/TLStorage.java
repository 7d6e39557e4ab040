package helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import config.API;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * String settings kept in the shared preferences named API.PREF_NAME. An unset key reads as "".
 */
public class TLStorage {
    private SharedPreferences pref;

    public TLStorage(Context context) {
        pref = context.getSharedPreferences(API.PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getValueString(String key) {
        return pref.getString(key, "");
    }

    public void setValueString(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    /**
     * Category id to name, from the JSON object stored under "cat"; empty when nothing is stored.
     */
    public HashMap<String, String> getCategory() {
        HashMap<String, String> list = new HashMap<>();
        String cat = getValueString("cat");
        if (cat.isEmpty()) {
            return list;
        }
        try {
            JSONObject obj = new JSONObject(cat);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                list.put(key, obj.getString(key));
            }
        } catch (JSONException e) {
            Log.d("TLStorage", "Error while reading categories- " + e.getMessage());
        }
        return list;
    }
}
