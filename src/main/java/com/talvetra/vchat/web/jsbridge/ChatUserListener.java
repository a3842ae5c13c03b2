/*
 * Callback that receives the converted chat user list from the bridge.
 */
package com.talvetra.vchat.web.jsbridge;

import java.util.List;

public interface ChatUserListener {

    void chatUserJson(List<ChatUserForBridge> json);

}
