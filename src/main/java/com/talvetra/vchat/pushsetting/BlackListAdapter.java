/*
 * Shows a list of users as rows with an avatar, a name and one action button whose label depends
 * on each item's isInBlackList flag. The list is replaced with setItems, extended with
 * appendItems, and updated by reference with refreshItem and removeItem. A single shared click
 * listener reads the bound item from the button's tag and passes it to the ItemActionListener's
 * onBlock or onUnblock callback. The adapter never changes the flag itself, so the caller must
 * update the item and then call refreshItem to change the label.
 */
package com.talvetra.vchat.pushsetting;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvetra.vchat.R;
import com.talvetra.vchat.app.common.api.response.BlackListResponse;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.bb.common.widget.CircleImageView;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import java.util.ArrayList;
import java.util.List;

public class BlackListAdapter extends RecyclerView.Adapter<BlackListAdapter.BlackListHolder> {

    private Activity activity;
    private int itemHeight;
    private List<BlackListResponse.BlackListItem> items;

    public BlackListAdapter(Activity activity) {
        this.activity = activity;
        // The height is read once here and then applied to every row in createItemHolder.
        itemHeight = DeviceInfo.INSTANCE.getResources2().getDimensionPixelOffset(R.dimen.setting_black_list_item_height);
        items = new ArrayList<>();
    }

    public void setItems(List<BlackListResponse.BlackListItem> items) {
        // The list is created in the constructor, so the usual path copies the items into the
        // existing list; a null argument simply clears the rows.
        if (this.items == null) {
            this.items = items;
        } else {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
        }
        notifyDataSetChanged();
    }

    public void appendItems(List<BlackListResponse.BlackListItem> items) {
        if (this.items == null) {
            this.items = items;
            notifyDataSetChanged();
        } else {
            // For example, with 10 existing rows, appending 5 notifies positions 10 to 14; a null
            // argument here would throw at addAll.
            int previousSize = this.items.size();
            this.items.addAll(items);
            notifyItemRangeChanged(previousSize, items.size());
        }
    }

    public void refreshItem(BlackListResponse.BlackListItem beanRefresh) {
        // Items are matched by identity (==), not equals, so the caller must pass the exact
        // instance held in the list; if there is no match, nothing is notified.
        for (int index = 0; index < this.items.size(); index++) {
            if (items.get(index) == beanRefresh) {
                notifyItemChanged(index);
                break;
            }
        }
    }

    public void removeItem(BlackListResponse.BlackListItem removeItem) {
        for (int index = 0; index < this.items.size(); index++) {
            if (items.get(index) == removeItem) {
                // The item is removed before notifyItemRemoved is called with the same index, so
                // the RecyclerView sees a count that matches the change.
                items.remove(index);
                notifyItemRemoved(index);
                break;
            }
        }
    }


    // Unblocks a blocked user, otherwise blocks the user.
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return;
            }
            if (actionListener != null) {
                // The tag is the item that bindHolder set on the action button, so this always
                // reflects the row's current binding even after recycling.
                BlackListResponse.BlackListItem blackListItem = (BlackListResponse.BlackListItem) view.getTag();
                if (blackListItem.isInBlackList) {
                    actionListener.onUnblock(view, blackListItem);
                } else {
                    actionListener.onBlock(view, blackListItem);
                }
            }
        }
    };

    private ItemActionListener actionListener;

    public void setActionListener(ItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void release() {
        activity = null;
        actionListener = null;
    }

    public interface ItemActionListener {
        void onUnblock(View view, BlackListResponse.BlackListItem blackListItem);

        void onBlock(View view, BlackListResponse.BlackListItem blackListItem);
    }

    public static class BlackListHolder extends RecyclerView.ViewHolder {

        CircleImageView avatarView;
        TextView nameView;
        TextView actionView;

        BlackListHolder(View view) {
            super(view);
            avatarView = (CircleImageView) view.findViewById(R.id.black_list_user_avatar);
            nameView = (TextView) view.findViewById(R.id.black_list_user_name);
            actionView = (TextView) view.findViewById(R.id.black_list_delete);
        }
    }

    public BlackListHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.black_list_item, null);
        // The view is inflated without a parent, so any layout params from the XML root are lost
        // and must be set explicitly.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        return new BlackListHolder(view);
    }

    public void bindHolder(BlackListHolder holder, final int index) {
        final BlackListResponse.BlackListItem item = items.get(index);
        Glide.with(activity).load(UrlUtil.getAlbumImageUrl(item.avatar, UrlUtil.ImageSizeType.SMALL)).into(holder.avatarView);
        holder.nameView.setText(item.name);
        // All rows share one listener; the row is identified only through the tag set below.
        holder.actionView.setOnClickListener(itemClickListener);
        if (item.isInBlackList) {
            holder.actionView.setText("解除");
        } else {
            holder.actionView.setText("拉黑");
        }
        holder.actionView.setTag(item);
    }

    @Override
    public void onBindViewHolder(BlackListHolder viewHolder, int index) {
        bindHolder(viewHolder, index);
    }

    @Override
    public BlackListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // Guards against the list being null by reporting zero rows.
        return items != null ? items.size() : 0;
    }
}
