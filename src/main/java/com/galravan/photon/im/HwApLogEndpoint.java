/*
 * Singleton that builds the hw realtime and periodic log URLs from the hw stat bases in
 * DomainConfig when configure runs. Until then both URLs are empty strings.
 */
package com.galravan.photon.im;

public class HwApLogEndpoint extends LogEndpointBase {
  private static HwApLogEndpoint instance;
  private String periodicLogUrl;
  private String realtimeLogUrl;

  public static HwApLogEndpoint getInstance() {
    if (instance == null) {
      synchronized (HwApLogEndpoint.class) {
        if (instance == null) {
          instance = new HwApLogEndpoint();
        }
      }
    }
    return instance;
  }

  HwApLogEndpoint() {
    this.realtimeLogUrl = "";
    this.periodicLogUrl = "";
  }

  @Override
  public final void configure(String hash, String hp, String v, String mp) {
    super.configure(hash, hp, v, mp);
    this.realtimeLogUrl = "https://" + DomainConfig.getInstance().hwApiRealtimeBase + hp + "/" + v + "/log";
    this.periodicLogUrl = "https://" + DomainConfig.getInstance().hwApiPeriodicBase + hp + "/" + v + "/log";
  }

  @Override
  public final String getPeriodicLogUrl() {
    return this.periodicLogUrl;
  }

  @Override
  public final String getRealtimeLogUrl() {
    return this.realtimeLogUrl;
  }
}
