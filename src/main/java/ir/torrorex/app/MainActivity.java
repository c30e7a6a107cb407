/*
 * Starts the Capacitor bridge activity with four plugins registered, then tags the bridge
 * WebView's user-agent and stores a pg_store cookie for the site's bare and www hosts. Both
 * tagging steps run after super.onCreate because they need the bridge and its WebView. Each step
 * swallows runtime failures, so a failed step never stops startup.
 */
package ir.torrorex.app;

import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // ثبت افزونه‌ها پیش از super.onCreate تا پل آن‌ها را ببیند.
    registerPlugin(PgIntegrity.class);
    registerPlugin(PgUpdater.class);
    registerPlugin(PgNav.class);
    registerPlugin(PgBilling.class);
    super.onCreate(savedInstanceState);

    // Returns silently if the bridge or its WebView is still null, so the user-agent stays
    // unchanged.
    storeUserAgent();
    storeCookie();
  }

  /** بازنویسی UA با توکن FitnessApp + PGStore/direct */
  private void storeUserAgent() {
    try {
      WebView wv = null;
      if (getBridge() != null) wv = getBridge().getWebView();
      if (wv == null) return;
      WebSettings ws = wv.getSettings();
      String ua = ws.getUserAgentString();
      if (ua == null) ua = "";
      // An existing FitnessApp/<digits> token is rewritten rather than appended, so the token
      // never appears twice; "X FitnessApp/1" becomes "X FitnessApp/206010".
      if (ua.matches(".*FitnessApp/\\d+.*")) {
        ua = ua.replaceAll("FitnessApp/\\d+", "FitnessApp/206010");
      } else {
        ua = ua + " FitnessApp/206010";
      }
      // Any PGStore token that is already present is kept, whatever its value.
      if (!ua.contains(" PGStore/")) ua = ua + " PGStore/direct";
      ws.setUserAgentString(ua);
    } catch (RuntimeException e) { /* خطاپذیر */ }
  }

  /** pg_store=direct بر دامنهٔ سایت */
  private void storeCookie() {
    try {
      CookieManager cm = CookieManager.getInstance();
      String v = "pg_store=direct; Path=/; Max-Age=31536000; Secure; SameSite=Lax";
      cm.setCookie("https://fitness.example", v);
      cm.setCookie("https://www.fitness.example", v);
      // Writes the cookies to storage now instead of waiting for the manager's own sync.
      cm.flush();
    } catch (RuntimeException e) { /* خطاپذیر */ }
  }
}
