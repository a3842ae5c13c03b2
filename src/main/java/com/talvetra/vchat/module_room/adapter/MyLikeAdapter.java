/*
 * Lists the songs of one liked album, each row showing name, author, a like button and a cover
 * that follows the shared MusicPlayer while that row's song is playing. Row clicks build a
 * CreatRoomMusicInfo from the album given to setAlbumItem and the current list, then pass it to
 * the FavoriteListener. Like-button clicks report the song and flip its favorite flag in place.
 * setPlayInfoList and setAlbumItem both drop the cached room info, so the next click rebuilds it.
 */
package com.talvetra.vchat.module_room.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.widget.LikeAndUnlikeView;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.music.api.response.AlbumMusicResponse;
import com.talvetra.vchat.module_room.music.player.MusicPlayer;
import com.talvetra.vchat.module_room.ui.MusicMyLikeDetailLayout;
import com.talvetra.vchat.module_room.widget.MusicFavoriteImageView;
import com.talvetra.vchat.roomlink.room.entity.CreatRoomMusicInfo;
import com.talvetra.vchat.bb.common.entity.CreatroomPlayInfo;
import com.talvetra.vchat.roomlink.room.entity.MusicPlayStatus;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import java.util.List;

public class MyLikeAdapter extends RecyclerView.Adapter {
    private List<CreatroomPlayInfo> playInfoList;
    private MusicMyLikeDetailLayout.FavoriteListener listener;
    private CreatRoomMusicInfo roomMusicInfo;
    /**
     * Fixed row height in pixels, applied to every inflated row in createFavoriteViewHolder.
     */
    private int itemHeight = DeviceInfo.INSTANCE.getResources2().getDimensionPixelOffset(R.dimen.dimens_83_dp);
    private AlbumMusicResponse.AlbumMusicItem albumItem;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FavoriteMusicViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createFavoriteViewHolder(parent, viewType);
    }

    /**
     * Clearing roomMusicInfo keeps a later click from sending the previous list as play_list.
     */
    public void setPlayInfoList(List<CreatroomPlayInfo> playInfoList) {
        this.playInfoList = playInfoList;
        roomMusicInfo = null;
        notifyDataSetChanged();
    }

    public void setListener(MusicMyLikeDetailLayout.FavoriteListener listener) {
        this.listener = listener;
    }

    /**
     * Updates only the first row whose songid matches, and only when its isFavorite is non-null
     * and different, so an unchanged value causes no rebind; playInfoList must already be set.
     */
    public void updateFavoriteState(String songId, String isFavorite) {
        for (int i = 0; i < playInfoList.size(); i++) {
            CreatroomPlayInfo playInfo = playInfoList.get(i);
            if (playInfo != null && playInfo.songid != null && playInfo.songid.equals(songId)) {
                //找到这一首歌的位置
                if (playInfo.isFavorite != null && !playInfo.isFavorite.equals(isFavorite)) {
                    playInfo.isFavorite = isFavorite;
                    notifyItemChanged(i);
                }
                break;
            }
        }
    }

    /**
     * Row views looked up once per holder by id.
     */
    public static class FavoriteMusicViewHolder extends RecyclerView.ViewHolder {
        MusicFavoriteImageView animateImage;
        TextView nameText;
        TextView authorText;
        LikeAndUnlikeView likeButton;

        public FavoriteMusicViewHolder(@NonNull View itemView) {
            super(itemView);
            animateImage = itemView.findViewById(R.id.favorite_music_animate);
            nameText = itemView.findViewById(R.id.favorite_music_name);
            authorText = itemView.findViewById(R.id.favorite_music_author);
            likeButton = itemView.findViewById(R.id.favorite_like_btn);
        }
    }

    public FavoriteMusicViewHolder createFavoriteViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so its full width and fixed height are set here as
        // RecyclerView params.
        View view = View.inflate(parent.getContext(), R.layout.favorite_music_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        return new FavoriteMusicViewHolder(view);
    }

    public void bindViewHolder(@NonNull FavoriteMusicViewHolder holder, int position) {
        CreatroomPlayInfo playInfo = playInfoList.get(position);
        holder.nameText.setText(playInfo.name);
        holder.authorText.setText(playInfo.author);

        if (playInfo.favorite()) {
            holder.likeButton.showLikeImmediately();
        } else {
            holder.likeButton.showUnlikeImmediately();
        }

        holder.animateImage.setSongId(playInfo.songid);

        // Holders are recycled, so a row whose song is not the one MusicPlayer is playing is reset
        // instead of keeping an earlier row's status.
        if (MusicPlayer.getInstance().isPlayingSong(playInfo.songid)) {
            MusicPlayStatus status = MusicPlayer.getInstance().getPlayStatus();
            holder.animateImage.setMusicPlayStatus(status);
        } else {
            holder.animateImage.resetState();
        }

        // The default tag carries the song and the keyed tag carries the position, so one shared
        // listener serves every row.
        holder.itemView.setTag(playInfo);
        holder.itemView.setTag(R.id.room_favorite_index, position);
        holder.likeButton.setTag(playInfo);
        holder.itemView.setOnClickListener(itemClickListener);
        holder.likeButton.setOnClickListener(favoriteClickListener);
    }

    @Override
    public int getItemCount() {
        return playInfoList != null ? playInfoList.size() : 0;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return;
            }
            CreatroomPlayInfo playInfo = (CreatroomPlayInfo) v.getTag();
            int position = (int) v.getTag(R.id.room_favorite_index);

            // Built from albumItem on the first row click and reused until the list or album
            // changes, so setAlbumItem
            // must be called before the first click. play_list is the adapter's current list
            // object.
            if (roomMusicInfo == null) {
                roomMusicInfo = new CreatRoomMusicInfo();
                roomMusicInfo.albumid = albumItem.resource.albumid;
                roomMusicInfo.cover = albumItem.resource.cover;
                roomMusicInfo.name = albumItem.resource.name;
                roomMusicInfo.play_list = playInfoList;
            }
            if (listener != null) {
                listener.onMusicSelected(roomMusicInfo, albumItem, playInfo, position);
            }
        }
    };

    private View.OnClickListener favoriteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return;
            }

            CreatroomPlayInfo playInfo = (CreatroomPlayInfo) v.getTag();
            // The listener is told about the song before toggleFavorite flips it, so it sees the
            // state from before the click; with no listener set, the click changes nothing.
            if (listener != null) {
                listener.onPlayInfoChanged(playInfo);
                playInfo.toggleFavorite();
                // A new like plays an animation, while removing a like switches the button at
                // once.
                if (playInfo.favorite()) {
                    LikeAndUnlikeView likeView = (LikeAndUnlikeView) v;
                    likeView.animateToLike();
                } else {
                    LikeAndUnlikeView likeView = (LikeAndUnlikeView) v;
                    likeView.showUnlikeImmediately();
                }
            }
        }
    };

    public void setAlbumItem(AlbumMusicResponse.AlbumMusicItem albumItem) {
        this.albumItem = albumItem;
        roomMusicInfo = null;
    }

}
