/*
 * Lets the user edit their name and phone number, prefilled from LoginManager, and saves them
 * through the profile update API. Submitting first checks for an active network, then validates
 * both fields, then sends the request behind a progress dialog. Only after the server accepts are
 * the new values stored locally and the settings container switched to GeneralFragment. A 401 logs
 * the user out, and other errors show the server's error text.
 */
package com.tornevo.core.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tornevo.core.R;
import com.tornevo.core.model.StatusResponseModel;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.FormValidator;
import com.tornevo.core.utils.LoginManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends CustomFragment {

    Activity activity;
    EditText name, number;
    RelativeLayout noInternet, nameLayout;
    LoginManager loginManager;
    LinearLayout layout;
    SwipeRefreshLayout gRefresh;
    Button submit;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root=inflater.inflate(R.layout.fragment_profile, container, false);
        // Toasts, dialogs and isInternet all use this activity, so it must be set before the
        // submit button can be pressed.
        activity=getLifecycleActivity();
        loginManager=new LoginManager(activity);
        name=root.findViewById(R.id.general_name);
        number=root.findViewById(R.id.general_mobile_no);
        submit=root.findViewById(R.id.submit);
        gRefresh=root.findViewById(R.id.general_refresh);
        layout=root.findViewById(R.id.layout);
        noInternet=root.findViewById(R.id.general_no_internet);
        nameLayout=root.findViewById(R.id.name_layout);

        // These fields show the stored values, which are overwritten only after a successful
        // update.
        name.setText(loginManager.getName());
        number.setText(loginManager.getNumber());

        submit.setOnClickListener(v -> {
            if(isInternet()){
                // This local LoginManager, built from getContext, shadows the field and supplies
                // the user id and photo for the request.
                LoginManager loginManager=new LoginManager(getContext());
                // The name is checked as typed, the phone only after trimming; both are sent
                // exactly as typed.
                if(name.getText().toString().isEmpty()){
                    Toast.makeText(activity, "Your Name cannot be blank", Toast.LENGTH_SHORT).show();
                }else if(!FormValidator.INSTANCE.validPhone(number.getText().toString().trim())){
                    Toast.makeText(activity, activity.getResources().getString(R.string.please_enter_your_phone_number_validation), Toast.LENGTH_SHORT).show();
                }else {
                    // The dialog is dismissed in both callbacks, so it closes whether the call
                    // succeeds, errors or fails.
                    ProgressDialog dialog=new ProgressDialog(activity);
                    dialog.setTitle("Updating Profile");
                    dialog.setMessage("Please wait...");
                    dialog.show();
                    // Sends the user id, the edited name and number, and the stored photo
                    // unchanged.
                    RetrofitClient.getInstance().getApi().
                            updateProfile(loginManager.getUserId(), name.getText().toString(), number.getText().toString(), loginManager.getPhoto()).
                            enqueue(new Callback<StatusResponseModel>() {
                                @Override
                                public void onResponse(@NonNull Call<StatusResponseModel> call, @NonNull Response<StatusResponseModel> response) {
                                    dialog.dismiss();
                                    // A successful response with no body only closes the dialog;
                                    // nothing is saved and the screen stays.
                                    if (response.isSuccessful()) {
                                        if (response.body() != null) {
                                            // Local values are written only here, so a rejected
                                            // update leaves the stored name and number as they
                                            // were.
                                            loginManager.setName(name.getText().toString());
                                            loginManager.setNumber(number.getText().toString());
                                            Toast.makeText(activity,response.body().getMessage(),Toast.LENGTH_LONG).show();
                                            // Pops the current entry and then pushes a new
                                            // GeneralFragment; the state-loss commit lets this run
                                            // even if the response arrives after the activity has
                                            // saved its state. A screen already left stays left.
                                            if (getLifecycleActivity() != null) {
                                                getLifecycleActivity().getSupportFragmentManager().popBackStack();
                                                getLifecycleActivity().getSupportFragmentManager().beginTransaction()
                                                        .addToBackStack("GeneralFragment").replace(R.id.setting_fragment_container,new GeneralFragment()).commitAllowingStateLoss();
                                            }
                                        }
                                    } else if (401 == response.code()) {
                                        // A 401 shows no message here; logout handles the session
                                        // end.
                                        logout();
                                    } else {
                                        Toast.makeText(activity, AppUtil.errorText(response.errorBody()), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(@NonNull Call<StatusResponseModel> call, @NonNull Throwable t) {
                                    dialog.dismiss();
                                    // Network or parsing failures show the throwable's message as
                                    // is.
                                    Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }else {
                // Offline submits show a cancellable dialog and send nothing.
                AlertDialog.Builder alertDialog=new AlertDialog.Builder(activity);
        alertDialog.setMessage("No Internet Connection");
        alertDialog.setCancelable(true).setPositiveButton("Ok", (dialog1, whichButton) -> {
            dialog1.dismiss();
        }).create().show();
            }
        });
        nameLayout.setVisibility(View.VISIBLE);
        return root;
    }

    /**
     * True whenever any active network exists; this does not check that the server can be reached.
     */
    private Boolean isInternet(){
        ConnectivityManager cm=(ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo()!=null;
    }

}
