/*
 * Binds a list of Album entries to fixed-height rows that show a cover image, a name and a photo
 * count, and hands row taps to one OnAlbumClickListener. RecyclerView calls onCreateViewHolder and
 * onBindViewHolder, and these pass the work to the public createAlbumViewHolder and
 * bindAlbumViewHolder. Those methods, and getItemCount, first call PatchProxy and return its
 * result instead when it reports isSupported. All rows share a single click listener, and each
 * bound row carries its Album as its view tag, which is how a tap identifies the album.
 */
package com.talvetra.logic.selectimage.album.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvetra.logic.selectimage.R;
import com.talvetra.logic.selectimage.album.model.Album;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

// 相册列表
public class AlbumListAdapter extends RecyclerView.Adapter {
    /**
     * Passed to every PatchProxy.proxy call in this class; each method skips its body when the
     * returned result reports isSupported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Glide requests in bindAlbumViewHolder are tied to this activity.
     */
    private Activity activity;

    /**
     * 列表项数据
     */
    private List<Album> albums;

    /**
     * 标识封面大小
     */
    private int coverSize;

    /**
     * 可以监听点击事件的接口
     */
    private OnAlbumClickListener albumClickListener;

    /**
     * 列表项点击监听
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            // This one listener instance is attached to every row, so it tells rows apart only
            // through the view it receives.
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1295, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            // A tap is dropped if no listener has been set, or if it has been set back to null.
            if (albumClickListener != null) {
                albumClickListener.onClick(v);
            }
        }
    };

    /**
     * 构造方法
     */
    public AlbumListAdapter(Activity activity, List<Album> albums) {
        this.activity = activity;
        // Converted from 88.5 dp to pixels once, here; it becomes the height of the whole row, not
        // only of the cover.
        this.coverSize = DensityUtil.dp2px(88.5f);
        this.albums = albums;
    }

    /**
     * 设置监听点击事件的接口的子类
     */
    public void setOnAlbumClickListener(OnAlbumClickListener listener) {
        this.albumClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 1294, new Class[]{ViewGroup.class, int.class}, RecyclerView.ViewHolder.class);
        if (result.isSupported) {
            return (RecyclerView.ViewHolder) result.result;
        }
        // viewType is passed on, but createAlbumViewHolder builds the same row for every type.
        return createAlbumViewHolder(parent, viewType);
    }

    /**
     * 创建列表项的视图持有者
     */
    public AlbumViewHolder createAlbumViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 1290, new Class[]{ViewGroup.class, Integer.TYPE}, AlbumViewHolder.class);
        if (result.isSupported) {
            return (AlbumViewHolder) result.result;
        }
        // Inflating with a null root drops the layout params of the layout's root, so the
        // RecyclerView.LayoutParams set below give the row full width and coverSize height.
        View view = View.inflate(parent.getContext(), R.layout.photo_album_list_item, null);
        RecyclerView.LayoutParams p = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, coverSize);
        view.setLayoutParams(p);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 1293, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The cast holds for holders built by createAlbumViewHolder, which only ever returns
        // AlbumViewHolder.
        bindAlbumViewHolder((AlbumViewHolder) holder, position);
    }

    /**
     * 绑定列表项的视图持有者
     *
     * @param holder
     * @param position
     */
    public void bindAlbumViewHolder(AlbumViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 1291, new Class[]{AlbumViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // RecyclerView binds only positions below getItemCount, which is 0 when albums is null, so
        // albums is non-null whenever this is reached that way.
        Album album = albums.get(position);
        // The name view shows the album's bucket id.
        holder.nameText.setText(album.getBucketId());
        // An album whose photo list is null shows 0 instead of failing.
        int photoCount = album.getPhotos() == null ? 0 : album.getPhotos().size();
        holder.countText.setText(String.valueOf(photoCount));
        // Glide loads the cover asynchronously with a cross-fade; a new load into a recycled
        // ImageView replaces the request that was pending for it.
        Glide.with(activity).load(album.getCoverPath())
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                .into(holder.coverImage);
        // The tag is how a tap finds its album, because OnAlbumClickListener receives only the
        // clicked view.
        holder.itemView.setTag(album);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1292, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // A null list gives an empty adapter rather than an exception.
        return albums != null ? albums.size() : 0;
    }

    /**
     * 相册列表单击监听接口
     */
    public interface OnAlbumClickListener {

        /**
         * 单击时回调
         *
         * @param view
         */
        void onClick(View view);
    }

    /**
     * 相册列表项视图持有者
     */
    public static class AlbumViewHolder extends RecyclerView.ViewHolder {

        /**
         * 相册封面
         */
        ImageView coverImage;

        /**
         * 相册名字
         */
        TextView nameText;

        /**
         * 相册照片数量
         */
        TextView countText;

        /**
         * 构造方法
         *
         * @param itemView
         */
        AlbumViewHolder(View itemView) {
            // The child views are looked up once per holder, so later binds do not search the view
            // tree again.
            super(itemView);
            this.coverImage = (ImageView) itemView.findViewById(R.id.photo_album_iv);
            this.nameText = (TextView) itemView.findViewById(R.id.photo_album_name);
            this.countText = (TextView) itemView.findViewById(R.id.photo_album_count);
        }
    }
}
