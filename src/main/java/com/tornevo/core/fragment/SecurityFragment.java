/*
 * Password change screen. Submit checks that both fields are filled, shows a wait dialog and sends
 * the user id and both passwords through Api.updatePassword. On success it toasts the server's
 * message and pops back; on 401 it toasts a session timeout and logs out through CustomFragment;
 * on any other status it toasts the message read from the error body. A network failure toasts the
 * exception's message.
 */
package com.tornevo.core.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.tornevo.core.R;
import com.tornevo.core.model.StatusResponseModel;
import com.tornevo.core.retrofit.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Changes the signed-in user's password; on success it returns to General.
 */
public class SecurityFragment extends CustomFragment {

    /**
     * Kept from view creation so the callbacks can still show toasts after the screen has been
     * left.
     */
    Activity activity;
    EditText current, newPassword;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_security, container, false);
        activity = getLifecycleActivity();
        current = root.findViewById(R.id.current_password);
        newPassword = root.findViewById(R.id.new_password);

        root.findViewById(R.id.submit).setOnClickListener(v -> {
            // Empty fields are refused before any request is made; whitespace-only text counts as
            // filled.
            if (current.getText().toString().isEmpty() || newPassword.getText().toString().isEmpty()) {
                Toast.makeText(activity, activity.getResources().getString(R.string.enter_both_passwords), Toast.LENGTH_SHORT).show();
                return;
            }
            ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setMessage(activity.getResources().getString(R.string.please_wait_));
            dialog.show();
            // RetrofitClient posts the callbacks to the main looper, so the views and the dialog
            // can be touched directly inside them.
            RetrofitClient.getInstance().getApi().updatePassword(loginManager.getUserId(), current.getText().toString(), newPassword.getText().toString())
                    .enqueue(new Callback<StatusResponseModel>() {
                        @Override
                        public void onResponse(@NonNull Call<StatusResponseModel> call, @NonNull Response<StatusResponseModel> response) {
                            // Dismissed first in onResponse, as in onFailure, so the dialog does
                            // not outlive the reply.
                            dialog.dismiss();
                            if (response.isSuccessful() && response.body() != null) {
                                Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_LONG).show();
                                // getLifecycleActivity() is null once the fragment is detached,
                                // for example after Back before the reply arrives, and then
                                // nothing is popped.
                                if (getLifecycleActivity() != null) getLifecycleActivity().getSupportFragmentManager().popBackStack();
                            } else if (401 == response.code()) {
                                Toast.makeText(activity, activity.getResources().getString(R.string.session_timeout), Toast.LENGTH_SHORT).show();
                                // Clears the stored sign-in and RetrofitClient.userId, then
                                // finishes the task's activities.
                                logout();
                            } else {
                                // A non-2xx body is parsed as StatusResponseModel for its message,
                                // as with a wrong current password.
                                StatusResponseModel error = new Gson().fromJson(response.errorBody().charStream(), StatusResponseModel.class);
                                Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<StatusResponseModel> call, @NonNull Throwable t) {
                            dialog.dismiss();
                            Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        });
        return root;
    }
}
