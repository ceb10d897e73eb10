/*
 * Parses the product list stored as JSON under STORE_LIST_DATA in the app preferences each time it
 * is asked, then filters it by type. No result is kept between calls.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tornevo.core.model.ProductDataItem;
import com.tornevo.core.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/** Reads the product list that NewCombinedStudyFragment.fetchProducts() cached. */
public class StoreViewModel extends AndroidViewModel {

    public StoreViewModel(@NonNull Application application) {
        super(application);
    }

    /** The cached products of the given type, or all of them for null. */
    public List<ProductDataItem> getProducts(String type) {
        // With no stored list the string is null and Gson returns null, which gives an empty
        // result instead of an error.
        List<ProductDataItem> cached = new Gson().fromJson(AppUtil.getAppPreferences(getApplication()).getString("STORE_LIST_DATA", null),
                new TypeToken<List<ProductDataItem>>() {}.getType());
        List<ProductDataItem> products = new ArrayList<>();
        if (cached != null) {
            for (ProductDataItem item : cached) {
                // For example, cached items web A, notes B and notes C with type "notes" give B
                // and C, while null gives all three.
                if (type == null || type.equals(item.getType())) products.add(item);
            }
        }
        return products;
    }

    public boolean isStoreEmpty() {
        return getProducts(null).isEmpty();
    }
}
