/*
 * Background data paired with recommended rooms in RoomOverResponse: a colour list plus title,
 * description and two other text fields.
 */
package com.talvetra.vchat.bb.common.entity;

import java.io.Serializable;
import java.util.List;

public class RoomRecommendBackgroundBean implements Serializable {
        public List<RoomBackgroundColorBean> colours;//背景颜色
        public String punishes;
        public String title;//标题
        public String description;//描述
        public String wisdom;
}
