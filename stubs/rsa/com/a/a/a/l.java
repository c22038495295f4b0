/*
 * Stand-in for the RSA device-fingerprint SDK's client class, which no registry serves.
 * It has only the members RsaConfig calls, and builds its token from the device it runs on.
 */
package com.a.a.a;

import android.content.Context;
import android.os.Build;

import java.util.Properties;
import java.util.TreeMap;

public class l {
   private final Context context;
   private final TreeMap<String, String> settings = new TreeMap<String, String>();

   private l(Context context) {
      this.context = context;
   }

   /** A client for the given context. */
   public static l a(Context context) {
      return new l(context);
   }

   /** Takes the collection settings. */
   public void a(Properties properties) {
      for (String name : properties.stringPropertyNames()) {
         settings.put(name, properties.getProperty(name));
      }
   }

   /** The device token: the device's make, model and release, the settings, and a timestamp when asked for. */
   public String t() {
      StringBuilder token = new StringBuilder();
      token.append("{\"Package\":\"").append(context == null ? "" : context.getPackageName()).append('"');
      token.append(",\"Manufacturer\":\"").append(Build.MANUFACTURER).append('"');
      token.append(",\"Model\":\"").append(Build.MODEL).append('"');
      token.append(",\"Release\":\"").append(Build.VERSION.RELEASE).append('"');
      for (String name : settings.keySet()) {
         token.append(",\"").append(name).append("\":\"").append(settings.get(name)).append('"');
      }
      if ("1".equals(settings.get("Add-timestamp-key"))) {
         token.append(",\"Timestamp\":").append(System.currentTimeMillis());
      }
      return token.append('}').toString();
   }

   /** Releases the client's settings. */
   public void u() {
      settings.clear();
   }
}
