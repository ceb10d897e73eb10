package com.tornevo.core.fragment;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;

/**
 * Base of the signed-in screens: the app preferences and the signed-in user are ready from
 * onAttach, so before any view is created.
 */
public class CustomFragment extends Fragment {

    protected SharedPreferences sharedPreferences;
    protected LoginManager loginManager;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        sharedPreferences = AppUtil.getAppPreferences(context);
        loginManager = new LoginManager(context);
        // Every later call carries this user's id as the User-Id header. A null id, when nobody is
        // signed in, sends no header.
        RetrofitClient.userId = loginManager.getUserId();
    }

    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    /**
     * Ends the session: the stored sign-in is cleared and the signed-in screens are closed.
     */
    protected void logout() {
        loginManager.logout();
        // This is cleared as well, so calls made after logout carry no User-Id header.
        RetrofitClient.userId = null;
        // Closes every activity in this task. The null check covers a fragment that was already
        // detached when a reply came in.
        if (getActivity() != null) getActivity().finishAffinity();
    }
}
