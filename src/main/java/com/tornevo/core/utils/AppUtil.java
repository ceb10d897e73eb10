package com.tornevo.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import java.io.IOException;

import okhttp3.ResponseBody;

public class AppUtil {

    public static SharedPreferences getAppPreferences(Context context) {
        // This is one shared "app" file. The sign-in lives in LoginManager's separate "login"
        // file, so logout leaves these settings in place.
        return context.getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    /** True when any network is active, as the screens' own isInternet() checks. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    /** The toast text for a failed call: "error " and the server's error body, or why it can't be read. */
    public static String errorText(ResponseBody errorBody) {
        try {
            // string() consumes the body, so it can be read only once.
            return "error " + errorBody.string();
        } catch (IOException e) {
            // The exception's message may itself be null.
            return e.getMessage();
        }
    }
}
