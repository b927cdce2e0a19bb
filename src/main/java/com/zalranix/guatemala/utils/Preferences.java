package com.zalranix.guatemala.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores licence plates as one semicolon-separated string under PLACAS in the private SAVE
 * preferences.
 */
public class Preferences {

    private final SharedPreferences preferences;

    public Preferences(Context context) {
        preferences = context.getSharedPreferences("SAVE", Context.MODE_PRIVATE);
    }

    public void setPlacas(String placa) {
        String value = preferences.getString("PLACAS", "");
        // New plates go in front, so adding "A1" and then "B2" gives "B2;A1;". The duplicate check
        // is a substring match on the whole stored string.
        if (!value.contains(placa))
            preferences.edit().putString("PLACAS", placa + ";" + preferences.getString("PLACAS", "")).apply();
    }

    public String getPlacas() {
        return preferences.getString("PLACAS", null);
    }

    public void clearPlacas() {
        // Passing null removes the key, so getPlacas returns null afterwards and the next
        // setPlacas starts from "".
        preferences.edit().putString("PLACAS", null).apply();
    }
}
