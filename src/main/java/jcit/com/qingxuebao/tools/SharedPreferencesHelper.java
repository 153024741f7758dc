/*
 * Opens one named private preferences file in the constructor and reads its values by key.
 */
package jcit.com.qingxuebao.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {

    private SharedPreferences sharedPreferences;

    public SharedPreferencesHelper(Context context, String name) {
        sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 读取保存的值，没有该键时返回defaultObject
     */
    public Object getSharedPreference(String key, Object defaultObject) {
        // getAll works for any stored type, so callers must cast the result; a missing key yields
        // defaultObject.
        Object value = sharedPreferences.getAll().get(key);
        return value != null ? value : defaultObject;
    }
}
