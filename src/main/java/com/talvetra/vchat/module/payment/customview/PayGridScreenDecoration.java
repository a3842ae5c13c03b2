/*
 * Sets grid item offsets where the first column is inset on both sides by a fraction of the screen
 * width, while the other columns use fixed dp gaps and rows after the first get 3dp on top.
 */
package com.talvetra.vchat.module.payment.customview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Grid spacing where the first column is padded on both sides by a share of the
 * screen width; the other columns get 3dp gaps.
 */
public class PayGridScreenDecoration extends RecyclerView.ItemDecoration {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if ((PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, 30814, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE)).isSupported) {
            return;
        }
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int viewPosition = parent.getChildAdapterPosition(view);
        if (layoutManager != null) {
            int spanCount = layoutManager.getSpanCount();
            // The span index, not the adapter position, picks the column, so an item spanning
            // several columns uses its starting index.
            int position = lp.getSpanIndex();
            // Positions below spanCount, including NO_POSITION (-1), are treated as the first row
            // and get no top gap.
            if (viewPosition >= spanCount) {
                outRect.top = DeviceInfo.INSTANCE.dpToPx(3.0f);
            } else {
                outRect.top = DeviceInfo.INSTANCE.dpToPx(0.0f);
            }

            switch (position) {
                case 0:
                    // Screen width divided by 3.5 and truncated, used as is rather than through
                    // dpToPx; a width of 1080 gives 308.57, so 308 on each side.
                    int sideOffset = (int) (DeviceInfo.INSTANCE.getScreenWidth() / 3.5f);
                    outRect.left = sideOffset;
                    outRect.right = sideOffset;
                    break;
                case 1:
                    outRect.left = DeviceInfo.INSTANCE.dpToPx(3.0f);
                    outRect.right = DeviceInfo.INSTANCE.dpToPx(3.0f);
                    break;
                case 2:
                    outRect.left = DeviceInfo.INSTANCE.dpToPx(3.0f);
                    outRect.right = DeviceInfo.INSTANCE.dpToPx(0.0f);
                default:
                    break;
            }


        }
    }
}
