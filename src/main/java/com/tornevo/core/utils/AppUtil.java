package com.tornevo.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

public class AppUtil {

    public static SharedPreferences getAppPreferences(Context context) {
        return context.getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    /** True when any network is active, as the screens' own isInternet() checks. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }
}
