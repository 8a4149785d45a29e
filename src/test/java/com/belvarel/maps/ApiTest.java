/*
 * Robolectric tests that run the Api client against a MockWebServer and check the decoded initial
 * request, paging and search, and the form body and identity headers of an inform post. Before
 * each test, setUp points the base URL at that server and sets the cached instance to null, so the
 * test's later instance(app) call is expected to use the mock server.
 */
package com.belvarel.maps;

import static org.junit.Assert.assertEquals;
import android.preference.PreferenceManager;
import android.provider.Settings;
import com.belvarel.maps.Models.ListItem;
import com.belvarel.maps.Models.PaginatedResponse;
import java.util.ArrayList;
import java.util.Arrays;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    private final MockWebServer server = new MockWebServer();
    private final CatalogApplication app = (CatalogApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Three addons at two per page: page 1 holds Castle and City, page 2 holds only Sky
        // castle, and last_page is 2.
        server.setDispatcher(new ApiServer("[{id:1,title:Castle},{id:2,title:City},{id:3,title:'Sky castle'}]", 2));
        Api.Service.API_BASE_URL = server.url("/api/v1/").toString();
        Api.Service.instance = null;
        // Gives the device id that the X-UUID header is later expected to carry.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Flattens a page into id and title tokens followed by current/last, for example "1Castle
     * 2City 1/2".
     */
    private static String page(PaginatedResponse<ListItem.Addon> page) {
        String addons = "";
        for (ListItem.Addon addon : page.data) addons += addon.id + addon.title + " ";
        return addons + page.current_page + "/" + page.last_page;
    }

    @Test
    public void initialRequestGivesFirstPageOfAddons() throws Exception {
        assertEquals("1Castle 2City 1/2", page(Api.Service.instance(app).getInitialRequest().execute().body().addons));
    }

    @Test
    public void addonsArePagedAndSearched() throws Exception {
        Api api = Api.Service.instance(app);
        assertEquals("3Sky castle 2/2", page(api.getAddons(2, null).execute().body()));
        // The search ignores case, so "CASTLE" matches Castle and Sky castle; those two fit on one
        // page, giving 1/1.
        assertEquals("1Castle 3Sky castle 1/1", page(api.getAddons(1, "CASTLE").execute().body()));
    }

    @Test
    public void informPostsFormWithIdentityHeaders() throws Exception {
        Api.Service.instance(app);
        // Consent is stored only after the instance exists, so the header checked below has to
        // reflect the preference when the request is made, not when the instance was built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("result_gdpr", true).commit();
        Api.Service.instance(app).postInform("opened", new ArrayList<>(Arrays.asList("a b", "c"))).execute();
        RecordedRequest request = server.takeRequest();
        // The list goes out as repeated params[] fields, with the brackets and the space
        // percent-encoded.
        assertEquals("message=opened&params%5B%5D=a%20b&params%5B%5D=c", request.getBody().readUtf8());
        assertEquals("device-1", request.getHeader("X-UUID"));
        assertEquals("true", request.getHeader("X-GDPR-CONSENT"));
        assertEquals(BuildConfig.APPLICATION_ID, request.getHeader("X-BUNDLE"));
    }
}
