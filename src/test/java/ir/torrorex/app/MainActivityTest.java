/*
 * Checks what MainActivity sets up on start: which plugins the bridge registers, the first URL
 * loaded, the user agent suffix and the store cookie. It then checks how PgNav treats panel links
 * and that PgBilling rejects each of its methods. Each test gets a fresh activity from start, run
 * through Robolectric's full lifecycle setup.
 */
package ir.torrorex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.CookieManager;

import com.getcapacitor.Bridge;
import com.getcapacitor.Plugin;

import host.WebLayer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Bridge bridge;

    @Before
    public void start() {
        bridge = Robolectric.buildActivity(MainActivity.class).setup().get().getBridge();
    }

    @Test
    public void startRegistersPluginsAndMarksTheWebView() {
        assertTrue(bridge.getPlugins().keySet().containsAll(List.of("PgIntegrity", "PgUpdater", "PgNav", "PgBilling")));
        assertEquals("https://localhost/", shadowOf(bridge.getWebView()).getLastLoadedUrl());
        // The suffix carries version code 206010 and the direct store, the same values the
        // integrity check reports.
        assertTrue(bridge.getWebView().getSettings().getUserAgentString().endsWith(" FitnessApp/206010 PGStore/direct"));
        for (String site : new String[] {"https://fitness.example", "https://www.fitness.example"}) {
            // Both the bare and the www host must carry pg_store=direct.
            assertTrue(CookieManager.getInstance().getCookie(site).contains("pg_store=direct"));
        }
    }

    @Test
    public void panelLinksOpenTheAppHome() {
        Plugin nav = bridge.getPlugin("PgNav").getInstance();
        // Matching ignores host case and allows a trailing slash and an /en prefix; each round
        // first loads about:blank so the check below sees this round's load.
        for (String url : new String[] {"https://fitness.example/panel", "https://WWW.fitness.example/panel/", "https://fitness.example/en/panel/"}) {
            bridge.getWebView().loadUrl("about:blank");
            assertEquals(Boolean.TRUE, nav.shouldOverrideLoad(Uri.parse(url)));
            // Idling lets any work queued on the main looper run before the last loaded URL is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(PgNav.APP_HOME, shadowOf(bridge.getWebView()).getLastLoadedUrl());
        }
        for (String url : new String[] {"http://fitness.example/panel", "https://other.example/panel", "https://fitness.example/fa/panel", "https://fitness.example/panel/x"}) {
            // Null means PgNav leaves the load to the WebView: plain http, other hosts, an /fa
            // prefix and deeper paths are all left alone.
            assertNull(url, nav.shouldOverrideLoad(Uri.parse(url)));
        }
        // A panel link arriving as a launch intent is handled by the bridge as well.
        assertTrue(bridge.launchIntent(Uri.parse("https://fitness.example/panel")));
    }

    @Test
    public void billingRejectsEveryMethod() throws Exception {
        for (String method : new String[] {"connect", "purchase", "consume", "pending", "details"}) {
            assertEquals("unsupported", WebLayer.call(bridge, "PgBilling", method, "{}").code());
        }
    }
}
