/*
 * Shows the signed-in user's general profile (name, phone, email, username) and lets them change
 * their name. onViewCreated wires the links and the swipe-to-refresh, then calls loadLayout, which
 * registers the save handler and fetches details with getUserDetails. The response fills the
 * fields and stores userId, which the save handler later passes to updateName. A 401 from either
 * request shows a session-timeout toast and calls logout(); other failures hide the content and
 * show the no-internet view.
 */
package com.tornevo.core.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tornevo.core.R;
import com.tornevo.core.activity.DeveloperAccessActivity;
import com.tornevo.core.databinding.FragmentGeneralBinding;
import com.tornevo.core.model.GeneralModel;
import com.tornevo.core.model.GeneralResponse;
import com.tornevo.core.model.UpdateNameResponse;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen whose views are all reached through the view binding; network callbacks write to those
 * views when they return.
 */
public class GeneralFragment extends CustomFragment {

    /**
     * Captured in onViewCreated and used by the network callbacks for toasts and resources.
     */
    Activity activity;
    /**
     * Server-side id of the user as returned in the details response; null until the first
     * successful load.
     */
    private String userId;
    FragmentGeneralBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentGeneralBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activity = getLifecycleActivity();
        // Swaps the settings container to the profile screen under the back-stack name
        // "UpdateProfile", so Back returns here; commitAllowingStateLoss avoids an exception if
        // the state was already saved, at the cost of the change possibly being lost on restore.
        binding.updateProfile.setOnClickListener(view1 -> getLifecycleActivity().getSupportFragmentManager().beginTransaction().addToBackStack("UpdateProfile").replace(R.id.setting_fragment_container, new ProfileFragment()).commitAllowingStateLoss());

        // A pull-to-refresh runs the same load path as the first display.
        binding.generalRefresh.setOnRefreshListener(this::loadLayout);

        binding. updatePassword.setOnClickListener(view12 -> getLifecycleActivity().getSupportFragmentManager().beginTransaction().addToBackStack("Security").replace(R.id.setting_fragment_container, new SecurityFragment()).commitAllowingStateLoss());

        SpannableString updatePasswordText = new SpannableString("Update Password");
        // The span covers the whole text, e.g. 0 to 15 for "Update Password", so every character
        // is underlined.
        updatePasswordText.setSpan(new UnderlineSpan(), 0, updatePasswordText.length(), 0);
        binding.updatePassword.setText(updatePasswordText);

        SpannableString developerAccessText = new SpannableString(activity.getResources().getString(R.string.developer_access));
        developerAccessText.setSpan(new UnderlineSpan(), 0, developerAccessText.length(), 0);
        binding.developerAccess.setText(developerAccessText);

        SpannableString updateProfileText = new SpannableString("Update Profile");
        updateProfileText.setSpan(new UnderlineSpan(), 0, updateProfileText.length(), 0);
        binding.updateProfile.setText(updateProfileText);

        // The developer-access link only appears when the stored ACTIVATE_SCREENSHOT flag is true;
        // a missing key counts as false.
        binding.developerAccess.setVisibility(sharedPreferences.getBoolean("ACTIVATE_SCREENSHOT", false) ? View.VISIBLE : View.GONE);
        binding.developerAccess.setOnClickListener(v -> startActivity(new Intent(activity, DeveloperAccessActivity.class)));
        loadLayout();

