/*
 * The start (stubs/), not a test: serves stubs/data.json from the stub server, signs in through
 * the sign-in stand-in, launches MainActivity under Robolectric (the host here) and writes a
 * picture of the screen to target/screen.png. Run: mvn test -Dtest=StartApp
 */
package com.tornevo.core.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import com.tornevo.core.activity.MainActivity;
import com.tornevo.core.retrofit.RetrofitClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Starts the stub server on stubs/data.json, points the app at it and signs the user in. */
    public static StubServer serve(String username, String password) throws IOException {
        StubServer server = new StubServer("stubs/data.json");
        RetrofitClient.baseUrl = server.url();
        if (!SignIn.signIn(RuntimeEnvironment.getApplication(), server, username, password)) {
            throw new IllegalStateException("sign-in refused " + username);
        }
        return server;
    }

    @Test
    public void start() throws Exception {
        StubServer server = serve("asha", "secret");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
        System.out.println("Wrote target/screen.png");
    }
}
