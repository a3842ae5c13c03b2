/*
 * Serializable page of group chats: the lists items plus count, total, remain and index, all
 * carried as strings.
 */
package com.talvetra.vchat.module_im.api.response;

import com.talvetra.vchat.module_im.entity.GroupChatEntity;

import java.io.Serializable;
import java.util.List;

public class GroupChatResponse implements Serializable {
    public String count;
    public String total;
    public String remain;
    public String index;
    public List<GroupChatEntity> lists;
}
