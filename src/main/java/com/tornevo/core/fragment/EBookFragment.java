/*
 * Study page listing only the cached products whose type is "ebook".
 */
package com.tornevo.core.fragment;

public class EBookFragment extends StoreFragment {

    public EBookFragment() {
        type = "ebook";
    }
}
