/*
 * Holds typed references to the views of fragment_general, each looked up once by id from the
 * inflated root. General's code can then reach the name field, the save button, the refresh layout
 * and the labels without repeated lookups. inflate() is the only way to build it, because the
 * constructor is private.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tornevo.core.R;

/** View binding of fragment_general.xml, as the view binding generator makes it. */
public final class FragmentGeneralBinding {

    @NonNull
    private final SwipeRefreshLayout rootView;
    @NonNull
    public final TextView developerAccess;
    @NonNull
    public final LinearLayout emailLayout;
    @NonNull
    public final TextView generalEmailId;
    @NonNull
    public final LinearLayout generalLayout;
    @NonNull
    public final TextView generalMobileNo;
    @NonNull
    public final EditText generalName;
    @NonNull
    public final TextView generalNoInternet;
    @NonNull
    public final SwipeRefreshLayout generalRefresh;
    @NonNull
    public final Button generalSave;
    @NonNull
    public final TextView generalUserName;
    @NonNull
    public final LinearLayout passwordLayout;
    @NonNull
    public final TextView updatePassword;
    @NonNull
    public final TextView updateProfile;

    private FragmentGeneralBinding(@NonNull View root) {
        // The layout's root must be a SwipeRefreshLayout, or this cast throws ClassCastException.
        rootView = (SwipeRefreshLayout) root;
        // findViewById returns null for an id the layout lacks, so each @NonNull holds only while
        // fragment_general keeps all these ids.
        developerAccess = root.findViewById(R.id.developer_access);
        emailLayout = root.findViewById(R.id.email_layout);
        generalEmailId = root.findViewById(R.id.general_email_id);
        generalLayout = root.findViewById(R.id.general_layout);
        generalMobileNo = root.findViewById(R.id.general_mobile_no);
        generalName = root.findViewById(R.id.general_name);
        generalNoInternet = root.findViewById(R.id.general_no_internet);
        // The refresh layout is the root itself, so generalRefresh and getRoot() return the same
        // object.
        generalRefresh = rootView;
        generalSave = root.findViewById(R.id.general_save);
        generalUserName = root.findViewById(R.id.general_user_name);
        passwordLayout = root.findViewById(R.id.password_layout);
        updatePassword = root.findViewById(R.id.update_password);
        updateProfile = root.findViewById(R.id.update_profile);
    }

    @NonNull
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentGeneralBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the caller must add getRoot() to its
        // container, for example by returning it from onCreateView.
        return new FragmentGeneralBinding(inflater.inflate(R.layout.fragment_general, null, false));
    }
}
