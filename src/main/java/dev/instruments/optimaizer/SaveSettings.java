/*
 * Stores and reads string values by key in a private preferences file named settings, where an
 * empty string and a missing key look the same.
 */
package dev.instruments.optimaizer;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveSettings {
    private SharedPreferences sPref;
    private SharedPreferences.Editor spEditor;

    private Context _context;

    public SaveSettings(Context context)
    {
        _context = context;
        sPref = _context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        spEditor = sPref.edit();
    }

    public void SaveData(String key, String data)
    {
        spEditor.putString(key, data);
        // apply writes to disk in the background, but later reads see the new value at once.
        spEditor.apply();
    }

    public boolean isData(String key)
    {
        // A key saved as an empty string also reports false here.
        String result = sPref.getString(key,"");

        return !result.isEmpty();
    }

    public String GetData(String key)
    {
        return sPref.getString(key, "");
    }
}
