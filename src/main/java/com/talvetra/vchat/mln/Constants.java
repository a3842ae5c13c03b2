/*
 * Shared constants for bid strings, download types and archive type names.
 */
package com.talvetra.vchat.mln;

public interface Constants {

    String ZERO_BID = "0";

    String BID = "_bid";

    int DOWNLOAD_TYPE_ZIP = 0;

    int DOWNLOAD_TYPE_PATCH = 1;

    String TYPE_ZIP = "zip";
    String TYPE_7Z  = "7z";

}
