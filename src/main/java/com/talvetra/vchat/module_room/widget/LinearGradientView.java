/*
 * Paints a horizontal three-stop gradient into a rounded rectangle that spans the view. The colors
 * are read from resources at construction, while the rectangle, corner radius and shader are
 * rebuilt in onSizeChanged and then drawn in onDraw.
 */
package com.talvetra.vchat.module_room.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.module_room.R;

/**
 * 方向 > 有色区域 > 透明 > 有色区域
 */
public class LinearGradientView extends View {
	private RectF rect;
	private float radius;
	private Paint paint;
	private int startColor;
	private int centerColor;
	private int endColor;

	public LinearGradientView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LinearGradientView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		startColor = context.getResources().getColor(R.color.color_000000);
		centerColor = context.getResources().getColor(R.color.color_00000000);
		endColor = context.getResources().getColor(R.color.color_000000);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		radius = DensityUtil.dpToPx(this.getContext(), 18f);
		rect = new RectF();
		rect.left = 0;
		rect.right = w;
		// The top sits 10px less than one radius above the view, so the upper corner arcs are
		// mostly clipped: at 2x density the radius is 36px and the top is -26.
		rect.top = -radius + 10;
		rect.bottom = h;

		paint = new Paint();
		// Null positions spread the colors evenly, with start at x=0, center at w/2 and end at w.
		LinearGradient linearGradient = new LinearGradient(0, 0, w, 0, new int[] {
				startColor, centerColor, endColor}, null, Shader.TileMode.CLAMP);
		paint.setShader(linearGradient);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// rect and paint only exist after onSizeChanged, so drawing depends on the view having
		// been sized first.
		canvas.drawRoundRect(rect, radius, radius, paint);
	}
}
