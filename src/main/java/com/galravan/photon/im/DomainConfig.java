/*
 * Holds the process-wide host names and URL bases that the endpoint, pool and URL provider classes
 * read. applyDomain derives every base from an API domain and an AP domain, each taking a value
 * from a DefaultDomain when one is given and a built-in default otherwise. The constructor runs it
 * with null, so every field starts from the defaults. Fields are read when used, so a later
 * applyDomain call affects URLs built afterwards but not URLs already stored by configure.
 */
package com.galravan.photon.im;

import java.util.LinkedList;

public final class DomainConfig {
  /**
   * The instance is created when getInstance first loads this holder class, and class
   * initialization guarantees that happens only once.
   */
  public static final class InstanceHolder {
    public static DomainConfig instance = new DomainConfig((byte)0);
  }
  
  private static String tracePath = "/api/v1/trace/";
  private static String realtimePath = "/api/v1/stat/realtime/";
  private static String periodicPath = "/api/v1/stat/periodic/";
  
  private static String defaultApiHost = "im-api.example";
  private static String defaultApiHwHost = "im-api-hw.example";
  private static String defaultApHost = "im-ap.example";
  private static String defaultApHwHost = "im-ap-hw.example";
  
  String apiTraceBase;
  String hwApiTraceBase;
  String apRealtimeBase;
  String apPeriodicBase;

  String apiHost;
  /**
   * Stays null unless a DefaultDomain supplies it; each pool copies it only once, in its static
   * block.
   */
  LinkedList<ApAddress> preBuiltApList;

  String apHost; // ap host
  String apHwHost; // hw ap host
  String hwApiRealtimeBase; // hw api realtime
  String hwApiPeriodicBase; // hw api periodic
  String hwApiHost;

  private DomainConfig() {
    applyDomain(null);
  }

  DomainConfig(byte unused) {
    this();
  }
  
  public String getApHost() {
    return apHost;
  }

  public String getApHwHost() {
    return apHwHost;
  }

  public static DomainConfig getInstance() {
    return InstanceHolder.instance;
  }
  
  public final void applyDomain(DefaultDomain domain) {
    String apiDomain = null; // api host
    String hwApiDomain = null; // hw api host
    String apDomain = null; // ap host
    String hwApDomain = null; // hw ap host
    // With a null domain nothing is read, and preBuiltApList keeps its earlier value.
    if (domain != null) {
      apiDomain = domain.getDefaultAPIDomain();
      hwApiDomain = domain.getDefaultAPIDomain();
      apDomain = domain.getDefaultAPDomain();
      hwApDomain = domain.getDefaultAPDomain();
      preBuiltApList = domain.getPreBuildApList();
    }

    // Each null is replaced on its own, so a domain may set the API host while the AP host stays
    // im-ap.example.
    if (apiDomain == null) apiDomain = defaultApiHost;
    if (hwApiDomain == null) hwApiDomain = defaultApiHwHost;
    if (apDomain == null) apDomain = defaultApHost;
    if (hwApDomain == null) hwApDomain = defaultApHwHost;
    
    apiTraceBase = String.format("%s%s", apiDomain, tracePath);
    apiHost = String.format("%s", apiDomain);
    apRealtimeBase = String.format("%s%s", apiDomain, realtimePath);
    apPeriodicBase = String.format("%s%s", apiDomain, periodicPath);

    hwApiTraceBase = String.format("%s%s", hwApiDomain, tracePath);
    hwApiHost = String.format("%s", hwApiDomain);
    hwApiRealtimeBase = String.format("%s%s", hwApiDomain, realtimePath);
    hwApiPeriodicBase = String.format("%s%s", hwApiDomain, periodicPath);

    this.apHost = apDomain;
    this.apHwHost = hwApDomain;
  }
}
