/*
 * Study page listing only the cached products whose type is "notes".
 */
package com.tornevo.core.fragment;

public class ClassNotesFragment extends StoreFragment {

    public ClassNotesFragment() {
        type = "notes";
    }
}
