/*
 * Intercepts WebView navigations to the site's panel home page and opens the app's local home page
 * instead. For each load, Capacitor asks shouldOverrideLoad. Returning null leaves the load to
 * other handlers, and TRUE cancels it.
 */
package ir.torrorex.app;

import android.net.Uri;
import android.webkit.WebView;

import com.getcapacitor.Plugin;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.util.Locale;
import java.util.regex.Pattern;

@CapacitorPlugin(name = "PgNav")
public class PgNav extends Plugin {

  /** صفحهٔ اصلی برنامه در نمای محلی */
  static final String APP_HOME = "https://localhost/index.html#pgpanel";

  /**
   * Matches only "/panel", "/panel/", "/en/panel" or "/en/panel/". Deeper paths such as "/panel/x"
   * are not taken over.
   */
  private static final Pattern PANEL_HOME = Pattern.compile("^/(en/)?panel/?$");

  public static void loadHome(WebView view) {
    view.loadUrl(APP_HOME);
  }

  /** پیوندهای صفحهٔ پنل سایت به جای آن صفحهٔ اصلی برنامه را باز می‌کنند. */
  @Override
  public Boolean shouldOverrideLoad(Uri uri) {
    if (uri == null || !"https".equalsIgnoreCase(uri.getScheme())
        || uri.getHost() == null) {
      return null;
    }
    String host = uri.getHost().toLowerCase(Locale.ROOT);
    if (!host.equals("fitness.example") && !host.equals("www.fitness.example")) return null;
    String path = uri.getPath();
    if (path == null || !PANEL_HOME.matcher(path).matches()) return null;
    WebView wv = getBridge() != null ? getBridge().getWebView() : null;
    if (wv == null) return null;
    // Posting queues the local load on the WebView's thread, so it runs after this callback
    // returns and the original navigation is cancelled.
    wv.post(() -> loadHome(wv));
    return Boolean.TRUE;
  }

}
