/*
 * Serializable holder for one recommended feed label's display fields and id, all kept as public
 * strings.
 */
package com.talvetra.vchat.bb.common.entity.feed;

import java.io.Serializable;

public class FeedRecommendLabelInfo implements Serializable {

    public String name; //标签名
    public String colour; //标签字体颜色
    public String bgimg; //标签背景色
    public String labelid; //标签id
    public String heat;//标签热度

}
