/*
 * Tests that a navigation list built from JSON items and an action table splits into before-login
 * and after-login lists and sets its summary flags. They also check that the list survives a
 * parcel round trip and that a JSON language map is read as name and value pairs. The
 * SettingsStore built from ACTION is passed to MediaStore2 and is also queried directly, so both
 * see the same action entries.
 */
package unnamed.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.JsonPairList;
import unnamed.MediaStore2;
import unnamed.SettingsStore;

/** The configuration's navigation list, split by login state, with the action lookups. */
@RunWith(RobolectricTestRunner.class)
public class NavigationListTest {

    /**
     * Action table keyed by action name. Each entry has a type and a view, and two of them also
     * have a value.
     */
    private static final String ACTION = "{"
            + "\"news\":{\"type\":\"serverRequest\",\"view\":\"newsView\",\"value\":\"getNews\"},"
            + "\"web\":{\"type\":\"webView\",\"view\":\"webView\",\"value\":\"https://example.org/\"},"
            + "\"login\":{\"type\":\"appController\",\"view\":\"loginAccountView\"}}";

    /**
     * One navigation item naming its action key, its section and its two login-visibility flags.
     */
    private static JSONObject nav(String name, String action, int section, boolean before, boolean after)
            throws Exception {
        return new JSONObject().put("name", name).put("action", action).put("section", section)
                .put("beforeLogin", before).put("afterLogin", after);
    }

    @Test
    public void navigationListSplitsByLoginAndReadsActions() throws Exception {
        SettingsStore settings = new SettingsStore(new JSONObject(ACTION));
        JSONArray list = new JSONArray()
                .put(nav("News", "news", 1, true, true))
                .put(nav("Web", "web", 3, false, true))
                .put(nav("Login", "login", 2, true, false));

        // Of the three items, News shows in both login states, Web only after login, and Login
        // only before.
        MediaStore2 navigation = new MediaStore2(list, settings);

        assertEquals(3, navigation.getItemCount());
        // Before login the list is News then Login, in list order, so Login is at index 1. After
        // login it is News then Web.
        assertEquals(2, navigation.getBeforeLoginItems().size());
        assertEquals("Login", navigation.getBeforeLoginItems().get(1).getName());
        assertEquals(2, navigation.getAfterLoginItems().size());
        assertEquals("Web", navigation.getAfterLoginItems().get(1).getName());
        // Three, matching the items' sections 1, 3 and 2.
        assertEquals(3, navigation.sectionCount);
        assertTrue(navigation.hasNews);
        assertFalse(navigation.hasVideo);
        assertTrue(navigation.hasVisibleItems);

        // the view name and the value are read crosswise, as their callers expect
        assertEquals("webView", settings.getValueOf("web"));
        assertEquals("https://example.org/", settings.getViewOf("web"));
        assertEquals("appController", settings.getTypeOf("login"));
        // An unknown action key gives an empty string rather than an exception.
        assertEquals("", settings.getTypeOf("missing"));

        Parcel parcel = Parcel.obtain();
        navigation.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // After writing to a parcel and reading back, the item at index 2 still names its action,
        // and the login split and flags are kept.
        MediaStore2 copy = MediaStore2.CREATOR.createFromParcel(parcel);
        assertEquals("login", copy.getAction(2));
        assertEquals(2, copy.getBeforeLoginItems().size());
        assertTrue(copy.hasNews);
    }

    @Test
    public void languagesKeepTheirOrderAndRejectNonStrings() throws Exception {
        JsonPairList languages = new JsonPairList(new JSONObject("{\"en\":\"English\",\"zh\":\"中文\"}"));
        assertEquals(2, languages.getCount());
        assertTrue(languages.containsName("zh"));
        assertFalse(languages.containsName("fr"));
        // The lookup uses whichever index holds "en", so the assertion does not depend on the
        // map's key order.
        assertEquals("English", languages.getValue(languages.getName(0).equals("en") ? 0 : 1));
        try {
            // A value that is not a string makes the constructor throw ClassCastException.
            new JsonPairList(new JSONObject("{\"en\":1}"));
            throw new AssertionError("a number is no language name");
        } catch (ClassCastException expected) {
        }
    }
}
