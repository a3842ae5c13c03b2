/*
 * Pairs a total count with the list of VchatGroupInfo entries that the group timeline call
 * returns.
 */
package com.talvetra.vchat.bb.common.group.api.response;

import com.talvetra.vchat.bb.common.group.entity.VchatGroupInfo;

import java.io.Serializable;
import java.util.List;

public class GroupListResponse implements Serializable {

    public int total;
    public List<VchatGroupInfo> lists;

}