        // loadLayout never touches these two layouts, so hiding them here keeps them hidden for
        // good.
        binding.emailLayout.setVisibility(View.GONE);
        binding.passwordLayout.setVisibility(View.GONE);

    }

    /**
     * Runs on first display and on every refresh; with a network it starts the spinner, registers
     * the save handler and requests details, otherwise it goes straight to the no-internet state.
     */
    private void loadLayout() {
        if (isInternet()) {
            binding.generalRefresh.setRefreshing(true);
            // Each load sets a new listener that replaces the previous one, so repeated refreshes
            // don't stack handlers.
            binding.generalSave.setOnClickListener(view -> {

                if (isInternet()) {
                        binding.generalName.setCursorVisible(false);

                        // Only a zero-length name is rejected; a name of spaces passes and is sent
                        // as-is.
                        if (binding.generalName.getText().toString().isEmpty()) {
                            Toast.makeText(getLifecycleActivity(), "Your Name cannot be blank", Toast.LENGTH_SHORT).show();
                        } else {
                            // The dialog blocks the screen until either callback below dismisses
                            // it.
                            ProgressDialog dialog = new ProgressDialog(getLifecycleActivity());
                            dialog.setTitle("Updating Name");
                            dialog.setMessage("Please wait...");
                            dialog.show();

                            // userId is only set once getUserDetails succeeds; the save button
                            // sits in general_layout, which stays hidden until then.
                            RetrofitClient.getInstance().getApi().updateName(userId, binding.generalName.getText().toString()).enqueue(new Callback<UpdateNameResponse>() {
                                @Override
                                public void onResponse(@NonNull Call<UpdateNameResponse> call, @NonNull Response<UpdateNameResponse> response) {                                      if (response.isSuccessful()) {
                                        if (response.body().getData() != null) {
                                            loginManager.setName(binding.generalName.getText().toString());
                                            Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    } else if (401 == response.code()) {
                                        Toast.makeText(activity, activity.getResources().getString(R.string.session_timeout), Toast.LENGTH_SHORT).show();
                                        logout();
                                    } else {
                                        // Other HTTP errors show the text AppUtil extracts from
                                        // the error body.
                                        Toast.makeText(activity, AppUtil.errorText(response.errorBody()), Toast.LENGTH_SHORT).show();
                                    }
                                    // Runs after every branch, including the 401 path, so the
                                    // dialog never outlives the request.
                                    dialog.dismiss();
                                }

                                @Override
                                public void onFailure(@NonNull Call<UpdateNameResponse> call, @NonNull Throwable t) {
                                    // Network or parsing failure: the exception message goes
                                    // straight into the toast.
                                    dialog.dismiss();
                                    Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }


                } else {
                    // Shown when connectivity dropped between loading and pressing save; nothing
                    // is sent.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
                    builder.setMessage("No Internet Connection")
                            .setCancelable(true)
                            .setPositiveButton("Ok", (dialog, which) -> dialog.dismiss()).create().show();
                }
            });
            // The stored id is parsed as an int, so a non-numeric value throws
            // NumberFormatException before any request is made.
            RetrofitClient.getInstance().getApi().getUserDetails(Integer.parseInt(loginManager.getUserId())).enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(@NonNull Call<GeneralResponse> call, @NonNull Response<GeneralResponse> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getData() != null) {
                            // Only the first entry is used; an empty list makes get(0) throw.
                            List<GeneralModel> generalList = response.body().getData();
                            binding.generalName.setText(generalList.get(0).getName());
                            binding.generalMobileNo.setText(generalList.get(0).getPhone());
                            binding.generalEmailId.setText(generalList.get(0).getEmail());
                            binding.generalUserName.setText(generalList.get(0).getUsername());
                            // Accounts with an empty password get no update-password link.
                            if (generalList.get(0).getPassword().isEmpty()) {
                                binding.updatePassword.setVisibility(View.GONE);
                            } else {
                                binding.updatePassword.setVisibility(View.VISIBLE);
                            }
                            // Stored here for the save handler, which is only usable after this
                            // point.
                            userId = generalList.get(0).getId();
                            binding.generalLayout.setVisibility(View.VISIBLE);
                            binding.generalNoInternet.setVisibility(View.GONE);
                            binding.generalSave.setVisibility(View.VISIBLE);
                            // Signals the static listener, when one is set, that the name may have
                            // changed.
                            if(HomeFragment.settingsInterface != null) HomeFragment.settingsInterface.onNameChanged();
                        }
                    } else if (401 == response.code()) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.session_timeout), Toast.LENGTH_SHORT).show();
                        logout();
                    } else {
                        // A non-401 error response shows the no-internet view, but the save button
                        // keeps its earlier visibility.
                        binding.generalLayout.setVisibility(View.GONE);
                        binding.generalNoInternet.setVisibility(View.VISIBLE);
                    }
                    // Stops the spinner for success, 401 and error alike.
                    binding.generalRefresh.setRefreshing(false);
                }

                @Override
                public void onFailure(@NonNull Call<GeneralResponse> call, @NonNull Throwable t) {
                    // Request failed entirely: hide content and save, show the no-internet view.
                    binding.generalRefresh.setRefreshing(false);
                    binding.generalLayout.setVisibility(View.GONE);
                    binding.generalNoInternet.setVisibility(View.VISIBLE);
                    binding.generalSave.setVisibility(View.GONE);
                }
            });
        } else {
            // No active network: nothing is requested and the save button is hidden.
            binding.generalRefresh.setRefreshing(false);
            binding.generalLayout.setVisibility(View.GONE);
            binding.generalNoInternet.setVisibility(View.VISIBLE);
            binding.generalSave.setVisibility(View.GONE);
        }
    }

    /**
     * True whenever an active network exists; it does not check that the network is connected.
     */
    private Boolean isInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }

}
