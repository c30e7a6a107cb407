/*
 * Registers a billing plugin whose five JavaScript methods all reject at once through one shared
 * helper, so every billing call fails the same way.
 */
package ir.torrorex.app;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

/**
 * پرداخت درون‌برنامه‌ای در این نسخه پشتیبانی نمی‌شود؛ هر فراخوانی با کد
 * «unsupported» رد می‌شود.
 */
@CapacitorPlugin(name = "PgBilling")
public class PgBilling extends Plugin {

  private static void no(PluginCall call) {
    // Code and message are both "unsupported", so JavaScript can branch on the code alone.
    call.reject("unsupported", "unsupported");
  }

  @PluginMethod
  public void connect(PluginCall call) {
    no(call);
  }

  @PluginMethod
  public void purchase(PluginCall call) {
    no(call);
  }

  @PluginMethod
  public void consume(PluginCall call) {
    no(call);
  }

  @PluginMethod
  public void pending(PluginCall call) {
    no(call);
  }

  @PluginMethod
  public void details(PluginCall call) {
    no(call);
  }
}
