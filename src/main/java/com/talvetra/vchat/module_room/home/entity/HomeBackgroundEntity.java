/*
 * Carries a home background's raw data with derived gradient colors and orientation, and builds a
 * GradientDrawable from them. The static helpers turn raw point strings and color lists into the
 * orientation and Integer[] fields, and getGradientDrawable maps those into ints and sizes the
 * drawable to the full screen.
 */
package com.talvetra.vchat.module_room.home.entity;

import android.graphics.drawable.GradientDrawable;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.entity.RoomRecommendBackgroundBean;
import com.talvetra.vchat.framework.util.ScreenUtil;

import java.io.Serializable;
import java.util.List;

public class HomeBackgroundEntity implements Serializable {
    //原始数据
    public RoomRecommendBackgroundBean originData;
    public int stateColor;
    public Integer[] colors;
    public GradientDrawable.Orientation gradientOrientation;

    public HomeBackgroundEntity() {
        this.stateColor = -1;
    }

    public static GradientDrawable.Orientation changeGradientOrientation(List<String> point) {
        // Only the exact pair "0,0","1,1" or its reverse is recognised; a null list, another size
        // or other strings fall back to TL_BR, the same as the forward pair.
        if (point != null && point.size() == 2 && "0,0".equals(point.get(0)) && "1,1".equals(point.get(1))) {
            return GradientDrawable.Orientation.TL_BR;
        } else if (point != null && point.size() == 2 && "1,1".equals(point.get(0)) && "0,0".equals(point.get(1))) {
            return GradientDrawable.Orientation.BR_TL;
        } else {
            return GradientDrawable.Orientation.TL_BR;
        }
    }

    public static Integer[] changeColors(List<Integer> colors){
        // A null or empty list yields two null slots, which getGradientDrawable turns into -1
        // each.
        Integer[] resColors = new Integer[]{null,null};
        if(colors != null && !colors.isEmpty()){
            return colors.toArray(new Integer[]{});
        }
        return resColors;
    }

    public GradientDrawable getGradientDrawable(GradientDrawable.Orientation orientation, Integer[] colors) {
        // Null or empty colors fall back to {0, 0}; otherwise each null entry becomes -1, so {5,
        // null} becomes {5, -1}.
        int[] resColors = new int[]{0, 0};
        if (colors != null && colors.length > 0) {
            resColors = new int[colors.length];
            for (int i = 0; i < colors.length; i++) {
                resColors[i] = colors[i] == null ? -1 : colors[i];
            }
        }
        GradientDrawable bg = new GradientDrawable(orientation, resColors);
        bg.setBounds(0, 0, ScreenUtil.INSTANCE.getScreenWidth(DeviceInfo.INSTANCE.getAppContext2()), ScreenUtil.INSTANCE.getScreenHeight(DeviceInfo.INSTANCE.getAppContext2()));
        return bg;
    }
}
