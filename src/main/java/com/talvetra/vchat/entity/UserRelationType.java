/*
 * Int constants 0 to 2 for relation list kinds, plus an empty Type annotation.
 */
package com.talvetra.vchat.entity;

public class UserRelationType {
  /**
   * 关注type
   */
  public static final int FOLLOW_TYPE = 0;
  /**
   * 粉丝type
   */
  public static final int FOLLOWER_TYPE = 1;
  /**
   * 团列表type
   */
  public static final int GROUP_TYPE = 2;

  public @interface Type {
  }
}
