/*
 * Static wrapper over one SharedPreferences file holding the device id, trace reporting settings,
 * referee timing and two access-point address lists. Address lists are saved as JSON arrays of
 * "host:port" strings and read back through the parsing constructor of ApAddress. Each write uses
 * commit, so it is finished when the method returns.
 */
package com.galravan.photon.im;

import android.content.Context;
import android.content.SharedPreferences;

import com.galravan.photon.im.util.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class PhotonPrefs {
  private static SharedPreferences prefs;
  
  static {
    // Opened once at class load through the context from AppConfig, so that context must exist
    // before any method here is first called. MODE_MULTI_PROCESS lets other processes share this
    // file.
    prefs = AppConfig.getContext().getSharedPreferences("photon_im_pref_c_p", Context.MODE_MULTI_PROCESS);
  }

  public static String getDeviceId() {
    // An unset id reads as an empty string.
    return prefs.getString("p_device_id", "");
  }

  public static void setTraceReportInterval(int interval) {
    prefs.edit().putInt("p_trace_report_interval",interval).commit();
  }

  public static void setTraceLastReportTime(long timestamp) {
    prefs.edit().putLong("p_trace_last_report_time", timestamp).commit();
  }

  public static void setDeviceId(String deviceId) {
    prefs.edit().putString("p_device_id", deviceId).commit();
  }

  public static void saveApAddressList(List<ApAddress> addresses) {
    JSONArray arr = new JSONArray();
    for(ApAddress address : addresses) {
      // Each element is the toString form, such as "h:8001", which loadApAddressList parses back.
      arr.put(address.toString());
    }
    prefs.edit().putString("p_ap_address_list", arr.toString()).commit();
  }

  public static void setTraceReportEnable(boolean enable) {
    prefs.edit().putBoolean("p_trace_report_enable", enable).commit();
  }

  public static int getTraceReportInterval(int defaultInterval) {
    // The caller's default applies only when no interval has been stored.
    return prefs.getInt("p_trace_report_interval", defaultInterval);
  }

  public static List<ApAddress> loadApAddressList() {
    // A missing key yields "[]", which parses to an empty list.
    String json = prefs.getString("p_ap_address_list", new JSONArray().toString());
    List<ApAddress> addresses = new ArrayList<>();
    try {
      // On a JSONException parsing stops and the entries added so far are returned, an empty list
      // if the text is not a JSON array.
      JSONArray arr = new JSONArray(json);
      for(int j = 0; j < arr.length(); j++) {
        // A malformed entry such as "h" is still added, with a null host and port 0.
        addresses.add(new ApAddress(arr.getString(j)));
      }
    } catch (JSONException e) {
    }
    return addresses;
  }

  public static void saveHwApAddressList(List<ApAddress> addresses) {
    JSONArray arr = new JSONArray();
    for(ApAddress address : addresses) {
      arr.put(address.toString());
    }
    prefs.edit().putString("p_hw_ap_address_list", arr.toString()).commit();
  }

  public static void setTraceReportErrorEnable(boolean enable) {
    prefs.edit().putBoolean("p_trace_report_error_enable", enable).commit();
  }

  public static void clearApAddressList() {
    prefs.edit().remove("p_ap_address_list").commit();
  }

  public static List<ApAddress> loadHwApAddressList() {
    // Same fallbacks as the primary list: a missing key gives an empty list, and bad JSON returns
    // only the entries parsed before the failure.
    String json = prefs.getString("p_hw_ap_address_list", new JSONArray().toString());
    List<ApAddress> addresses = new ArrayList<>();
    try {
      JSONArray arr = new JSONArray(json);
      for(int j = 0; j < arr.length(); j++) {
        addresses.add(new ApAddress(arr.getString(j)));
      }
    } catch (JSONException e) {
    }
    return addresses;
  }

  public static void clearHwApAddressList() {
    prefs.edit().remove("p_hw_ap_address_list").commit();
  }

  public static long getRefereeUpdateInterval() {
    // Returns 86400 when nothing is stored; the unit is not set here.
    return prefs.getLong("p_referee_update_interval", 86400L);
  }

  public static long getRefereeLastUpdateTime() {
    return prefs.getLong("p_referee_last_update_time", 0L);
  }

  public static long getTraceLastReportTime() {
    return prefs.getLong("p_trace_last_report_time", 0L);
  }

  public static boolean isTraceReportEnabled() {
    // && binds tighter than ||, so this is true when reporting is enabled, or when error reporting
    // is enabled and ConfigEndpointBase.hasError is set.
    return prefs.getBoolean("p_trace_report_enable", false)
        || prefs.getBoolean("p_trace_report_error_enable", false)
        && ConfigEndpointBase.hasError;
  }
}
