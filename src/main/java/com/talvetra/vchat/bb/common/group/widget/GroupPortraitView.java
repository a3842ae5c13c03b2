/*
 * Draws a group avatar as a rounded, gradient-filled box that holds four inflated sub-layouts, one
 * for each member count from one to four. The constructor reads the styled attributes before
 * building the background, because the gradient colors and corner radius come from that read. The
 * sub-layouts are then inflated and looked up by id. showImages shows the sub-layout matching the
 * number of urls and hides the rest, and loadMemberImages fills the circular image views inside it
 * through Glide, optionally turning each url into a small album image url first.
 */
package com.talvetra.vchat.bb.common.group.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.vchat.app.common.R;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.bb.common.widget.CircleImageView;
import com.talvetra.vchat.framework.log.VLog;

/**
 * Description : view of group portrait.
 */

public class GroupPortraitView extends LinearLayout {

    /**
     * Filled only from styled attributes; a value set neither in XML, the theme nor the default
     * style leaves the field at 0.
     */
    private int startColor;
    private int endColor;
    private int cornerRadius;

    /**
     * Found once in initViews and switched between VISIBLE and GONE by showImages.
     */
    View oneLayout;
    View twoLayout;
    View threeLayout;
    View fourLayout;

    public GroupPortraitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupPortraitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
        applyBackground();
        initViews(context);
    }

    /**
     * Inflating with a null parent drops the root's XML layout params, so addView gives it this
     * LinearLayout's default params.
     */
    private void initViews(Context context) {
        View root = LayoutInflater.from(context)
                                  .inflate(R.layout.bbc_inflate_layout_4_group_view, null, false);
        addView(root);
        setGravity(Gravity.CENTER);
        oneLayout = findViewById(R.id.include_group_one);
        twoLayout = findViewById(R.id.include_group_tow);
        threeLayout = findViewById(R.id.include_group_three);
        fourLayout = findViewById(R.id.include_group_four);
    }

    /**
     * The gradient runs from startColor at top-left to endColor at bottom-right, clipped to
     * cornerRadius pixels.
     */
    private void applyBackground() {
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                new int[] { startColor, endColor });
        shape.setCornerRadius(cornerRadius);
        setBackground(shape);
    }

    /**
     * bbc_DefaultGroupPortraitStyle supplies values that XML and the theme leave unset. Only
     * indices that actually hold a value are visited, so the per-attribute fallbacks apply just
     * when a present value cannot be read as that type.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray attrArray = context.getTheme()
                                      .obtainStyledAttributes(attrs,
                                              R.styleable.bbc_GroupPortraitView,
                                              defStyleAttr,
                                              R.style.bbc_DefaultGroupPortraitStyle);

        int indexCount = attrArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = attrArray.getIndex(i);
            if (attr == R.styleable.bbc_GroupPortraitView_bbc_startBackgroundColor) {
                startColor = attrArray.getColor(attr, Color.BLACK);
            } else if (attr == R.styleable.bbc_GroupPortraitView_bbc_endBackgroundColor) {
                endColor = attrArray.getColor(attr, Color.BLACK);
            } else if (attr == R.styleable.bbc_GroupPortraitView_bbc_radius) {
                // getDimensionPixelOffset truncates the dimension to whole pixels.
                cornerRadius = attrArray.getDimensionPixelOffset(attr, 0);
            }
        }

        // Must come after every read, since it returns the array to a shared pool.
        attrArray.recycle();
    }


    /*
        shows the layout matching the number of images and loads them
     */
    public void showImages(boolean isUrlUseFullImage, String... urls) {
        // Null or empty input hides all four layouts without clearing images loaded earlier.
        if (urls == null || urls.length <= 0) {
            oneLayout.setVisibility(View.GONE);
            twoLayout.setVisibility(View.GONE);
            threeLayout.setVisibility(View.GONE);
            fourLayout.setVisibility(View.GONE);
            return;
        }
        // Five or more urls fall to the default branch; for example, five urls show fourLayout,
        // and only urls[0] to urls[3] are loaded.
        switch (urls.length) {
            case 1:
                oneLayout.setVisibility(View.VISIBLE);
                twoLayout.setVisibility(View.GONE);
                threeLayout.setVisibility(View.GONE);
                fourLayout.setVisibility(View.GONE);
                loadMemberImages(isUrlUseFullImage, oneLayout, urls);
                break;

            case 2:
                oneLayout.setVisibility(View.GONE);
                twoLayout.setVisibility(View.VISIBLE);
                threeLayout.setVisibility(View.GONE);
                fourLayout.setVisibility(View.GONE);
                loadMemberImages(isUrlUseFullImage, twoLayout, urls);
                break;

            case 3:
                oneLayout.setVisibility(View.GONE);
                twoLayout.setVisibility(View.GONE);
                threeLayout.setVisibility(View.VISIBLE);
                fourLayout.setVisibility(View.GONE);
                loadMemberImages(isUrlUseFullImage, threeLayout, urls);
                break;

            default:
                oneLayout.setVisibility(View.GONE);
                twoLayout.setVisibility(View.GONE);
                threeLayout.setVisibility(View.GONE);
                fourLayout.setVisibility(View.VISIBLE);
                loadMemberImages(isUrlUseFullImage, fourLayout, urls);
                break;
        }
    }

    /**
     * findViewById returns null for an id the given layout lacks. Each block below runs only when
     * all the views it needs were found and enough urls are given. With three urls and three
     * views, the blocks load urls[0] three times, urls[1] twice and urls[2] once, always into the
     * same view for each index.
     */
    private void loadMemberImages(boolean isUrlUseFullImage, View layout, String[] urls) {
        if (urls == null || urls.length <= 0) {
            return;
        }
        CircleImageView civOwner = null;
        CircleImageView civMember2 = null;
        CircleImageView civMember3 = null;
        CircleImageView civMember4 = null;

        try {
            civOwner = layout.findViewById(R.id.civ_group_owner);
            civMember2 = layout.findViewById(R.id.civ_member_2);
            civMember3 = layout.findViewById(R.id.civ_member_3);
            civMember4 = layout.findViewById(R.id.civ_member_4);
        } catch (Exception e) {
            VLog.d("find", e.toString());
        }

        if (civOwner != null) {
            // With isUrlUseFullImage set, each url is converted to its small album variant;
            // otherwise it is used as given.
            loadImage(isUrlUseFullImage ? UrlUtil.getAlbumImageUrl(urls[0], UrlUtil.ImageSizeType.SMALL) : urls[0], civOwner, R.color.color_40_percent_000000);
        }

        if (civOwner != null && civMember2 != null) {
            if (urls.length >= 2) {
                loadImage(isUrlUseFullImage ? UrlUtil.getAlbumImageUrl(urls[0], UrlUtil.ImageSizeType.SMALL) : urls[0], civOwner, R.color.color_40_percent_000000);
                loadImage(isUrlUseFullImage ? UrlUtil.getAlbumImageUrl(urls[1], UrlUtil.ImageSizeType.SMALL) : urls[1], civMember2, R.color.color_40_percent_000000);
            }

        }
        if (civOwner != null && civMember2 != null && civMember3 != null) {
            if (urls.length >= 3) {
                loadImage(isUrlUseFullImage ? UrlUtil.getAlbumImageUrl(urls[0], UrlUtil.ImageSizeType.SMALL) : urls[0], civOwner, R.color.color_40_percent_000000);
                loadImage(isUrlUseFullImage ? UrlUtil.getAlbumImageUrl(urls[1], UrlUtil.ImageSizeType.SMALL) : urls[1], civMember2, R.color.color_40_percent_000000);
                loadImage(isUrlUseFullImage ? UrlUtil.getAlbumImageUrl(urls[2], UrlUtil.ImageSizeType.SMALL) : urls[2], civMember3, R.color.color_40_percent_000000);
            }
        }
        if (civOwner != null && civMember2 != null && civMember3 != null
                && civMember4 != null) {
            if (urls.length >= 4) {
                loadImage(isUrlUseFullImage ? UrlUtil.getAlbumImageUrl(urls[0], UrlUtil.ImageSizeType.SMALL) : urls[0], civOwner, R.color.color_40_percent_000000);
                loadImage(isUrlUseFullImage ? UrlUtil.getAlbumImageUrl(urls[1], UrlUtil.ImageSizeType.SMALL) : urls[1], civMember2, R.color.color_40_percent_000000);
                loadImage(isUrlUseFullImage ? UrlUtil.getAlbumImageUrl(urls[2], UrlUtil.ImageSizeType.SMALL) : urls[2], civMember3, R.color.color_40_percent_000000);
                loadImage(isUrlUseFullImage ? UrlUtil.getAlbumImageUrl(urls[3], UrlUtil.ImageSizeType.SMALL) : urls[3], civMember4, R.color.color_40_percent_000000);
            }
        }
    }

    /**
     * An empty url or null view returns early, leaving whatever the view showed before, not even
     * the placeholder.
     */
    private void loadImage(String url, ImageView v, int defRes) {
        if (TextUtils.isEmpty(url) || v == null) {
            return;
        }
        // CenterCrop fills the view and crops overflow; defRes serves as both placeholder and
        // error image, and dontAnimate removes the fade-in.
        RequestOptions options = RequestOptions.bitmapTransform(new CenterCrop())
                                               .dontAnimate()
                                               .placeholder(defRes)
                                               .error(defRes);

        // Glide.with(v) ties the request to the view's lifecycle; thumbnail(0.2f) first shows a
        // copy at 20% of full size while the full image loads.
        Glide.with(v).load(url).thumbnail(0.2f).apply(options).into(v);
    }

}
