package com.galravan.photon.im;

/**
 * Same as ApiTraceUrlProvider, but the URLs point at hwApiHost.
 */
public final class HwApiTraceUrlProvider extends HisMsgApi {
  private static HwApiTraceUrlProvider instance;

  HwApiTraceUrlProvider() {}

  public static HwApiTraceUrlProvider getInstance() {
    if (instance == null) {
      // Shares the HwApConfigEndpoint.class lock with ApiTraceUrlProvider.
      synchronized (HwApConfigEndpoint.class) {
        if (instance == null) {
          instance = new HwApiTraceUrlProvider();
        }
      }
    }
    return instance;
  }

  @Override
  public final String getUserHost() {
    // The host is read on every call, not cached.
    return "https://" + DomainConfig.getInstance().hwApiHost + this.userMsgListPath;
  }

  @Override
  public final String getGroupHost() {
    return "https://" + DomainConfig.getInstance().hwApiHost + this.groupMsgListPath;
  }
}
