/*
 * Stand-in for the sign-in service, which is not rebuilt (stubs/): checks a user's username and
 * password against the stub server's users and stores that user into LoginManager, as a real
 * sign-in would.
 */
package com.tornevo.core.stubs;

import android.content.Context;

import com.google.gson.JsonObject;
import com.tornevo.core.utils.LoginManager;

public class SignIn {

    public static boolean signIn(Context context, StubServer server, String username, String password) {
        JsonObject user = server.user("username", username);
        if (user == null || !user.get("password").getAsString().equals(password)) return false;
        new LoginManager(context).login(user.get("id").getAsString(), user.get("name").getAsString(),
                user.get("phone").getAsString(), user.has("photo") ? user.get("photo").getAsString() : null);
        return true;
    }
}
