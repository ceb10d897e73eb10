/*
 * Launcher activity that shows activity_main and puts HomeFragment into setting_fragment_container
 * on a fresh start.
 */
package com.tornevo.core.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tornevo.core.R;
import com.tornevo.core.fragment.HomeFragment;

/** The launcher: hosts the signed-in screens in setting_fragment_container, Home first. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the existing fragments, so adding Home again
        // would place a second Home over them.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.setting_fragment_container, new HomeFragment()).commit();
        }
    }
}
