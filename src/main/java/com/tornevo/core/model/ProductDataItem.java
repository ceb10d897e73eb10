package com.tornevo.core.model;

/** A product of the store; type is one of web, notes, ebook or syllabus. */
public class ProductDataItem {

    private String name;
    /**
     * StoreViewModel's type filter compares this exactly, including case.
     */
    private String type;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
