/*
 * Builds a tabbed study screen whose tabs, titles and pages all come from one list of labels, and
 * refreshes a cached product list in the background. The label list starts full, is pruned by
 * emptiness checks on two view models, and then backs a pager adapter that reads it directly. The
 * list must therefore be built after both view models exist and before the adapter is attached.
 * Separately, the cached product JSON is read from shared preferences, and a network call writes a
 * fresh copy under the same key.
 */
package com.tornevo.core.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.tornevo.core.R;
import com.tornevo.core.databinding.NewCombinedFragmentLayoutBinding;
import com.tornevo.core.model.ProductDataItem;
import com.tornevo.core.model.ProductResponse;
import com.tornevo.core.retrofit.Api;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.viewmodel.StoreViewModel;
import com.tornevo.core.viewmodel.StudyMaterialViewModel;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class NewCombinedStudyFragment extends CustomFragment {
    /**
     * Ordered tab labels: entry i gives tab i its title and, through getFragment, its page type.
     */
    public ArrayList<String> fragments;
    private StudyMaterialViewModel studyMaterialViewModel;
    private StoreViewModel storeViewModel;
    private Activity activity;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private PagerAdapter mAdapter;
    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;
    private Api api;
    private Type type;
    private NewCombinedFragmentLayoutBinding binding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.binding = NewCombinedFragmentLayoutBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Captured here so the asynchronous product callback can show its toast.
        activity = getLifecycleActivity();
        tabLayout = view.findViewById(R.id.study_tabs);
        viewPager = view.findViewById(R.id.study_tabs_viewPager);
        sharedpreferences = AppUtil.getAppPreferences(getLifecycleActivity());
        // Kept as a field because the fetch callback reuses it to write the product cache.
        editor = sharedpreferences.edit();
        api = RetrofitClient.getInstance().getApi();
        fragments = new ArrayList<>();
        // Both view models are scoped to this fragment, so the emptiness checks read state owned
        // by this screen.
        studyMaterialViewModel = new ViewModelProvider(this).get(StudyMaterialViewModel.class);
        storeViewModel = new ViewModelProvider(this).get(StoreViewModel.class);

        // Must follow the view model setup above, because the emptiness checks query them, and
        // precede the adapter, which reads the finished list.
        populateFragmentList();

        binding.title.setText(getResources().getString(R.string.books));
        getProducts();
        // Only updates the cache; the tabs built below do not wait for this call.
        fetchProducts();

        mAdapter = new PagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(mAdapter);
        // Count minus one keeps every page alive: with 4 tabs the limit is 3, so all four stay
        // created; with 0 or 1 tabs it stays at 1.
        int pageLimit = mAdapter.getCount() > 1 ? (mAdapter.getCount() - 1) : 1;
        viewPager.setOffscreenPageLimit(pageLimit);
        tabLayout.setupWithViewPager(viewPager);
        // Swipes move the selected tab, and the next listener lets a tab tap switch the page.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    /**
     * With no cached value getString returns null and Gson's fromJson returns null, so the decoded
     * list is only logged when present.
     */
    public void getProducts() {
        type = new TypeToken<List<ProductDataItem>>() {}.getType();
        List<ProductDataItem> product = new Gson().fromJson(sharedpreferences.getString("STORE_LIST_DATA", null), type);
        if (product != null)
            Timber.e("true");
    }

    /**
     * Offline, a toast is shown and no request is made. A successful response with a body
     * overwrites the cache. A 401 shows a session timeout and logs out. Other codes and failures
     * change nothing.
     */
    public void fetchProducts() {
        if (AppUtil.isNetworkAvailable(getLifecycleActivity())) {
            api.getProducts().enqueue(new Callback<ProductResponse>() {
                @Override
                public void onResponse(@NonNull Call<ProductResponse> call, @NonNull Response<ProductResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        editor.putString("STORE_LIST_DATA", new Gson().toJson(response.body().getData()));
                        // commit writes synchronously, so a later getProducts call sees the new
                        // JSON.
                        editor.commit();
                    } else if (401 == response.code()) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.session_timeout), Toast.LENGTH_SHORT).show();
                        logout();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ProductResponse> call, @NonNull Throwable t) {
                }
            });
        } else {
            Toast.makeText(getLifecycleActivity(), getLifecycleActivity().getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }

    }

    private void checkSingleFragment() {
        binding.title.setText("Books");
    }

    /**
     * If building or pruning throws, the list falls back to a single Books tab, or to no tabs when
     * the store is empty.
     */
    private void populateFragmentList() {
        try {
            addAllFragments();
            eliminateRemaining();
        } catch (Exception e) {
            e.printStackTrace();
            fragments.clear();
            if(!isStoreEmpty()) fragments.add("Books");
        }
    }

    private boolean isStudyMaterialEmpty() {
        // Each of these checks queries its view model twice, once for the log and once for the
        // returned flag.
        Timber.e(String.valueOf(studyMaterialViewModel.isStudyMaterialEmpty()));
        return studyMaterialViewModel.isStudyMaterialEmpty();
    }

    private boolean isEBooksEmpty() {
        Timber.e(String.valueOf(studyMaterialViewModel.isEBooksEmpty()));
        return studyMaterialViewModel.isEBooksEmpty();
    }

    private boolean isNotesEmpty() {
        Timber.e(String.valueOf(studyMaterialViewModel.isNotesEmpty()));
        return studyMaterialViewModel.isNotesEmpty();
    }

    private boolean isStoreEmpty() {
        Timber.e(String.valueOf(storeViewModel.isStoreEmpty()));
        return storeViewModel.isStoreEmpty();
    }

    private boolean isWebStoreEmpty() {
        Timber.e(String.valueOf(studyMaterialViewModel.isWebStoreEmpty()));
        return studyMaterialViewModel.isWebStoreEmpty();
    }

    /**
     * Each remove drops only the first matching label. With nothing empty, all five entries stay.
     * With only the store empty, one Books entry goes and the remaining four fit the limit of 4.
     */
    private void eliminateRemaining() {
        if (isWebStoreEmpty()) fragments.remove("Books");
        if (isStoreEmpty()) fragments.remove("Books");
        if (isNotesEmpty()) fragments.remove("Notes");
        if (isEBooksEmpty()) fragments.remove("E-Books");
        if (isStudyMaterialEmpty()) fragments.remove("Syllabus");
        // Keeps at most 5 entries, or 4 when the store is empty; entries past the limit are
        // dropped one by one from the end.
        while (fragments.size() > 5 - emptyCount()) {
            fragments.remove(fragments.size() - 1);
        }
    }

    /**
     * Gives 1 when the store is empty, which lowers the tab limit from 5 to 4.
     */
    private int emptyCount() {
        return isStoreEmpty() ? 1 : 0;
    }

    /**
     * The order of these adds is the left-to-right tab order.
     */
    private void addAllFragments() {
        fragments.add("Books");
        fragments.add("Books");
        fragments.add("Notes");
        fragments.add("E-Books");
        fragments.add("Syllabus");
    }

    /**
     * Labels are matched ignoring case; any label not matched, such as E-Books, falls through to
     * EBookFragment.
     */
    private Fragment getFragment(int position) {
        String type = fragments.get(position);
        if (type.equalsIgnoreCase("Notes")) return new ClassNotesFragment();
        else if (type.equalsIgnoreCase("Syllabus")) return new SyllabusFragment();
        else if (type.equalsIgnoreCase("Books")) return new StoreFragment();
        else if (type.equalsIgnoreCase("Books")) return new StoreFragment();
        else return new EBookFragment();
    }

    /**
     * Pages are held in the child fragment manager, and getItem runs only the first time a
     * position is needed; with this behaviour only the visible page is resumed.
     */
    private class PagerAdapter extends FragmentPagerAdapter {
        PagerAdapter(FragmentManager fm) {
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }
        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }
        @Override
        public int getCount() {
            return fragments.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return fragments.get(position);
        }
    }

}
