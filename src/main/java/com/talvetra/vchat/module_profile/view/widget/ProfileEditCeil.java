/*
 * Builds a profile-settings row with a left title, a right description with an optional hint, and
 * an arrow icon, all inflated from one layout into this LinearLayout. The constructor reads XML
 * attributes into fields, then inflates the child layout and looks up its views, then pushes the
 * field values into those views through the public setters. That order matters because every
 * setter does nothing while its view is still null. Setting the right text schedules a check that
 * centres the arrow for one line of text and otherwise places it near the top of the text. Each
 * method first offers the call to PatchProxy and skips its own body when the redirect handles it.
 */
package com.talvetra.vchat.module_profile.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.module_profile.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ProfileEditCeil extends LinearLayout {
	/**
	 * Static redirect passed to every PatchProxy call in this class; when a call comes back
	 * supported, the method returns at once, or returns the redirect's result, instead of running
	 * its body.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * These attribute values are read once in readAttributes and applied by initValues; the public
	 * setters change only the views, so these fields are not updated afterwards.
	 */
	private String leftTitleText;
	private int leftTitleColor;
	private String rightTitleText;
	private int rightTitleColor;
	private Drawable arrowDrawable;
	private String rightTitleHint;

	/**
	 * Child views found by initViews; they are null before it runs, or if the layout lacks the id,
	 * which is why every setter checks them.
	 */
	TextView leftTitleView;
	TextView rightDescView;
	ImageView arrowView;
	LinearLayout containerView;

	/**
	 * Constructor used for XML inflation; it passes 0 as defStyleAttr, so readAttributes falls
	 * back to DefaultProfileCellStyle for values the XML does not set.
	 */
	public ProfileEditCeil(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProfileEditCeil(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The order is required: initValues reads the fields filled here and writes to views that
		// initViews must find first.
		readAttributes(context, attrs, defStyleAttr);
		initViews(context);
		initValues();
	}

	/**
	 * 读取属性
	 */
	private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
		if (PatchProxy.proxy(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, 41130, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		// Values come from the XML first, then from the theme attribute defStyleAttr, and then
		// from DefaultProfileCellStyle when defStyleAttr is 0 or not set.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				                                                        R.styleable.ProfileEditCeil, defStyleAttr,
				                                                        R.style.DefaultProfileCellStyle);
		// Only attributes that have a value are visited, so an attribute set nowhere leaves its
		// field at the Java default: null for text and 0 for a colour.
		int n = a.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);
			if (attr == R.styleable.ProfileEditCeil_leftTitleColor) {
				leftTitleColor = a.getColor(attr, Color.BLACK);
			} else if (attr == R.styleable.ProfileEditCeil_leftTitleDesc) {
				leftTitleText = a.getString(attr);
			} else if (attr == R.styleable.ProfileEditCeil_rightTitleColor) {
				rightTitleColor = a.getColor(attr, Color.BLACK);
			} else if (attr == R.styleable.ProfileEditCeil_rightTitleDesc) {
				rightTitleText = a.getString(attr);
			} else if (attr == R.styleable.ProfileEditCeil_rightArrowRes) {
				arrowDrawable = a.getDrawable(attr);
			} else if (attr == R.styleable.ProfileEditCeil_rightTitleHintDesc) {
				rightTitleHint = a.getString(attr);
			}
		}
		// The TypedArray must be recycled and not read again; every value needed is already copied
		// into a field.
		a.recycle();
	}


	/**
	 * 初始化默认数据
	 */
	private void initValues() {
		if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 41131, new Class[]{}, Void.TYPE).isSupported) {
			return;
		}
		// Goes through the public setters, so the arrow alignment for the initial right text is
		// scheduled the same way as for later updates.
		setLeftTitleColor(leftTitleColor);
		setLeftTitleDesc(leftTitleText);
		setRightTitleColor(rightTitleColor);
		setRightTitleDesc(rightTitleText);
		setRightTitleHintDesc(rightTitleHint);
		setRightArrowRes(arrowDrawable);
	}

	/**
	 * 设置右侧 提示描述
	 */
	private void setRightTitleHintDesc(String rightTitleHint) {
		if (PatchProxy.proxy(new Object[]{rightTitleHint}, this, changeQuickRedirect, false, 41132, new Class[]{String.class}, Void.TYPE).isSupported) {
			return;
		}
		// A null or empty hint is skipped, so any hint already in the inflated layout stays in
		// place.
		if (rightDescView != null && !TextFormatUtils.isNullOrEmpty(rightTitleHint)) {
			rightDescView.setHint(rightTitleHint);
		}
	}


	/**
	 * 动态inflate布局
	 */
	private void initViews(Context context) {
		if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 41133, new Class[]{Context.class}, Void.TYPE).isSupported) {
			return;
		}
		// Inflating with a null root discards the root layout parameters from the XML, so a
		// MATCH_PARENT width and WRAP_CONTENT height are set explicitly before addView.
		View profile_edit_ceil_layout = LayoutInflater.from(context).inflate(R.layout.profile_inflate_layout_4_profile_edit, null, false);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		profile_edit_ceil_layout.setLayoutParams(lp);
		addView(profile_edit_ceil_layout);
		// findViewById searches this view's subtree, so these lookups work only after the addView
		// above.
		leftTitleView = (TextView) findViewById(R.id.tv_left_title);
		rightDescView = (TextView) findViewById(R.id.tv_right_desc);
		arrowView = (ImageView) findViewById(R.id.iv_right_arrow);
		containerView = (LinearLayout) findViewById(R.id.ll_right_container);
	}

	/**
	 * 设置左侧 文字描述
	 */
	public void setLeftTitleDesc(String desc) {
		if (PatchProxy.proxy(new Object[]{desc}, this, changeQuickRedirect, false, 41134, new Class[]{String.class}, Void.TYPE).isSupported) {
			return;
		}
		if (leftTitleView != null) {
			leftTitleView.setText(desc);
		}
	}

	/**
	 * 设置左侧 文字颜色
	 */
	public void setLeftTitleColor(int color) {
		if (PatchProxy.proxy(new Object[]{color}, this, changeQuickRedirect, false, 41135, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		if (leftTitleView != null) {
			leftTitleView.setTextColor(color);
		}
	}

	/**
	 * 设置右侧 文字描述
	 * arrow会根据行数自动 居中显示
	 */
	public void setRightTitleDesc(String desc) {
		if (PatchProxy.proxy(new Object[]{desc}, this, changeQuickRedirect, false, 41136, new Class[]{String.class}, Void.TYPE).isSupported) {
			return;
		}
		if (rightDescView != null) {
			rightDescView.setText(desc);

			// The line count is known only after the new text is laid out, so the check is posted;
			// before layout getLineCount can return 0, which would be treated as multi-line.
			rightDescView.post(new Runnable() {
				public void run() {
					if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 41144, new Class[]{}, Void.TYPE).isSupported) {
						return;
					}
					//单行时 居中显示
					alignArrow(rightDescView.getLineCount() == 1);
				}
			});
		}
	}

	/**
	 * 设置右侧 文字颜色
	 */
	public void setRightTitleColor(int color) {
		if (PatchProxy.proxy(new Object[]{color}, this, changeQuickRedirect, false, 41137, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		if (rightDescView != null) {
			rightDescView.setTextColor(color);
		}
	}


	/**
	 * @param isCenter boolean false: 靠上居中
	 */
	private void alignArrow(boolean isCenter) {
		if (PatchProxy.proxy(new Object[]{new Byte((byte) (isCenter ? 1 : 0))}, this, changeQuickRedirect, false, 41138, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		if (arrowView != null) {
			// The cast requires the arrow's parent to be a RelativeLayout; any other parent throws
			// ClassCastException here.
			final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
			if (rightDescView != null) {
				// Posted again so that rightDescView.getY() is read after the layout that follows
				// the text change.
				rightDescView.post(new Runnable() {
					public void run() {
						if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 41145, new Class[]{}, Void.TYPE).isSupported) {
							return;
						}
						if (isCenter) {//居中
							params.addRule(RelativeLayout.CENTER_VERTICAL);
							arrowView.setLayoutParams(params);
						} else {
							// For multi-line text, centring is dropped and the top margin becomes
							// the text's y offset plus 6 pixels; for example, text at y = 10 gives
							// a top margin of 16, which keeps the arrow near the top of the text.
							int topMargin = ((int) rightDescView.getY()) + 6;
							params.topMargin = topMargin;
							// removeRule needs API level 17 or higher.
							params.removeRule(RelativeLayout.CENTER_VERTICAL);
							arrowView.setLayoutParams(params);
						}

						// Both the arrow and this cell are asked to redraw with the new layout
						// parameters.
						arrowView.postInvalidate();
						ProfileEditCeil.this.postInvalidate();
					}
				});
			}
		}
	}


	/**
	 * 设置右侧 箭头资源
	 */
	public void setRightArrowRes(Drawable res) {
		if (PatchProxy.proxy(new Object[]{res}, this, changeQuickRedirect, false, 41139, new Class[]{Drawable.class}, Void.TYPE).isSupported) {
			return;
		}
		if (arrowView != null) {
			arrowView.setImageDrawable(res);
		}
	}


	public void setArrowVisible(boolean isVisible) {
		if (PatchProxy.proxy(new Object[]{new Byte((byte) (isVisible ? 1 : 0))}, this, changeQuickRedirect, false, 41140, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		if (arrowView != null) {
			// INVISIBLE keeps the arrow's space in the layout, so hiding it does not shift the
			// right text the way GONE would.
			arrowView.setVisibility(isVisible ? VISIBLE : INVISIBLE);
		}
	}


	/**
	 * 设置cell点击事件
	 */
	public void setCellOnClickListener(OnClickListener listener) {
		if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 41141, new Class[]{OnClickListener.class}, Void.TYPE).isSupported) {
			return;
		}
		// The listener is set on containerView, not on this view itself.
		if (containerView != null) {
			containerView.setOnClickListener(listener);
		}
	}

	/**
	 * 得到当前item 显示描述
	 */
	public String getCellDesc() {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 41142, new Class[]{}, String.class);
		if (result.isSupported) {
			return (String) result.result;
		}
		// Returns the right text as displayed, not the hint, and an empty string rather than null
		// when the view was not found.
		if (rightDescView != null) {
			return rightDescView.getText().toString();
		}
		return "";
	}
}
