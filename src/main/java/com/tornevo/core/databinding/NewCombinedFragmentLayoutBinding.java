/*
 * Typed references to the title, the tab strip and the ViewPager of new_combined_fragment_layout.
 * That layout's root must be a LinearLayout for the cast in the constructor to succeed.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tornevo.core.R;

/** View binding of new_combined_fragment_layout.xml, as the view binding generator makes it. */
public final class NewCombinedFragmentLayoutBinding {

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TabLayout studyTabs;
    @NonNull
    public final ViewPager studyTabsViewPager;
    @NonNull
    public final TextView title;

    private NewCombinedFragmentLayoutBinding(@NonNull View root) {
        rootView = (LinearLayout) root;
        studyTabs = root.findViewById(R.id.study_tabs);
        studyTabsViewPager = root.findViewById(R.id.study_tabs_viewPager);
        title = root.findViewById(R.id.title);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NewCombinedFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated against parent for its layout params but never attached here, so attachment
        // happens once, on the next line, and only when requested.
        View root = inflater.inflate(R.layout.new_combined_fragment_layout, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws
        // NullPointerException.
        if (attachToParent) parent.addView(root);
        return new NewCombinedFragmentLayoutBinding(root);
    }
}
