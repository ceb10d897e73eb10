/*
 * Loads the signed-in user's name, phone, email and username into views found by id and lets the
 * user change the name. onViewCreated looks the views up, then calls loadLayout, which hides the
 * content behind a "please wait" message, registers the save handler and requests details. The
 * details response fills the fields and stores userId, which the save handler passes to
 * updateName. A 401 from either request shows a session-timeout toast and calls logout(); other
 * failures show a no-response message in place of the content.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tornevo.core.R;
import com.tornevo.core.model.GeneralModel;
import com.tornevo.core.model.GeneralResponse;
import com.tornevo.core.model.UpdateNameResponse;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Views are looked up by id once in onViewCreated and reused by loadLayout and the callbacks.
 */
public class GeneralFragment2 extends CustomFragment {

    private ConstraintLayout layout;
    private TextView noInternet;
    EditText name;
    private TextView mobileNo;
    private TextView emailId;
    private TextView userName;
    /**
     * Created in onViewCreated; loadLayout builds its own LoginManager and uses that for its
     * requests and name saves.
     */
    private LoginManager loginManager;
    private Button saveProfile;
    private SwipeRefreshLayout gRefresh;
    Activity activity;
    Context context;
    /**
     * Server-side id of the user from the details response; null until the first successful load.
     */
    private String userId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the click handlers and loadLayout(); set to null on detach, so the network
        // callbacks, which may arrive later, use activity instead.
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_general_2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Needs getContext(), so it is created here once the fragment is attached.
        loginManager = new LoginManager(getContext());
        activity = getLifecycleActivity();
        layout = view.findViewById(R.id.general_layout);
        noInternet = view.findViewById(R.id.general_no_internet);
        name = view.findViewById(R.id.general_name);
        mobileNo = view.findViewById(R.id.general_mobile_no);
        emailId = view.findViewById(R.id.general_email_id);
        userName = view.findViewById(R.id.general_user_name);

        saveProfile = view.findViewById(R.id.general_save);
        gRefresh = view.findViewById(R.id.general_refresh);
        // Tapping the name field shows the cursor again; saving hides it.
        name.setOnClickListener(view1 -> name.setCursorVisible(true));

