/*
 * Shows KTV search results as one flat list of titles, singers, songs and a "more singers" row,
 * choosing layout and binding from each entity's searchItemType. setSearchResults and clear
 * replace the list, setKeyword sets the text highlighted in song and singer names, and
 * markSongSelected flags one song so its pick button shows the selected state. Taps on singer and
 * song rows go to the OnItemSelectListener. Tapping the more row removes it and turns hidden
 * singer rows (type 23) into visible ones (type 22).
 */
package com.talvetra.vchat.module_room.adapter;

import android.annotation.SuppressLint;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.imageloader.transform.CircleTransform;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.widget.CircleImageView;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.entity.KtvSearchEntity;
import com.talvetra.vchat.module_room.entity.KtvSongAuthorBean;
import com.talvetra.vchat.module_room.entity.KtvSongBean;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import java.util.ArrayList;
import java.util.List;

public class KtvSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Entities in this list are changed in place: collapseSingerSongs rewrites searchItemType and
     * markSongSelected sets songSelected.
     */
    private List<KtvSearchEntity> searchResults;
    /**
     * Read at bind time only, so a new keyword shows on rows bound afterwards; null or empty shows
     * names without highlighting.
     */
    private String keyword;
    private OnItemSelectListener clickListener;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @MainThread
    public void setSearchResults(List<KtvSearchEntity> ktvSongBeans) {
        if (searchResults == null) {
            searchResults = new ArrayList<>();
        } else {
            searchResults.clear();
        }
        if (ktvSongBeans != null) {
            searchResults.addAll(ktvSongBeans);
        }
        notifyDataSetChanged();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.clickListener = listener;
    }

    // View types: 11 title, 22 singer, 23 hidden singer, 33 song, 44 "more singers" row
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 23 has no case, so hidden singer rows fall to default and get a TitleViewHolder,
        // which onBindViewHolder then shrinks to zero height.
        switch (viewType) {
            case 44:
                return new MoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_ktv_search_type_more_desc, parent, false));

            case 22:
                return new SingerViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_ktv_search_type_singer, parent, false));
            case 33:
                return new SongViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_ktv_search_type_song, parent, false));

            case 11:
            default:
                return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_ktv_search_type_title, parent, false));
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (searchResults == null || searchResults.isEmpty()) {
            return;
        }
        // The position is expected to be below getItemCount, which reads this same list.
        KtvSearchEntity entity = searchResults.get(position);
        if (entity == null) {
            return;
        }
        // Each case must match the type getItemViewType returned for this position, since it casts
        // the holder to the class onCreateViewHolder made for that type.
        switch (entity.searchItemType) {
            case 33:
                bindSongViewHolder((SongViewHolder) holder, entity);
                break;
            case 22:
                bindSingerViewHolder((SingerViewHolder) holder, entity);
                break;
            case 44:
                bindMoreViewHolder((MoreViewHolder) holder, entity, position);
                break;
            case 23:
                // hidden singer rows take no space until "more" is clicked
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                layoutParams.height = 0;
                holder.itemView.setLayoutParams(layoutParams);
                break;
            case 11:
                bindTitleViewHolder((TitleViewHolder) holder, entity);
                break;
        }
    }

    private void bindMoreViewHolder(MoreViewHolder holder, KtvSearchEntity entity, int position) {
        if (holder == null || entity == null) {
            return;
        }
        holder.moreSingerView.setText(entity.moreSingerDesc);
        // The position is captured when bound, so onMoreClicked removes whatever item sits at that
        // index at click time.
        holder.itemView.setOnClickListener(v -> {
            onMoreClicked(position, v);
        });
    }

    private void onMoreClicked(int position, View v) {
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        // Removing the more row first means collapseSingerSongs scans the list without it, and the
        // range it notifies uses post-removal indexes.
        removeItem(position);
        collapseSingerSongs();
    }

    // Turns the hidden singer rows back into visible singer rows
    private void collapseSingerSongs() {
        if (searchResults == null) {
            return;
        }
        // start holds the index of the first hidden row and cnt the number of hidden rows; hidden
        // rows at 4, 5 and 6 give start 4 and cnt 3.
        int start = 0;
        int cnt = 0;
        for (int index = 0; index < searchResults.size(); index++) {
            KtvSearchEntity entity = searchResults.get(index);
            // Only rows with an author bean are considered, so a type 23 row without one stays
            // hidden.
            if (entity == null || entity.ktvSongAuthorBean == null) {
                continue;
            }
            if (entity.searchItemType == 23) {
                entity.searchItemType = 22;
                if (start == 0) {
                    start = index;
                }
                cnt++;
            }
        }
        // The type change makes RecyclerView bind these positions with a SingerViewHolder instead
        // of the zero-height holder.
        notifyItemRangeChanged(start, cnt);
    }

    @SuppressLint("SetTextI18n")
    private void bindSongViewHolder(SongViewHolder holder, KtvSearchEntity entity) {
        if (holder == null || entity == null || entity.ktvSongBean == null) {
            return;
        }
        KtvSongBean ktvSongBean = entity.ktvSongBean;
        // Without a keyword the plain name is shown; otherwise TextFormatUtils.highlightKeyword
        // builds a SpannableString from the name, the keyword and a color read through the app
        // context.
        if (TextUtils.isEmpty(keyword)) {
            holder.songNameView.setText(ktvSongBean.name);
        } else {
            SpannableString spannableString = TextFormatUtils
                    .highlightKeyword(ContextCompat.getColor(DeviceInfo.INSTANCE.getAppContext2(), R.color.color_000000)
                            , ktvSongBean.name, keyword);
            holder.songNameView.setText(spannableString);
        }
        holder.singerNameView.setText(ktvSongBean.author);
        // Transforms run in order: the cover is center-cropped, then passed through
        // CircleTransform(6); the placeholder color is also used on a failed load.
        RequestOptions vipAvatarOption = RequestOptions.placeholderOf(R.color.color_D1D1D1)
                .error(R.color.color_D1D1D1)
                .transform(new CenterCrop(), new CircleTransform(6));
        Glide.with(holder.coverView).asBitmap().load(ktvSongBean.cover).apply(vipAvatarOption)
                .into(holder.coverView);
        // songSelected is set by markSongSelected; a selected song's button becomes non-clickable
        // with the selected label, and the other branch restores the unselected state and pick
        // label.
        if (entity.songSelected) {
            holder.pickSongButton.setSelected(true);
            holder.pickSongButton.setClickable(false);
            holder.pickSongButton.setText("已点");
        } else {
            holder.pickSongButton.setSelected(false);
            holder.pickSongButton.setText("点歌");
        }
        // The whole row reports the song, with no double-click filtering; the listener is read at
        // click time, so it may be set after binding.
        holder.itemView.setOnClickListener(v -> {
            onSongClicked(entity, v);
        });
    }

    private void onSongClicked(KtvSearchEntity entity, View v) {
        if (clickListener != null) {
            clickListener.onSongSelected(entity.ktvSongBean);
        }
    }

    @SuppressLint("SetTextI18n")
    private void bindSingerViewHolder(SingerViewHolder holder, KtvSearchEntity entity) {
        if (holder == null || entity == null) {
            return;
        }
        KtvSongAuthorBean ktvSongAuthorBean = entity.ktvSongAuthorBean;
        // A singer row with no author bean keeps its old texts but still gets a click listener,
        // which passes null to onSingerSelected.
        if (ktvSongAuthorBean != null) {
            if (TextUtils.isEmpty(keyword)) {
                holder.singerNameView.setText(ktvSongAuthorBean.name);
            } else {
                SpannableString spannableString = TextFormatUtils
                        .highlightKeyword(ContextCompat.getColor(DeviceInfo.INSTANCE.getAppContext2(), R.color.color_000000)
                                , ktvSongAuthorBean.name, keyword);
                holder.singerNameView.setText(spannableString);
            }
            holder.songCountView.setText(ktvSongAuthorBean.songTotal);
            RequestOptions iconOption = RequestOptions.placeholderOf(R.color.color_D1D1D1)
                    .error(R.color.color_D1D1D1);
            Glide.with(holder.portraitView).load(ktvSongAuthorBean.cover).apply(iconOption)
                    .into(holder.portraitView);
        }

        holder.itemView.setOnClickListener(v -> {
            onSingerClicked(entity, v);
        });
    }

    private void onSingerClicked(KtvSearchEntity entity, View v) {
        if (clickListener != null) {
            clickListener.onSingerSelected(entity.ktvSongAuthorBean);
        }
    }

    private void bindTitleViewHolder(TitleViewHolder holder, KtvSearchEntity entity) {
        if (holder == null || entity == null) {
            return;
        }
        holder.titleView.setText(entity.singerOrSongTitle);
    }

    @Override
    public int getItemCount() {
        return searchResults != null ? searchResults.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // With no data or a null entity the adapter's default type 0 is used, which
        // onCreateViewHolder maps to a title row.
        if (searchResults == null || searchResults.isEmpty()) {
            return super.getItemViewType(position);
        }
        KtvSearchEntity entity = searchResults.get(position);
        return entity != null ? entity.searchItemType : super.getItemViewType(position);
    }

    /**
     * The index is not range-checked; notifyItemRemoved lets RecyclerView drop just this row.
     */
    private void removeItem(int position) {
        if (searchResults != null) {
            searchResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        if (searchResults != null) {
            searchResults.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Marks only the first entity whose song id equals the argument and redraws that row; a null
     * or empty id or no match changes nothing.
     */
    public void markSongSelected(String selectedSongId) {
        if (searchResults == null) {
            return;
        }
        if (TextUtils.isEmpty(selectedSongId)) {
            return;
        }
        for (int i = 0; i < searchResults.size(); i++) {
            KtvSearchEntity entity = searchResults.get(i);
            if (entity == null || entity.ktvSongBean == null) {
                continue;
            }
            if (selectedSongId.equals(entity.ktvSongBean.songid)) {
                entity.songSelected = true;
                notifyItemChanged(i);
                return;
            }
        }
    }


    /**
     * Views of a song row; the selected state, clickability and text of pickSongButton are set in
     * bindSongViewHolder.
     */
    public static class SongViewHolder extends RecyclerView.ViewHolder {
        ImageView coverView;
        TextView songNameView;
        TextView singerNameView;
        TextView pickSongButton;

        public SongViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_singer_portrait);
            songNameView = itemView.findViewById(R.id.tv_song_name);
            singerNameView = itemView.findViewById(R.id.tv_singer_name);
            pickSongButton = itemView.findViewById(R.id.tv_pick_song);
        }
    }

    public static class SingerViewHolder extends RecyclerView.ViewHolder {
        CircleImageView portraitView;
        TextView singerNameView;
        TextView songCountView;

        public SingerViewHolder(@NonNull View itemView) {
            super(itemView);
            portraitView = itemView.findViewById(R.id.civ_singer_portrait);
            singerNameView = itemView.findViewById(R.id.tv_singer_name);
            songCountView = itemView.findViewById(R.id.tv_singer_song_count);
        }
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_ktv_search_title);
        }
    }


    public static class MoreViewHolder extends RecyclerView.ViewHolder {
        TextView moreSingerView;
        LinearLayout moreParent;

        public MoreViewHolder(@NonNull View itemView) {
            super(itemView);
            moreParent = itemView.findViewById(R.id.ll_more_parent);
            moreSingerView = itemView.findViewById(R.id.tv_more_singer);
        }
    }


    /**
     * Receives taps on singer and song rows; the argument is the entity's bean, which can be null
     * for a singer row without one.
     */
    public interface OnItemSelectListener {
        void onSingerSelected(KtvSongAuthorBean ktvSongAuthorBean);

        void onSongSelected(KtvSongBean ktvSongBean);
    }
}
