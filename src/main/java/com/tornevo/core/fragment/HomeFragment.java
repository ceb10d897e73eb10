/*
 * Home screen built from fragment_home, showing the name stored in LoginManager. Its two buttons
 * open NewCombinedStudyFragment or GeneralFragment in MainActivity's container. The static
 * settingsInterface hook lets other screens make the name view re-read the stored name after they
 * change it.
 */
package com.tornevo.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tornevo.core.R;

/**
 * The home screen: the signed-in user's name, and the ways to Study and to Settings.
 */
public class HomeFragment extends CustomFragment {

    /** Lets other screens ask the home screen to show the stored name again. */
    public interface SettingsInterface {
        void onNameChanged();
    }

    public static SettingsInterface settingsInterface;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        TextView name = root.findViewById(R.id.home_name);
        name.setText(loginManager.getName());
        // Replaced on every view creation, so the hook points at the newest name view; it re-reads
        // LoginManager rather than taking the name as an argument.
        settingsInterface = () -> name.setText(loginManager.getName());
        root.findViewById(R.id.home_study).setOnClickListener(v -> open("Study", new NewCombinedStudyFragment()));
        root.findViewById(R.id.home_settings).setOnClickListener(v -> open("Settings", new GeneralFragment()));
        return root;
    }

    private void open(String name, Fragment fragment) {
        // addToBackStack(name) lets Back return to Home, whose view is then rebuilt and reads the
        // stored name again. commitAllowingStateLoss lets a tap commit even after the activity
        // state is saved.
        getLifecycleActivity().getSupportFragmentManager().beginTransaction().addToBackStack(name)
                .replace(R.id.setting_fragment_container, fragment).commitAllowingStateLoss();
    }
}
