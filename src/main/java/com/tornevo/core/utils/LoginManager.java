/*
 * Wraps the "login" preferences file, which holds the signed-in user's id, name, number and photo.
 * Signing in writes all four, the settings screens update the name and the number, and logout
 * clears the file. The getters return null for any key that was never stored or has been cleared.
 */
package com.tornevo.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the signed-in user (id, name, number and photo) in its own preferences file.
 */
public class LoginManager {

    private final SharedPreferences preferences;

    public LoginManager(Context context) {
        // This file is separate from the "app" preferences, so clear() on logout leaves the flags
        // and the cached products alone.
        preferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    /** Stores the user that signing in returned. */
    public void login(String userId, String name, String number, String photo) {
        preferences.edit().putString("USER_ID", userId).putString("NAME", name)
                .putString("NUMBER", number).putString("PHOTO", photo).apply();
    }

    /** Forgets the signed-in user. */
    public void logout() {
        // apply() commits in memory at once, so getUserId() returns null right afterwards, before
        // the disk write ends.
        preferences.edit().clear().apply();
    }

    public String getUserId() {
        return preferences.getString("USER_ID", null);
    }

    public String getName() {
        return preferences.getString("NAME", null);
    }

    public void setName(String name) {
        preferences.edit().putString("NAME", name).apply();
    }

    public String getNumber() {
        return preferences.getString("NUMBER", null);
    }

    public void setNumber(String number) {
        preferences.edit().putString("NUMBER", number).apply();
    }

    public String getPhoto() {
        return preferences.getString("PHOTO", null);
    }
}
