/*
 * Tests PgIntegrity through the bridge as pages call it. The certificate installed in start drives
 * the signature digest, and the Build fields that build rewrites drive the emulator hints. The
 * expected signature is the lower-case SHA-256 hex that Keys.digest gives for the app certificate.
 */
package ir.torrorex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.getcapacitor.Bridge;
import com.getcapacitor.JSObject;

import host.DevicePackageManager;
import host.WebLayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PgIntegrityTest {

    private Bridge bridge;

    @Before
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Installed after the activity exists, so every test starts with the app key's certificate
        // on the running package.
        DevicePackageManager.installCertificate(activity, Keys.certStream("app"));
        bridge = activity.getBridge();
    }

    @Test
    public void getSignatureReturnsTheInstalledCertificateDigest() throws Exception {
        assertEquals(Keys.digest("app"), WebLayer.call(bridge, "PgIntegrity", "getSignature", "{}").data.getString("signature"));
    }

    private static void build(String fingerprint, String model, String hardware, String product, String manufacturer, String brand, String device) {
        String[] names = {"FINGERPRINT", "MODEL", "HARDWARE", "PRODUCT", "MANUFACTURER", "BRAND", "DEVICE"};
        String[] values = {fingerprint, model, hardware, product, manufacturer, brand, device};
        // Build's static fields are rewritten by reflection and stay changed for the rest of the
        // test, so the second check call sees the new values.
        for (int i = 0; i < names.length; i++) ReflectionHelpers.setStaticField(Build.class, names[i], values[i]);
        // TAGS is the same release-keys value in both cases.
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "release-keys");
    }

    @Test
    public void checkReportsTheAppAndEmulatorHints() throws Exception {
        build("generic/sdk_gphone/emu", "Android SDK built for x86", "ranchu", "sdk_gphone_x86", "Genymotion", "generic", "generic_x86");
        JSObject r = WebLayer.call(bridge, "PgIntegrity", "check", "{}").data;
        assertEquals(Keys.digest("app"), r.getString("signature"));
        assertTrue(r.getBoolean("emulator"));
        // Hints come in this fixed order; the manufacturer Genymotion shows as maker, and brand
        // generic adds no hint in either case.
        assertEquals("fingerprint,model,hardware,product,maker,device", r.getString("hints"));
        assertEquals("direct", r.getString("store"));
        assertEquals(206010, r.getInt("versionCode"));
        assertEquals("2.6.1", r.getString("versionName"));
        assertEquals(Build.VERSION.SDK_INT, r.getInt("sdk"));
        assertEquals("Genymotion", r.getString("manufacturer"));
        // These keys must be present; their values depend on the host and are not checked.
        for (String key : new String[] {"installer", "debuggable", "rooted", "android", "model"}) assertTrue(key, r.has(key));

        build("google/oriole/oriole:14/UQ1A/1:user/release-keys", "Pixel 6", "oriole", "oriole", "Google", "generic", "oriole");
        r = WebLayer.call(bridge, "PgIntegrity", "check", "{}").data;
        assertFalse(r.getBoolean("emulator"));
        // A device with no hints still gets the key, as an empty string.
        assertEquals("", r.getString("hints"));
    }
}
