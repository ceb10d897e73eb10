/*
 * Shows one switch as the whole screen, bound to the ACTIVATE_SCREENSHOT flag in the app
 * preferences. It starts from the stored value, which is false when absent, and each toggle writes
 * the new value back.
 */
package com.tornevo.core.activity;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.tornevo.core.R;
import com.tornevo.core.utils.AppUtil;

/** One switch for the ACTIVATE_SCREENSHOT preference; turning it off ends developer access. */
public class DeveloperAccessActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = AppUtil.getAppPreferences(this);
        SwitchCompat access = new SwitchCompat(this);
        access.setText(R.string.developer_access);
        access.setPadding(48, 48, 48, 48);
        access.setChecked(preferences.getBoolean("ACTIVATE_SCREENSHOT", false));
        // apply() updates the in-memory value at once, so readers see the change before the disk
        // write finishes.
        access.setOnCheckedChangeListener((button, checked) -> preferences.edit().putBoolean("ACTIVATE_SCREENSHOT", checked).apply());
        setContentView(access);
    }
}
