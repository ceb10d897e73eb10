/*
 * Robolectric tests of the settings screens, driven from MainActivity through helpers inherited
 * from SignedInApp and checked against its test server. Most tests open General from Home with
 * start(R.id.home_settings), wait for the details with awaitLoaded(), then type and click. They
 * check three places: the toast, the server's copy of the user, and LoginManager's stored copy.
 * Replies are posted to the main looper, so an await helper must run before any check that depends
 * on a reply.
 */
package com.tornevo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tornevo.core.activity.DeveloperAccessActivity;
import com.tornevo.core.activity.MainActivity;
import com.tornevo.core.fragment.GeneralFragment;
import com.tornevo.core.fragment.GeneralFragment2;
import com.tornevo.core.fragment.ProfileFragment;
import com.tornevo.core.fragment.SecurityFragment;
import com.tornevo.core.stubs.SignIn;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

public class SettingsTest extends SignedInApp {

    /**
     * Reads one field of the server's record for user id 7 as a string; for example, user("phone")
     * after a profile save gives the submitted number.
     */
    private String user(String field) {
        return server.user("id", "7").get(field).getAsString();
    }

    private void type(int id, String text) {
        view(id).setText(text);
    }

    /** Pulls General to refresh and waits for the details. */
    private void refresh() throws Exception {
        SwipeRefreshLayout refresh = activity.findViewById(R.id.general_refresh);
        // The refresh listener is private in SwipeRefreshLayout, so reflection reads it and calls
        // onRefresh() as a real pull would; setRefreshing(true) alone would not call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // onRefresh only starts the reload, and the details arrive later on the main looper.
        awaitLoaded();
    }

    /** Taps a save button and goes Back before the server's reply arrives. */
    private void leaveAfterTapping(int id) {
        activity.findViewById(id).performClick();
        // popBackStackImmediate removes the screen synchronously, so the later reply reaches a
        // callback whose fragment is already gone.
        activity.getSupportFragmentManager().popBackStackImmediate();
    }

    @Test
    public void pullToRefreshLoadsDetailsAgain() throws Exception {
        start(R.id.home_settings);
        awaitLoaded();
        // Changes only the server's copy, so the new email can appear only if refresh fetches the
        // details again.
        server.user("id", "7").addProperty("email", "asha@tornevo.test");
        refresh();
        assertEquals("asha@tornevo.test", view(R.id.general_email_id).getText().toString());
    }

    @Test
    public void savedNameReachesServerStoreAndHome() throws Exception {
        start(R.id.home_settings);
        awaitLoaded();
        type(R.id.general_name, "Asha V");
        click(R.id.general_save);
        awaitToast("Name updated");
        assertEquals("Asha V", user("name"));
        assertEquals("Asha V", new LoginManager(activity).getName());
        // Back pops General, and Home's rebuilt view reads the stored name.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals("Asha V", view(R.id.home_name).getText().toString());
    }

    @Test
    public void generalRefusesBlankNameAndShowsNoInternetUntilRefreshed() throws Exception {
        start(R.id.home_settings);
        awaitLoaded();
        // Request count before the blank save; an equal count afterwards shows the check stopped
        // it before any call was made.
        int sent = server.requests;
        type(R.id.general_name, "");
        click(R.id.general_save);
        awaitToast("Your Name cannot be blank");
        assertEquals(sent, server.requests);

        // Removes the active network and keeps the old one, so the fresh General starts offline.
        NetworkInfo online = network(null);
        // commitNow builds the new General at once, while offline, so its no-internet state can be
        // checked without idling.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.setting_fragment_container, new GeneralFragment()).commitNow();
        assertEquals(View.VISIBLE, visibility(R.id.general_no_internet));
        assertEquals(View.GONE, visibility(R.id.general_layout));
        assertEquals(View.GONE, visibility(R.id.general_save));

        // Restores the saved network; the refresh, not the restore alone, is expected to bring the
        // form back.
        network(online);
        refresh();
        assertEquals(View.VISIBLE, visibility(R.id.general_layout));
        assertEquals(View.VISIBLE, visibility(R.id.general_save));
    }

