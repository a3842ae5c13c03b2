/*
 * Holds one host and port pair. It converts to and from "host:port" text and counts two pairs as
 * equal when both fields match.
 */
package com.galravan.photon.im;

import android.text.TextUtils;

public final class ApAddress {
  public String host;
  public int port;

  public ApAddress(String hostPortPair) {
    if (!TextUtils.isEmpty(hostPortPair)) {
      // Only input with exactly one colon is used, so "a" or "a:b:c" leaves host null and port 0.
      String[] parts = hostPortPair.split(":");
      if (parts.length == 2) {
        this.host = parts[0];
        // A non-numeric port such as "h:x" is swallowed here, which leaves host set and port 0.
        try {
          this.port = Integer.parseInt(parts[1]);
        } catch (Exception exception) {
        }
      }
    }
  }

  public ApAddress(String host, int port) {
    this.host = host;
    this.port = port;
  }

  @Override
  public final boolean equals(Object object) {
    if (this == object) return true;
    if (object instanceof ApAddress) {
      ApAddress compare = (ApAddress)object;
      return TextUtils.equals(this.host, compare.host) && this.port == compare.port;
    }
    return false;
  }

  @Override
  public final String toString() {
    // Gives the form that the one-string constructor parses back; host "h" with port 8001 gives
    // "h:8001".
    return String.format("%s:%d", this.host, this.port);
  }
}
