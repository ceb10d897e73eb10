package com.tornevo.core.utils;

public enum FormValidator {
    INSTANCE;

    /** A phone number is exactly 10 digits. */
    public boolean validPhone(String phone) {
        // matches must cover the whole string, so both "98765" and an 11-digit number fail. A null
        // phone throws.
        return phone.matches("[0-9]{10}");
    }
}
