/*
 * Empty payload for the log upload call; Gson ignores any fields the server returns.
 */
package com.talvetra.vchat.roomlink.room.api.response;

import java.io.Serializable;

public class LanriTiaLogUploadResponse implements Serializable {

    // 无内容，无消息

}