    @Test
    public void savesAreStoredWhenTheScreenIsLeftBeforeTheReply() throws Exception {
        start(R.id.home_settings);
        awaitLoaded();
        click(R.id.update_profile);
        type(R.id.general_mobile_no, "9000000001");
        leaveAfterTapping(R.id.submit);
        awaitToast("Profile updated");
        assertEquals("9000000001", new LoginManager(activity).getNumber());

        // Leaving Profile returned to General, whose rebuilt view loads the details again.
        awaitLoaded();
        type(R.id.general_name, "Asha V");
        // This Back leaves General for Home, so the next step reopens General from there.
        leaveAfterTapping(R.id.general_save);
        awaitToast("Name updated");
        assertEquals("Asha V", new LoginManager(activity).getName());

        click(R.id.home_settings);
        awaitLoaded();
        click(R.id.update_password);
        type(R.id.current_password, "secret");
        type(R.id.new_password, "better");
        leaveAfterTapping(R.id.submit);
        awaitToast("Password changed");

        // commit() is queued, so idle() runs it before the test waits for GeneralFragment2's
        // details.
        activity.getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.setting_fragment_container, new GeneralFragment2()).commit();
        idle();
        awaitLoaded();
        type(R.id.general_name, "Asha G");
        leaveAfterTapping(R.id.general_save);
        // Polls the stored name until it changes, instead of waiting for a toast.
        await(() -> "Asha G".equals(new LoginManager(activity).getName()));
    }

    @Test
    public void unknownUserTimesOutAndLogsOut() throws Exception {
        assertUnknownUserLoggedOut(R.id.home_settings);
    }

    @Test
    public void profileRefusesBlankNameAndInvalidPhoneSendingNothing() throws Exception {
        start(R.id.home_settings);
        awaitLoaded();
        click(R.id.update_profile);
        assertTrue(shown() instanceof ProfileFragment);
        int sent = server.requests;
        type(R.id.general_name, "");
        click(R.id.submit);
        awaitToast("Your Name cannot be blank");
        type(R.id.general_name, "Asha");
        // Five digits fail FormValidator.validPhone, which accepts exactly ten.
        type(R.id.general_mobile_no, "98765");
        click(R.id.submit);
        awaitToast(activity.getString(R.string.please_enter_your_phone_number_validation));
        assertEquals(sent, server.requests);
    }

    @Test
    public void profileStartsWithStoredValuesAndSavesThem() throws Exception {
        start(R.id.home_settings);
        awaitLoaded();
        click(R.id.update_profile);
        // Profile opens filled with the stored name and number.
        assertEquals("Asha Verma", view(R.id.general_name).getText().toString());
        assertEquals("9876543210", view(R.id.general_mobile_no).getText().toString());
        type(R.id.general_name, "Asha K");
        type(R.id.general_mobile_no, "9000000001");
        click(R.id.submit);
        awaitToast("Profile updated");
        assertEquals("9000000001", user("phone"));
        assertEquals("Asha K", user("name"));
        LoginManager stored = new LoginManager(activity);
        assertEquals("9000000001", stored.getNumber());
        assertEquals("Asha K", stored.getName());
        assertTrue(shown() instanceof GeneralFragment);
    }

    @Test
    public void passwordLinkHiddenForAccountWithoutPassword() throws Exception {
        // Signs in a second account with an empty password before General is opened.
        SignIn.signIn(RuntimeEnvironment.getApplication(), server, "ravi", "");
        start(R.id.home_settings);
        awaitLoaded();
        assertEquals("ravi", view(R.id.general_user_name).getText().toString());
        // With no password, the link to Security is expected to be hidden.
        assertEquals(View.GONE, visibility(R.id.update_password));
    }

    @Test
    public void securityChangesPassword() throws Exception {
        start(R.id.home_settings);
        awaitLoaded();
        assertEquals(View.VISIBLE, visibility(R.id.update_password));
        click(R.id.update_password);
        assertTrue(shown() instanceof SecurityFragment);
        type(R.id.current_password, "secret");
        type(R.id.new_password, "better");
        click(R.id.submit);
        awaitToast("Password changed");
        assertEquals("better", user("password"));
        // SecurityFragment pops the back stack on success, so General is shown again.
        assertTrue(shown() instanceof GeneralFragment);
    }

    @Test
    public void securityRefusesEmptyFieldsAndWrongPassword() throws Exception {
        start(R.id.home_settings);
        awaitLoaded();
        click(R.id.update_password);
        click(R.id.submit);
        awaitToast(activity.getString(R.string.enter_both_passwords));
        type(R.id.current_password, "wrong");
        type(R.id.new_password, "better");
        click(R.id.submit);
        // The message comes from the server's error body, parsed into StatusResponseModel, and the
        // stored password stays the old one.
        awaitToast("Current password is wrong");
        assertEquals("secret", user("password"));
    }

    @Test
    public void developerAccessLinkFollowsPreferenceAndSwitchEndsIt() throws Exception {
        start(R.id.home_settings);
        // The flag is unset at first, so the link is hidden.
        assertEquals(View.GONE, visibility(R.id.developer_access));

        // commit() writes synchronously, so the second start reads true.
        AppUtil.getAppPreferences(activity).edit().putBoolean("ACTIVATE_SCREENSHOT", true).commit();
        start(R.id.home_settings);
        assertEquals(View.VISIBLE, visibility(R.id.developer_access));
        click(R.id.developer_access);
        // Robolectric records started intents instead of launching them, and this intent is then
        // used to build the activity by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeveloperAccessActivity.class.getName(), intent.getComponent().getClassName());

        DeveloperAccessActivity access = Robolectric.buildActivity(DeveloperAccessActivity.class, intent).setup().get();
        // The switch was set as the content view, so it is the only child of android.R.id.content.
        SwitchCompat toggle = (SwitchCompat) ((ViewGroup) access.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(toggle.isChecked());
        // The click turns the switch off, and its listener applies false, which the in-memory
        // preferences show at once. Reading with a default of true means a missing key would also
        // fail the check.
        toggle.performClick();
        assertFalse(AppUtil.getAppPreferences(activity).getBoolean("ACTIVATE_SCREENSHOT", true));
    }

    @Test
    public void generalFragment2WaitsThenShowsDetailsAndSavesName() throws Exception {
        activity = Robolectric.setupActivity(MainActivity.class);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.setting_fragment_container, new GeneralFragment2()).commitNow();
        // Before the details arrive, GeneralFragment2 shows the wait text in the no-internet view.
        assertEquals(activity.getString(R.string.please_wait_), view(R.id.general_no_internet).getText().toString());
        awaitLoaded();
        assertEquals(View.VISIBLE, visibility(R.id.general_layout));
        assertEquals("asha@example.com", view(R.id.general_email_id).getText().toString());
        type(R.id.general_name, "Asha G");
        click(R.id.general_save);
        awaitToast("Name updated");
        assertEquals("Asha G", user("name"));
        assertEquals("Asha G", new LoginManager(activity).getName());
    }
}
