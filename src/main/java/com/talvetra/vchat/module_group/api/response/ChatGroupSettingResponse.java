/*
 * Empty serializable type, the typed body of GroupManageApi.updateGroupSetting.
 */
package com.talvetra.vchat.module_group.api.response;

import java.io.Serializable;

public class ChatGroupSettingResponse implements Serializable {
}