        // A pull-to-refresh repeats the full load, including the reset to the "please wait" state.
        gRefresh.setOnRefreshListener(this::loadLayout);
        loadLayout();
    }

    /**
     * With a network it resets the screen to a loading state and requests details; otherwise it
     * shows the no-internet text at once.
     */
    private void loadLayout() {
        if (isInternet()) {
            // Both the save handler and the details request below use this local instance.
            LoginManager loginManager = new LoginManager(getContext());
            gRefresh.setRefreshing(true);
            // The content and save button stay hidden until details arrive, so userId is set
            // before save can be pressed.
            layout.setVisibility(View.GONE);
            noInternet.setText(context.getResources().getString(R.string.please_wait_));
            noInternet.setVisibility(View.VISIBLE);
            saveProfile.setVisibility(View.GONE);


            // Each load replaces the previous listener, so refreshes don't stack handlers.
            saveProfile.setOnClickListener(view -> {
                if (isInternet()) {
                    name.setCursorVisible(false);

                    // Only a zero-length name is rejected; whitespace passes.
                    if (name.getText().toString().isEmpty()) {
                        Toast.makeText(context, context.getResources().getString(R.string.your_name_cannot_be_blank), Toast.LENGTH_SHORT).show();
                    } else {
                        // Blocks the screen until one of the callbacks below dismisses it.
                        ProgressDialog dialog = new ProgressDialog(context);
                        dialog.setTitle(context.getResources().getString(R.string.updating_name));
                        dialog.setMessage(context.getResources().getString(R.string.please_wait_));
                        dialog.show();

                        RetrofitClient.getInstance().getApi().updateName(userId, name.getText().toString()).enqueue(new Callback<UpdateNameResponse>() {
                            @Override
                            public void onResponse(@NonNull Call<UpdateNameResponse> call, @NonNull Response<UpdateNameResponse> response) {
                                // With a successful response and non-null data the new name is
                                // stored through LoginManager and the server message shown.
                                if (response.isSuccessful()) {
                                    if (response.body().getData() != null) {
                                        loginManager.setName(name.getText().toString());
                                        Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                } else if (401 == response.code()) {
                                    // An expired session ends in logout(); the dialog is still
                                    // dismissed afterwards.
                                    Toast.makeText(activity, activity.getResources().getString(R.string.session_timeout), Toast.LENGTH_SHORT).show();
                                    logout();
                                } else {
                                    // Any other HTTP error shows the message AppUtil reads from
                                    // the error body.
                                    Toast.makeText(activity, AppUtil.errorText(response.errorBody()), Toast.LENGTH_SHORT).show();
                                }
                                dialog.dismiss();
                            }

                            @Override
                            public void onFailure(@NonNull Call<UpdateNameResponse> call, @NonNull Throwable t) {
                                // The exception message is shown as-is when the request fails
                                // outright.
                                dialog.dismiss();
                                Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }


                } else {
                    // Connectivity lost since loading: only an alert is shown and nothing is sent.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(context.getResources().getString(R.string.no_internet_connection))
                            .setCancelable(true)
                            .setPositiveButton(context.getResources().getString(R.string.OK), (dialog, which) -> dialog.dismiss()).create().show();
                }
            });

            // The stored user id must parse as an int; otherwise NumberFormatException is thrown
            // here.
            RetrofitClient.getInstance().getApi().getUserDetails(Integer.parseInt(loginManager.getUserId())).enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull Response<GeneralResponse> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getData() != null) {
                            // Only the first entry fills the views; an empty list makes get(0)
                            // throw.
                            List<GeneralModel> generalList = response.body().getData();
                            name.setText(generalList.get(0).getName());
                            mobileNo.setText(generalList.get(0).getPhone());
                            emailId.setText(generalList.get(0).getEmail());
                            userName.setText(generalList.get(0).getUsername());
                            // Kept for the save handler's updateName call.
                            userId = generalList.get(0).getId();
                            layout.setVisibility(View.VISIBLE);
                            noInternet.setVisibility(View.GONE);
                            saveProfile.setVisibility(View.VISIBLE);
                            // Notifies the static listener, when one is set, that the name may
                            // have changed.
                            if(HomeFragment.settingsInterface != null) HomeFragment.settingsInterface.onNameChanged();
                        }
                    } else if (401 == response.code()) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.session_timeout), Toast.LENGTH_SHORT).show();
                        logout();
                    } else {
                        layout.setVisibility(View.GONE);
                        // Unlike the offline case, server errors replace the text with a
                        // no-response message.
                        noInternet.setText(activity.getResources().getString(R.string.no_response_from_server));
                        noInternet.setVisibility(View.VISIBLE);
                        saveProfile.setVisibility(View.GONE);
                    }
                    // Stops the spinner after success, 401 or error.
                    gRefresh.setRefreshing(false);
                }

                @Override
                public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                    // Failure shows the same no-response state as an error reply.
                    gRefresh.setRefreshing(false);
                    layout.setVisibility(View.GONE);
                    noInternet.setText(activity.getResources().getString(R.string.no_response_from_server));
                    noInternet.setVisibility(View.VISIBLE);
                    saveProfile.setVisibility(View.GONE);
                }
            });
        } else {
            // Offline: no request is made and the save button stays hidden.
            gRefresh.setRefreshing(false);
            layout.setVisibility(View.GONE);
            noInternet.setText(context.getResources().getString(R.string.no_internet_));
            noInternet.setVisibility(View.VISIBLE);
            saveProfile.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the service through activity, so it needs onViewCreated to have run; any active
     * network counts, connected or not.
     */
    private Boolean isInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }
}
