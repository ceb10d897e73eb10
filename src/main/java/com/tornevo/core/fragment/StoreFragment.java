package com.tornevo.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.R;
import com.tornevo.core.model.ProductDataItem;
import com.tornevo.core.viewmodel.StoreViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Study page listing the names of the cached products; the other pages narrow it to one type.
 */
public class StoreFragment extends Fragment {

    /** The product type listed, or null for every product. */
    protected String type;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root of fragment_list is a ListView, and it serves as the whole page.
        ListView list = (ListView) inflater.inflate(R.layout.fragment_list, container, false);
        List<String> names = new ArrayList<>();
        // The cache is read once, when the view is made, so products cached later appear only when
        // the view is made again. A missing cache gives an empty list.
        for (ProductDataItem item : new ViewModelProvider(this).get(StoreViewModel.class).getProducts(type)) {
            names.add(item.getName());
        }
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, names));
        return list;
    }
}
