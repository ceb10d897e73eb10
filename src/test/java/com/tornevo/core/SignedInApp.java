package com.tornevo.core;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tornevo.core.activity.MainActivity;
import com.tornevo.core.stubs.StartApp;
import com.tornevo.core.stubs.StubServer;
import com.tornevo.core.utils.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** The app as it starts: stub server on stubs/data.json, signed in as asha, MainActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class SignedInApp {

    protected StubServer server;
    protected MainActivity activity;

    /**
     * Runs before each test, so every test gets its own stub server and a fresh sign-in.
     */
    @Before
    public void signIn() throws Exception {
        // A process has one Application, so the view model factory keeps the first; each test has its own.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        // The field is static, so the target is null. Clearing it makes the next factory request
        // build one for this test's Application.
        factory.set(null, null);
        // Reads the data file anew, so users or products a test changes don't carry into the next
        // test.
        server = StartApp.serve("asha", "secret");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts MainActivity and taps a Home button; returns the screen it opens. */
    protected Fragment start(int homeButton) {
        activity = Robolectric.setupActivity(MainActivity.class);
        click(homeButton);
        return shown();
    }

    protected Fragment shown() {
        // Gives null while no screen has been put in the container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.setting_fragment_container);
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        // Clicks often post work, such as fragment transactions, to the main looper; idling runs
        // it before the caller looks at the screen.
        idle();
    }

    protected void idle() {
        // Runs only tasks already due on the main looper; work on other threads still needs time
        // to finish.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's calls reach the stub server and their callbacks run, until done. */
    protected void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after 1000 rounds of 10 ms, about 10 s, and then the assert below fails. The
        // sleep lets the server answer; idle() runs the callbacks posted back.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Signs in as a user the server doesn't know and taps a Home button: the call's 401 logs out. */
    protected void assertUnknownUserLoggedOut(int homeButton) throws InterruptedException {
        activity = Robolectric.setupActivity(MainActivity.class);
        // The server's users don't include id "999", so the call answers 401.
        new LoginManager(activity).login("999", "Gone", "9000000000", null);
        click(homeButton);
        awaitToast(activity.getString(R.string.session_timeout));
        // A 401 must clear the stored user and close the activity.
        assertNull(new LoginManager(activity).getUserId());
        assertTrue(activity.isFinishing());
    }

    protected void awaitLoaded() throws InterruptedException {
        await(() -> !((SwipeRefreshLayout) activity.findViewById(R.id.general_refresh)).isRefreshing());
    }

    protected void awaitToast(String text) throws InterruptedException {
        // Only the latest toast counts; a match that a newer toast replaced is missed.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected TextView view(int id) {
        return activity.findViewById(id);
    }

    protected int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Sets the active network, null for none; returns the one it replaces. */
    protected NetworkInfo network(NetworkInfo info) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so a test can restore it afterwards.
        NetworkInfo replaced = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(info);
        return replaced;
    }

    protected void noNetwork() {
        network(null);
    }
}
