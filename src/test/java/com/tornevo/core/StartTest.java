package com.tornevo.core;

import static org.junit.Assert.assertEquals;

import com.tornevo.core.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends SignedInApp {

    @Test
    public void homeShowsSignedInUserAndSettingsShowsServerDetails() throws Exception {
        // The activity is set up directly rather than through start(), so Home can be checked
        // before any button is tapped.
        activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Asha Verma", view(R.id.home_name).getText().toString());

        click(R.id.home_settings);
        awaitLoaded();
        assertEquals("Asha Verma", view(R.id.general_name).getText().toString());
        assertEquals("9876543210", view(R.id.general_mobile_no).getText().toString());
        assertEquals("asha@example.com", view(R.id.general_email_id).getText().toString());
        assertEquals("asha", view(R.id.general_user_name).getText().toString());
    }
}
