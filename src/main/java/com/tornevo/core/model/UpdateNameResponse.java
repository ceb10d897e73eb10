package com.tornevo.core.model;

/** data holds the updated user and is null when nothing was changed. */
public class UpdateNameResponse extends StatusResponseModel {

    /**
     * Callers must check this for null before reading the user.
     */
    private GeneralModel data;

    public GeneralModel getData() {
        return data;
    }
}
