/*
 * Collects integer settings that start from field defaults and are overridden from string
 * resources when the object is built. requestToken packs them into Properties and passes them on,
 * then returns the string it gets back. Each requestToken call builds fresh Properties from the
 * current field values.
 */
package com.pelrenia.rsa;

import android.app.Activity;
import android.content.Context;

import com.a.a.a.l;
import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.R;

import java.util.Properties;

public class RsaConfig {
   private int configuration = 2;
   private int timeout = 2;
   private int bestLocationAgeMinutes = 3;
   private int maxLocationAgeDays = 2;
   private int maxAccuracy = 100;
   private int addTimestamp = 1;
   private int silentPeriod = 3;

   /**
    * Initializes configuration properties from resource settings.
    */
   public RsaConfig() {
      loadFromResources();
   }
   
   /**
    * Reads from the application context, not an activity. Any failure, such as a non-numeric
    * string, stops loading at that point: fields already parsed keep their resource values and the
    * rest keep their defaults. For example, if rsaMaxAccuracy fails, maxAccuracy stays 100,
    * addTimestamp 1 and silentPeriod 3.
    */
   private void loadFromResources() {
      try {
         final Context ctx = MobileBenefits.getAppContext();
         timeout = Integer.parseInt(ctx.getString(R.string.rsaTimeout));
         bestLocationAgeMinutes = Integer.parseInt(ctx.getString(R.string.rsaBestLocationAgeMinutes));
         maxLocationAgeDays = Integer.parseInt(ctx.getString(R.string.rsaMaxLocationAgeDays));
         maxAccuracy = Integer.parseInt(ctx.getString(R.string.rsaMaxAccuracy));
         addTimestamp = Integer.parseInt(ctx.getString(R.string.rsaAddTimeStamp));
         silentPeriod = Integer.parseInt(ctx.getString(R.string.rsaSilentPeriod));
      } catch (Exception e) {
         //Squelch
      }
   }

   /**
    * Values become decimal strings under fixed key names, so timeout 2 gives "2" under
    * Timeout-key; configuration keeps its field default because loading never sets it.
    */
   private Properties toProperties() {
      final Properties properties = new Properties();
      
      properties.setProperty("Configuration-key", configuration + "");
      properties.setProperty("Timeout-key", timeout + "");
      properties.setProperty("Best-location-age-key", bestLocationAgeMinutes + "");
      properties.setProperty("Max-location-age-key", maxLocationAgeDays + "");
      properties.setProperty("Add-timestamp-key", addTimestamp +"");
      properties.setProperty("Max-accuracy-key", maxAccuracy +"");
      
      return properties;
   }

   /**
    * Configures the RSA client with these settings and requests the token from it.
    * @param context Activity that requests this information.
    * @return Token returned by the client.
    */
   public String requestToken(final Activity context) {
       final l rsaClient = l.a(context);
       
       rsaClient.a(this.toProperties());
       final String token = rsaClient.t();
       rsaClient.u();
       
       return token;
   }
}
