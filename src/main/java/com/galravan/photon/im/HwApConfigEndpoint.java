/*
 * Hw-side singleton that builds the mlog and config URLs from the hwApiTraceBase in DomainConfig
 * when configure runs. Both getters return empty strings until then.
 */
package com.galravan.photon.im;

public class HwApConfigEndpoint extends ConfigEndpointBase {
  private static HwApConfigEndpoint instance;
  private String configUrl;
  private String mlogUrl;

  public static HwApConfigEndpoint getInstance() {
    if (instance == null) {
      synchronized (HwApConfigEndpoint.class) {
        if (instance == null) {
          instance = new HwApConfigEndpoint();
        }
      }
    }
    return instance;
  }

  HwApConfigEndpoint() {
    this.mlogUrl = "";
    this.configUrl = "";
  }

  @Override
  public final void configure(String appId, String hp, String version) {
    super.configure(appId, hp, version);
    this.mlogUrl = "https://" + DomainConfig.getInstance().hwApiTraceBase + hp + "/" + version + "/mlog";
    this.configUrl = "https://" + DomainConfig.getInstance().hwApiTraceBase + hp + "/" + version + "/config";
  }

  @Override
  public final String getMlogUrl() {
    return this.mlogUrl;
  }

  @Override
  public final String getConfigUrl() {
    return this.configUrl;
  }
}
