/*
 * Tests the Study screen against the stub server's product list, which each opening fetches and
 * stores in preferences under STORE_LIST_DATA. The assertions expect tabs and pages to come from
 * the list cached by an earlier opening, so the first opening shows none. Tests drop a product
 * type by editing server.products in memory, and later openings then see the shorter list.
 */
package com.tornevo.core;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tornevo.core.fragment.ClassNotesFragment;
import com.tornevo.core.fragment.EBookFragment;
import com.tornevo.core.fragment.StoreFragment;
import com.tornevo.core.fragment.SyllabusFragment;
import com.tornevo.core.utils.AppUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyTest extends SignedInApp {

    /** Opens Study and waits until the server's current product list is fetched and cached. */
    private Fragment openStudy() throws InterruptedException {
        // Counted before the activity starts, so the wait below needs a call made by this opening;
        // otherwise a cache left by an earlier opening would match at once.
        int sent = server.requests;
        Fragment study = start(R.id.home_study);
        SharedPreferences preferences = AppUtil.getAppPreferences(activity);
        // A missing key gives "null", which parses to JsonNull and never equals the array, so the
        // wait goes on; await gives up after 1000 rounds of 10 ms, about ten seconds.
        await(() -> server.requests > sent && server.products.equals(JsonParser.parseString(preferences.getString("STORE_LIST_DATA", "null"))));
        return study;
    }

    private List<String> tabs() {
        TabLayout tabLayout = activity.findViewById(R.id.study_tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) titles.add(tabLayout.getTabAt(i).getText().toString());
        return titles;
    }

    private void removeProducts(String type) {
        // Gson's asList is a view backed by the JsonArray, so this removes products from the very
        // array the server sends on later product calls.
        server.products.asList().removeIf(product -> product.getAsJsonObject().get("type").getAsString().equals(type));
    }

    @Test
    public void firstOpeningCachesProductsAndShowsNoTabs() throws Exception {
        openStudy();
        assertEquals(Arrays.asList(), tabs());
    }

    @Test
    public void nextOpeningBuildsTabsFromCachedTypes() throws Exception {
        openStudy();
        openStudy();
        // The "web" type accounts for one of the two Books tabs, since removing it below leaves
        // only one.
        assertEquals(Arrays.asList("Books", "Books", "Notes", "E-Books", "Syllabus"), tabs());

        removeProducts("web");
        // Two openings are needed: the first caches the shorter list, and the second builds tabs
        // from that cache.
        openStudy();
        openStudy();
        assertEquals(Arrays.asList("Books", "Notes", "E-Books", "Syllabus"), tabs());
    }

    @Test
    public void eachPageListsItsProducts() throws Exception {
        // Removed before both openings, so the cache that builds the second opening's pages has no
        // "web" products.
        removeProducts("web");
        openStudy();
        Fragment study = openStudy();
        Map<Class<?>, List<Object>> pages = new HashMap<>();
        for (Fragment page : study.getChildFragmentManager().getFragments()) {
            ListView list = (ListView) page.getView();
            List<Object> names = new ArrayList<>();
            // The items are compared with plain strings below, so each adapter item must be the
            // product name itself.
            for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(list.getAdapter().getItem(i));
            pages.put(page.getClass(), names);
        }
        assertEquals(Arrays.asList("Physics Class Notes", "Chemistry E-Book", "Exam Syllabus 2026"), pages.get(StoreFragment.class));
        assertEquals(Arrays.asList("Physics Class Notes"), pages.get(ClassNotesFragment.class));
        assertEquals(Arrays.asList("Chemistry E-Book"), pages.get(EBookFragment.class));
        assertEquals(Arrays.asList("Exam Syllabus 2026"), pages.get(SyllabusFragment.class));
    }

    @Test
    public void productCallTimesOutUnknownUserAndNeedsNetwork() throws Exception {
        // User id 999 is absent from the server's users, so the product call gets 401.
        assertUnknownUserLoggedOut(R.id.home_study);

        // The session-timeout toast above is still the latest one, so the wait below passes only
        // on a new toast with the no-connection text.
        noNetwork();
        start(R.id.home_study);
        awaitToast(activity.getString(R.string.no_internet_connection));
    }
}
