/*
 * A plain data holder for a follower list result: the FollowerEntity entries plus integer counters
 * and a spam_tips text, with no logic.
 */
package com.talvetra.vchat.bb.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 获取粉丝、关注接口
 */
public class FollowerResponse implements Serializable {

    public int index;

    public List<FollowerEntity> lists;

    public int total;

    public int count;

    public int remain;

    public int group;

    public String spam_tips; //筛选提示text
}
