/*
 * Study page listing only the cached products whose type is "syllabus".
 */
package com.tornevo.core.fragment;

public class SyllabusFragment extends StoreFragment {

    public SyllabusFragment() {
        type = "syllabus";
    }
}
