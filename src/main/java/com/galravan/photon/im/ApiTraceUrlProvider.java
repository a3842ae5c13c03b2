/*
 * Singleton that joins the primary API host in DomainConfig with the user and group message-list
 * paths inherited from HisMsgApi to form HTTPS URLs.
 */
package com.galravan.photon.im;

public final class ApiTraceUrlProvider extends HisMsgApi {
  private static ApiTraceUrlProvider instance;

  ApiTraceUrlProvider() {}

  public static ApiTraceUrlProvider getInstance() {
    if (instance == null) {
      synchronized (HwApConfigEndpoint.class) {
        if (instance == null) {
          instance = new ApiTraceUrlProvider();
        }
      }
    }
    return instance;
  }

  @Override
  public final String getUserHost() {
    // The host is read on every call, so a later applyDomain changes the result at once.
    return "https://" + DomainConfig.getInstance().apiHost + this.userMsgListPath;
  }

  @Override
  public final String getGroupHost() {
    return "https://" + DomainConfig.getInstance().apiHost + this.groupMsgListPath;
  }
}
