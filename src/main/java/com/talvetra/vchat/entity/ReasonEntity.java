/*
 * Report reason data that also picks its own layout: calculateRowByReason measures the reason text
 * with a cached 14dp TextPaint and returns TYPE_HALF_LINE when it is wider than 40% of the screen
 * width, else TYPE_ONE_LINE. textPaint creates that paint once per instance on first use.
 * subReasons nests further entries of the same type.
 */
package com.talvetra.vchat.entity;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * 举报理由
 */

public class ReasonEntity implements Serializable {
  /**
   * 单行排版
   */
  public static final int TYPE_ONE_LINE = 1;
  /**
   * 两行排版
   */
  public static final int TYPE_HALF_LINE = 2;

  /**
   * Fraction of DeviceInfo screen width allowed on one line; for example a 1080px wide screen
   * gives a 432px limit.
   */
  private static final float SCREEN_WIDTH_PERCENT = 0.4f;
  //举报理由id
  public String dealid;
  //举报原因描述
  public String reason;
  //是否需要详细描述
  public String isdetail;

  /**
   * 详细描述
   */
  public String describe;

  /**
   * Nested reasons of the same type; null unless set.
   */
  public List<ReasonEntity> subReasons;

  /**
   * This is built lazily and is transient, so it is rebuilt after deserialization.
   */
  private transient TextPaint paint;

  public static ChangeQuickRedirect changeQuickRedirect;


  /**
    * 客户端判断status（行数）
    *
    * @return int
    */
   public int calculateRowByReason() {

       // A supported PatchProxy patch supplies the result and skips the measurement below.
       PatchProxyResult redirect = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21687, new Class[0], Integer.TYPE);
       if (redirect.isSupported) {
           return ((Integer) redirect.result).intValue();
       }
       // A null or empty reason stays TYPE_ONE_LINE without ever creating the paint.
       int result = TYPE_ONE_LINE;
       if (!TextUtils.isEmpty(reason)) {
           Paint paint = textPaint();
           float width = paint.measureText(reason);
           // The test is strict: with a 432px limit, a reason measuring 500px gives
           // TYPE_HALF_LINE, while one measuring exactly 432px stays one line.
           if (width > DeviceInfo.INSTANCE.getScreenWidth() * SCREEN_WIDTH_PERCENT) {
               result = TYPE_HALF_LINE;
           }
       }
       return result;
   }


  private Paint textPaint() {

    PatchProxyResult redirect = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21688, new Class[0], Paint.class);
    if (redirect.isSupported) {
      return (Paint) redirect.result;
    }
    if (paint == null) {
      paint = new TextPaint();
      // 14dp is converted to pixels for the app context, so the measured widths scale with screen
      // density.
      float textSize = DensityUtil.dipToPx(DeviceInfo.INSTANCE.getAppContext2(), 14.0F);
      paint.setTextSize(textSize);
    }
    return paint;
  }
}
