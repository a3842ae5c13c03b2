/*
 * Shows a grid of music albums: an item whose theme is "20" gets the wide like layout across two
 * spans, and every other item gets a one-column category layout. Row clicks report the album
 * through MusicItemListener and move the selection. Only the selected row's cover reflects
 * animationState, which callers change through the three animation setters. Every visible change
 * comes from RecyclerView notifications that rebind rows in onBindViewHolder, and albums must be
 * set before notifyLikeItemChanged or notifyLikeItemChangedOnce are called, since they index it
 * without a null check.
 */
package com.talvetra.vchat.module_room.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.music.api.response.AlbumMusicResponse;
import com.talvetra.vchat.module_room.widget.MusicAlbumImageView;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import java.util.List;

public class MusicAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AlbumMusicResponse.AlbumMusicItem> albums;
    private MusicItemListener listener;
    /**
     * Adapter position of the highlighted album; -1 means none, and the notify paths skip the old
     * row in that case.
     */
    private int selectedPosition = -1;
    // 0：默认，1：播放中，2：加载中
    private int animationState;

    public void setListener(MusicItemListener listener) {
        this.listener = listener;
    }

    public void setAlbums(List<AlbumMusicResponse.AlbumMusicItem> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    // 我喜欢的专辑（类型0）占两列，其余占一列
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // Type 0, which getItemViewType gives to theme "20", takes two spans; every other type
            // takes one.
            int size = 2;
            if (getItemViewType(position) != 0) {
                size = 1;
            }
            return size;
        }
    };

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // The lookup is installed only if the RecyclerView already has a GridLayoutManager when
        // the adapter is attached; with any other layout manager the span sizes are never used.
        if (lm instanceof GridLayoutManager) {
            ((GridLayoutManager) lm).setSpanSizeLookup(spanSizeLookup);
        }
    }

    /**
     * Linear scan for the first album whose resource.albumid equals albumId. Null albums, null
     * resources and empty ids are skipped, and -1 is returned when the list is unset or nothing
     * matches.
     */
    public int findAlbumPosition(String albumId) {
        if (albums == null) {
            return -1;
        }
        int index = 0;
        for (AlbumMusicResponse.AlbumMusicItem album : albums) {
            if (album != null
                    && album.resource != null
                    && !TextUtils.isEmpty(album.resource.albumid)
                    && album.resource.albumid.equals(albumId)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Unlike updateSelection, this refreshes only the new position, so the previously selected row
     * keeps its last bound cover state until it is rebound some other way.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyItemChanged(position);
    }

    public AlbumMusicResponse.AlbumMusicItem getAlbumItem(int position) {
        return albums.get(position);
    }

    /**
     * Rebinds only the first album with theme "20", the type-0 like entry, and stops there even if
     * later items share that theme.
     */
    public void notifyLikeItemChanged() {
        for (int i = 0; i < albums.size(); i++) {
            if ("20".equals(albums.get(i).theme)) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        Context context = parent.getContext();
        switch (viewType) {
            case 0:
                // View.inflate with a null root gives the view no layout params, so they are set
                // here to make the item fill the width of its span.
                View likeItemView = View.inflate(context, R.layout.music_window_like_item, null);
                likeItemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new LikeViewHolder(likeItemView);
                break;
            case 1:
                View categoryItemView = View.inflate(context, R.layout.music_window_category_item, null);
                categoryItemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new CategoryViewHolder(categoryItemView);
                break;
            // getItemViewType only returns 0 or 1, so this empty placeholder holder is only a
            // fallback for other types.
            default:
                holder = new RecyclerView.ViewHolder(new View(context)) { };
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AlbumMusicResponse.AlbumMusicItem item = albums.get(position);
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                LikeViewHolder likeViewHolder = (LikeViewHolder) holder;
                Glide.with(likeViewHolder.cover).load(item.resource.cover).into(likeViewHolder.cover);
                likeViewHolder.name.setText(item.resource.name);
                String songCountText = String.format(DeviceInfo.INSTANCE.getString2(R.string.my_like_album_song_count),
                        item.resource.song_count);
                likeViewHolder.songCountText.setText(songCountText);

                // The position is tagged on every bind so that the shared click listeners can
                // recover the album from the clicked view.
                likeViewHolder.itemView.setTag(position);
                likeViewHolder.itemView.setOnClickListener(itemClickListener);
                likeViewHolder.likeListLayout.setTag(position);
                likeViewHolder.likeListLayout.setOnClickListener(likeClickListener);

                // Only the selected row reflects animationState: 1 spins the cover, 2 shows
                // loading, and any other value pauses. Every other row is forced to pause, because
                // a recycled holder may still show an earlier state.
                if (selectedPosition == position) {
                    if (animationState == 1) {
                        likeViewHolder.cover.showSpinning();
                    } else if (animationState == 2) {
                        likeViewHolder.cover.showLoading();
                    } else {
                        likeViewHolder.cover.showPause();
                    }
                } else {
                    likeViewHolder.cover.showPause();
                }
                break;

            case 1:
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
                Glide.with(categoryViewHolder.cover).load(item.resource.cover).into(categoryViewHolder.cover);
                categoryViewHolder.name.setText(item.resource.name);

                categoryViewHolder.itemView.setTag(position);
                categoryViewHolder.itemView.setOnClickListener(itemClickListener);
                // Same mapping as for the like item, so both cover types show the selection the
                // same way.
                if (selectedPosition == position) {
                    if (animationState == 1) {
                        categoryViewHolder.cover.showSpinning();
                    } else if (animationState == 2) {
                        categoryViewHolder.cover.showLoading();
                    } else {
                        categoryViewHolder.cover.showPause();
                    }
                } else {
                    categoryViewHolder.cover.showPause();
                }
                break;
        }
    }

    /**
     * Moves the highlight. For example, with row 2 selected, updateSelection(5) rebinds row 2 as
     * paused and row 5 with the current animationState; with nothing selected (-1), only the new
     * row is refreshed.
     */
    public void updateSelection(int position) {
        int preposition = selectedPosition;
        this.selectedPosition = position;
        if (preposition >= 0) {
            notifyItemChanged(preposition);
        }
        notifyItemChanged(selectedPosition);
    }

    /**
     * Each animation setter does nothing when the state is unchanged. Otherwise it rebinds just
     * the selected row, so its cover picks up the new state in onBindViewHolder.
     */
    public void setAnimationIdle() {
        if (animationState != 0) {
            animationState = 0;
            if (selectedPosition >= 0) {
                notifyItemChanged(selectedPosition);
            }
        }
    }

    public void setAnimationStarted() {
        if (animationState != 1) {
            animationState = 1;
            if (selectedPosition >= 0) {
                notifyItemChanged(selectedPosition);
            }
        }
    }

    public void setAnimationStopped() {
        if (animationState != 2) {
            animationState = 2;
            if (selectedPosition >= 0) {
                notifyItemChanged(selectedPosition);
            }
        }
    }

    public void notifyLikeItemChangedOnce() {
        for (int i = 0; i < albums.size(); i++) {
            if ("20".equals(albums.get(i).theme)) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return albums != null ? albums.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Theme "20" marks the like album (type 0); anything else, including a null theme, is a
        // category item (type 1).
        AlbumMusicResponse.AlbumMusicItem item = albums.get(position);
        if ("20".equals(item.theme)) {
            return 0;
        }
        return 1;
    }

    /**
     * Shared by every row: the tagged position picks the album. Position 0 is reported as a play
     * request and any other position as a detail request. The selection then moves to the clicked
     * row whether or not a listener is set.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return;
            }

            int position = (int) v.getTag();
            AlbumMusicResponse.AlbumMusicItem item = albums.get(position);
            if (listener != null) {
                if (position == 0) {
                    listener.onAlbumPlayClick(item);
                } else {
                    listener.onAlbumDetailClick(item);
                }
            }
            updateSelection(position);
        }
    };

    /**
     * Attached only to the like layout inside the type-0 item. It reports the album but leaves the
     * selection and animation untouched.
     */
    private View.OnClickListener likeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return;
            }

            int position = (int) v.getTag();
            AlbumMusicResponse.AlbumMusicItem item = albums.get(position);
            if (listener != null) {
                listener.onAlbumLikeClick(item);
            }
        }
    };

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        MusicAlbumImageView cover;
        TextView name;

        CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.album_cover);
            name = itemView.findViewById(R.id.album_name);
        }
    }

    /**
     * Like-item holder, which adds the song count text and the like-list layout that
     * likeClickListener is attached to.
     */
    public static class LikeViewHolder extends RecyclerView.ViewHolder {
        MusicAlbumImageView cover;
        TextView name;
        TextView songCountText;
        LinearLayout likeListLayout;

        LikeViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.album_cover);
            name = itemView.findViewById(R.id.album_name);
            songCountText = itemView.findViewById(R.id.my_like_list_count);
            likeListLayout = itemView.findViewById(R.id.my_like_list_layout);
        }
    }

    /**
     * Callbacks raised by the click listeners; none of them fires while no listener is set.
     */
    public interface MusicItemListener {
        void onAlbumPlayClick(AlbumMusicResponse.AlbumMusicItem item);
        void onAlbumDetailClick(AlbumMusicResponse.AlbumMusicItem item);
        void onAlbumLikeClick(AlbumMusicResponse.AlbumMusicItem item);
    }

}
