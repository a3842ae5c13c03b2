/*
 * Turns color strings into packed ARGB ints and blends two colors. parseColorSafe sends strings
 * containing "#" to the platform parser, and sends everything else, including text that parser
 * rejects, to parseColor, which reads comma-separated decimal channels. Bad input of any kind ends
 * with the caller's default instead of an exception.
 */
package com.talvetra.vchat.chat.common.util;

import android.graphics.Color;
import android.text.TextUtils;

import com.talvetra.vchat.framework.log.VLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ColorParser {
	public static ChangeQuickRedirect changeQuickRedirect;

	public static int parseColor(String colorString, int defaultValue){
		PatchProxyResult result = PatchProxy.proxy(new Object[]{colorString,new Integer(defaultValue)}, null, changeQuickRedirect,true,18863,new Class[]{String.class,Integer.TYPE},Integer.TYPE);
		if(result.isSupported)return ((Integer)result.result).intValue();
		int color=defaultValue;
		if(!TextUtils.isEmpty(colorString)){
			// Expects "r,g,b" or "r,g,b,a" with alpha as a fraction. With fewer than three parts
			// the array index throws inside the try, and the default is kept.
			String[] rgba=colorString.split(",");
			int []colors=new int[3];
			try {
				colors[0]=Integer.parseInt(rgba[0].trim());
				colors[1]=Integer.parseInt(rgba[1].trim());
				colors[2]=Integer.parseInt(rgba[2].trim());
				if(rgba.length==4){
					float ca=Float.parseFloat(rgba[3].trim());
					// For example, "255, 128, 0, 0.5" gives alpha (int)(0.5*255)=127, so the
					// result is argb(127,255,128,0). Five or more parts take the rgb branch and
					// ignore the extras.
					color=Color.argb((int)(ca*255), colors[0], colors[1], colors[2]);
				}else
					color=Color.rgb(colors[0], colors[1], colors[2]);
			} catch (Exception e) {
				// The error is only logged; color still holds defaultValue.
				VLog.error(e.toString());
			}
		}
		return color;
	}

	/**
	 * @param colorString 色值字符串
	 * @param defaultValue 默认值
	 * @return int 色值
	 */
	public static int parseColorSafe(String colorString, int defaultValue){
		PatchProxyResult result = PatchProxy.proxy(new Object[]{colorString,new Integer(defaultValue)}, null, changeQuickRedirect,true,18864,new Class[]{String.class,Integer.TYPE},Integer.TYPE);
		if(result.isSupported)return ((Integer)result.result).intValue();
		try {
			// A null string throws here and is swallowed; parseColor then returns the default.
			if (colorString.contains("#")) {
				return Color.parseColor(colorString);
			}
		} catch (Exception e) {
			// pass
		}
		return parseColor(colorString, defaultValue);
	}

	/**
	 * 混入颜色
	 * @param begin 开始颜色
	 * @param end 结束颜色
	 * @param progress 进度
	 * @return int 执行后的颜色值
	 */
	public static int blendColor(int begin, int end, float progress) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(begin),new Integer(end),new Float(progress)}, null, changeQuickRedirect,true,18868,new Class[]{Integer.TYPE,Integer.TYPE,Float.TYPE},Integer.TYPE);
		if(result.isSupported)return ((Integer)result.result).intValue();
		int r1 = Color.red(begin);
		int g1 = Color.green(begin);
		int b1 = Color.blue(begin);
		int a1 = Color.alpha(begin);

		int r2 = Color.red(end);
		int g2 = Color.green(end);
		int b2 = Color.blue(end);
		int a2 = Color.alpha(end);

		// Each channel moves linearly and is truncated. From 0xFF000000 to 0xFFFFFFFF at 0.5, red
		// is (int)127.5 = 127, which gives 0xFF7F7F7F.
		int r = (int) (r1 + (r2 - r1) * progress);
		int g = (int) (g1 + (g2 - g1) * progress);
		int b = (int) (b1 + (b2 - b1) * progress);
		int a = (int) (a1 + (a2 - a1) * progress);

		return Color.argb(a, r, g, b);
	}
}
