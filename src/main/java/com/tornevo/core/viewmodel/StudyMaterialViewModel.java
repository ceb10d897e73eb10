/*
 * Adds one emptiness check per product type of the Study tabs. Each check re-reads and re-parses
 * the cached list; "syllabus" is the type behind isStudyMaterialEmpty.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

public class StudyMaterialViewModel extends StoreViewModel {

    public StudyMaterialViewModel(@NonNull Application application) {
        super(application);
    }

    public boolean isWebStoreEmpty() {
        return getProducts("web").isEmpty();
    }

    public boolean isNotesEmpty() {
        return getProducts("notes").isEmpty();
    }

    public boolean isEBooksEmpty() {
        return getProducts("ebook").isEmpty();
    }

    public boolean isStudyMaterialEmpty() {
        return getProducts("syllabus").isEmpty();
    }
}
