/*
 * Gson-filled user record holding id, name, phone, email, username and password, readable only
 * through getters; any field the JSON lacks stays null.
 */
package com.tornevo.core.model;

public class GeneralModel {

    private String id;
    private String name;
    private String phone;
    private String email;
    private String username;
    private String password;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
