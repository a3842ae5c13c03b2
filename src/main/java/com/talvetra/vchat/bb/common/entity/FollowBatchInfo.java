/*
 * Serializable pair of a user id and its relation string.
 */
package com.talvetra.vchat.bb.common.entity;

import java.io.Serializable;

public class FollowBatchInfo implements Serializable {

    public String userid;
    public String relation;
}
