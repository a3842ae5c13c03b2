/*
 * Serializable holder of comment fields, with every value, createtime and status included, kept as
 * a String.
 */
package com.talvetra.vchat.feed.entity;

import java.io.Serializable;

public class FeedCommentProfileInfo implements Serializable {
    public String touserid;
    public String toname;
    public String content;
    public String feedid;
    public String commentid;
    public String createtime;
    public String srctype;
    public String status;
    public String srcid;
}
