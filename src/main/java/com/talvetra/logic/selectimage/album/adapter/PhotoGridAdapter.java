/*
 * Shows photos and videos in a grid whose cell height is one column's share of the screen width,
 * and keeps the user's picks in the order they were made. setPhotos filters and stores the list.
 * bindPhotoViewHolder draws a cell's pick number, duration and disabled overlay, and while
 * matchPending is on it first links a newly loaded Photo back to a pending SelectedItem by path.
 * onItemSelectToggled adds or removes a pick and recomputes selectionEnabled and maxReached, which
 * decide the overlays. Once a lone video is picked nothing else can be added, and picks stop at
 * maxSelectCount. Most methods let PatchProxy replace their body when it reports isSupported.
 */
package com.talvetra.logic.selectimage.album.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvetra.logic.selectimage.R;
import com.talvetra.logic.selectimage.album.loader.VideoDurationFormatter;
import com.talvetra.logic.selectimage.album.model.Photo;
import com.talvetra.logic.selectimage.widget.SelectStatusImageView;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

// 图片选择
public class PhotoGridAdapter extends RecyclerView.Adapter
{
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 列表项数据
     */
    private List<Photo> photos;
    /**
     * Picks in the order they were made; adding and removing keep each item's selectedIndex equal
     * to its position plus one, so the third pick holds 3.
     */
    private LinkedList<SelectedItem> selectedItems = new LinkedList<>();

    /**
     * 是否需要匹配被选中的列表项
     */
    private boolean matchPending = false;

    /**
     * Defaults to false, which hides the pick badge and removes its click listener on bind.
     */
    private boolean showSelectStatus;
    /**
     * Until it is set this stays 0, so every new pick fails the size check in onItemSelectToggled.
     */
    private int maxSelectCount;

    /**
     * 标识列表项大小
     */
    private int itemHeight;

    /**
     * 标识已经达到最大选择数量
     */
    private boolean maxReached = false;

    /**
     * 标识已经开启选择模式
     */
    private boolean selectionEnabled = false;

    /**
     * 列表项单击监听器
     */
    private OnItemClickListener itemClickListener;

    /**
     * 选择状态单击监听器
     */
    private OnSelectedClickListener selectedClickListener;

    /**
     * 列表项单击监听器
     */
    private View.OnClickListener photoClickListener = new View.OnClickListener()
    {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v)
        {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1288, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            // The cell's position is stored in the clicked view's tag under
            // photo_album_grid_item_tag_id; the listener also gets the photo_image view that
            // findViewById finds under the clicked view.
            if (itemClickListener != null) {
                ImageView photoImage = (ImageView) v.findViewById(R.id.photo_image);
                itemClickListener.onClick(v, photoImage);
            }
        }
    };

    /**
     * 选择状态单击监听器
     */
    private View.OnClickListener selectToggleListener = v -> onSelectStatusClicked(v);

    /**
     * 标识禁止选择视频
     */
    private boolean videoLocked = false;

    /**
     * 构造方法
     *
     * @param columnCount
     * @param margin
     */
    public PhotoGridAdapter(int columnCount, int margin)
    {
        // For example, on a 1080-pixel screen with margin 6 and 4 columns, 1080 - 18 = 1062, and
        // integer division gives a height of 265; columnCount must be positive.
        int singleRowWidth = DensityUtil.getScreenWidth() - margin * (columnCount - 1);
        itemHeight = singleRowWidth / columnCount;
    }

    public void setVideoLocked(boolean videoLocked)
    {
        if (PatchProxy.proxy(new Object[]{new Byte(videoLocked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1272, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        this.videoLocked = videoLocked;
        // This equals videoLocked || !selectedItems.isEmpty(), the same rule that setSelectedItems
        // and deselection use; the full refresh redraws every video overlay.
        this.selectionEnabled = !videoLocked && selectedItems.isEmpty() ? false : true;
        notifyDataSetChanged();
    }

    public void setPhotos(List<Photo> photos)
    {
        if (PatchProxy.proxy(new Object[]{photos}, this, changeQuickRedirect, false, 1273, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        List<Photo> videos = new ArrayList<>();
        // photos must be non-null. Videos (type 2) are kept only when their duration is above
        // 1000, so 1000 is dropped and 1001 is kept, and every other type passes; the adapter
        // keeps its own new list, so later changes to the caller's list are not seen.
        for (int i = 0; i < photos.size(); i++) {
            Photo p = photos.get(i);
            // 类型 2 为视频，过滤掉过短的视频
            if (p.type == 2) {
                if (p.duration > 1000) {
                    videos.add(p);
                }
                continue;
            }
            videos.add(p);
        }
        // Marking the picks pending lets bindPhotoViewHolder reattach them to the new Photo
        // objects, but this happens only while setMatchPending(true) is in effect; marking does
        // not turn matching on.
        this.photos = videos;
        // 启动匹配功能
        markSelectedItemsPending();
        // 刷新列表
        notifyDataSetChanged();
    }

    /**
     * 标识所有被选中的列表项需要重新匹配
     */
    public void markSelectedItemsPending()
    {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1274, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // There is nothing to mark when no picks exist.
        if (selectedItems == null || selectedItems.isEmpty()) {
            return;
        }
        for (SelectedItem item : selectedItems) {
            item.pending = true;
        }
    }

    /**
     * 设置标识是否需要显示照片选择状态
     *
     * @param showSelectStatus
     */
    public void setShowSelectStatus(boolean showSelectStatus)
    {
        this.showSelectStatus = showSelectStatus;
    }

    /**
     * 设置最大选择项数目
     *
     * @param maxSelectCount
     */
    public void setMaxSelectCount(int maxSelectCount)
    {
        this.maxSelectCount = maxSelectCount;
    }

    /**
     * 设置列表项单击监听器
     *
     * @param itemClickListener
     */
    public void setItemClickListener(OnItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 设置选择状态单击监听器
     *
     * @param selectedClickListener
     */
    public void setSelectedClickListener(OnSelectedClickListener selectedClickListener)
    {
        this.selectedClickListener = selectedClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 1286, new Class[]{ViewGroup.class, int.class}, RecyclerView.ViewHolder.class);
        if (result.isSupported) {
            return (RecyclerView.ViewHolder) result.result;
        }
        // viewType is ignored further on; every cell uses the same layout.
        return createPhotoViewHolder(parent, viewType);
    }

    /**
     * 创建图片列表项视图持有者
     *
     * @param parent
     * @param viewType
     * @return
     */
    public PhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 1275, new Class[]{ViewGroup.class, Integer.TYPE}, PhotoViewHolder.class);
        if (result.isSupported) {
            return (PhotoViewHolder) result.result;
        }
        // Inflating with a null root drops the root's layout params, so the explicit params give
        // full width and the computed itemHeight.
        View view = View.inflate(parent.getContext(), R.layout.photo_album_grid_item, null);
        RecyclerView.LayoutParams p = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, itemHeight);
        view.setLayoutParams(p);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 1285, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The cast holds for holders built by createPhotoViewHolder.
        bindPhotoViewHolder((PhotoViewHolder) holder, position);
    }

    /**
     * 绑定图片列表项视图持有者
     *
     * @param holder
     * @param position
     */
    public void bindPhotoViewHolder(PhotoViewHolder holder, int position)
    {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 1276, new Class[]{PhotoViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Guards against a bind that comes before setPhotos.
        if (photos == null) {
            return;
        }

        // Matching runs before drawing, so a pick carried over from an earlier list shows its
        // number in this same pass.
        Photo photo = photos.get(position);

        // 尝试在已选列表中匹配
        matchPendingPhoto(photo);

        // 选择要加载的图片路径
        String path;
        // thumbPath is used only when it is non-empty and tempPath equals path, where
        // TextUtils.equals counts two nulls as equal; otherwise a non-empty tempPath wins, and
        // failing that path is used. For example, with thumbPath "/t.jpg", tempPath null and path
        // "/x.jpg", the paths differ and tempPath is empty, so "/x.jpg" is loaded.
        if (!TextUtils.isEmpty(photo.thumbPath) && TextUtils.equals(photo.tempPath, photo.path)) {
            path = photo.thumbPath;
        } else if (!TextUtils.isEmpty(photo.tempPath)) {
            path = photo.tempPath;
        } else {
            path = photo.path;
        }
        if (holder.thumbImage != null) {
            // Any path containing ".gif" in any letter case loads as an animated GIF; the chosen
            // path must be non-null here.
            if (path.toLowerCase().contains(".gif")) {
                Glide.with(holder.thumbImage).asGif().load(path).into(holder.thumbImage);
            } else {
                Glide.with(holder.thumbImage).load(path).into(holder.thumbImage);
            }
        }
        if (photo.type == 2) {
            // A video cell is left clear only when its duration is at least 3000 and it is either
            // picked itself or selection is not yet enabled; so once any image is picked, every
            // unpicked video is covered.
            if ((!selectionEnabled || photo.mSelectedIndex > 0) && photo.duration >= 3000) {
                holder.unableClickView.setVisibility(View.GONE);
            } else {
                holder.unableClickView.setVisibility(View.VISIBLE);
            }
            holder.durationText.setText(VideoDurationFormatter.formatDuration(photo.duration));
            holder.durationText.setVisibility(View.VISIBLE);
        } else {
            // Images are covered only after the limit is reached, and even then only the unpicked
            // ones.
            if (maxReached && photo.mSelectedIndex <= 0) {
                holder.unableClickView.setVisibility(View.VISIBLE);
            } else {
                holder.unableClickView.setVisibility(View.GONE);
            }
            holder.durationText.setVisibility(View.GONE);
        }
        // 设置选择状态视图
        holder.selectStatusView.setShowSelectStatus(showSelectStatus);
        // The badge shows mSelectedIndex; values of 0 or below mean the photo is unpicked.
        if (showSelectStatus) {
            holder.selectStatusView.setSelectedIndex(photo.mSelectedIndex);
            // An unpicked video's badge gets the item-tap listener instead of the toggle, so
            // tapping it acts like tapping the cell; keyed and plain tags are separate slots, and
            // onSelectStatusClicked reads only the plain tag set in the other branch.
            if (photo.type == 2 && photo.mSelectedIndex < 1) {
                holder.selectStatusView.setTag(R.id.photo_album_grid_item_tag_id, Integer.valueOf(position));
                holder.selectStatusView.setOnClickListener(photoClickListener);
            } else {
                holder.selectStatusView.setTag(Integer.valueOf(position));
                holder.selectStatusView.setOnClickListener(selectToggleListener);
            }
        } else {
            // Recycled holders keep their listeners, so the listener left over from an earlier
            // bind is cleared while the badge is hidden.
            holder.selectStatusView.setOnClickListener(null);
        }
        // 设置列表项单击监听器
        holder.itemView.setTag(R.id.photo_album_grid_item_tag_id, Integer.valueOf(position));
        // The whole cell always opens the item-click path, whatever the badge does.
        holder.itemView.setOnClickListener(photoClickListener);
    }

    public void setMatchPending(boolean pending)
    {
        // Turns on path matching in bindPhotoViewHolder; matchPendingPhoto turns it off again once
        // no picks remain.
        this.matchPending = pending;
    }

    @Override
    public int getItemCount()
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1277, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // A null list gives an empty grid.
        return photos != null ? photos.size() : 0;
    }

    /**
     * 尝试匹配等待匹配的列表项
     *
     * @param photo
     */
    private void matchPendingPhoto(Photo photo)
    {
        if (PatchProxy.proxy(new Object[]{photo}, this, changeQuickRedirect, false, 1278, new Class[]{Photo.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!matchPending) {
            return;
        }
        boolean hasSelectedItem = false;
        for (SelectedItem item : selectedItems) {
            boolean matched = false;
            // Only pending items with a path take part; a match is first tried on the exact path,
            // then on the item's last path segment.
            if (item != null && item.pending && item.photo != null && item.photo.path != null) {
                matched = item.photo.path.equals(photo.path);
                if (!matched) {
                    String[] parts = item.photo.path.split("/");
                    if (parts.length > 0) {
                        String name = parts[parts.length - 1];
                        // For example, an item path "/a/b/IMG_1.jpg" gives "IMG_1.jpg", which
                        // matches a photo whose path is "/c/IMG_1.jpg".
                        if (photo.path.contains(name)) {
                            matched = true;
                        }
                    }
                }
            }
            // On a match the item now points at the new Photo and stops being pending, and the
            // Photo takes the stored number; the loop ends at the first match.
            if (matched) {
                // 此照片是已被选择的照片，需要更新选择索引
                item.photo = photo;
                item.pending = false;
                photo.mSelectedIndex = item.selectedIndex;
                return;
            }
            // Every unmatched item counts here, pending or not, so matching switches off only when
            // selectedItems is empty.
            hasSelectedItem = true;
        }
        if (!hasSelectedItem) {
            // 已选列表为空，无需再匹配
            matchPending = false;
        }
    }

    /**
     * 获得列表项数据
     *
     * @return
     */
    public List<Photo> getPhotos()
    {
        return photos;
    }

    /**
     * 获得被选中的图片路径列表
     *
     * @return
     */
    public List<String> getSelectedPaths()
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1279, new Class[0], List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (SelectedItem item : selectedItems) {
            // Paths follow pick order, and after a match they come from the newly matched Photo.
            paths.add(item.photo.path);
        }
        return paths;
    }

    /**
     * 获得被选中的图片列表
     *
     * @return
     */
    public List<Photo> getSelectedPhotos()
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1280, new Class[0], List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        ArrayList<Photo> photos = new ArrayList<>();
        for (SelectedItem item : selectedItems) {
            // This holds the same Photo objects the grid uses, in pick order.
            photos.add(item.photo);
        }
        return photos;
    }

    /**
     * 设置被选中的列表
     *
     * @param selectedItems
     */
    public void setSelectedItems(List<SelectedItem> selectedItems)
    {
        if (PatchProxy.proxy(new Object[]{selectedItems}, this, changeQuickRedirect, false, 1281, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (this.selectedItems == null) {
            this.selectedItems = new LinkedList<>();
        }
        this.selectedItems.clear();
        if (selectedItems == null) {
            // A null list clears every pick.
            selectedItems = new ArrayList<>();
        }
        // The items are added by reference, so later changes to their fields show in both lists.
        this.selectedItems.addAll(selectedItems);
        // selectionEnabled and maxReached are recomputed with the same rules onItemSelectToggled
        // uses.
        selectionEnabled = videoLocked || !this.selectedItems.isEmpty();
        maxReached = this.selectedItems.size() >= maxSelectCount;
        // A list whose first pick is a video counts as full, in line with the single-video rule in
        // onItemSelectToggled.
        if (!this.selectedItems.isEmpty() && this.selectedItems.get(0).photo.type == 2) {
            maxReached = true;
        }
        notifyDataSetChanged();
    }

    /**
     * 清除未被选中列表项的索引值
     */
    public void clearUnselectedIndexes()
    {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1282, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (photos == null) {
            return;
        }
        // Only pending items count, and they are compared by exact path, without the file-name
        // fallback of matchPendingPhoto; every other photo's number becomes -1, which binding
        // treats as unpicked.
        for (Photo photo : photos) {
            boolean selected = false;
            for (SelectedItem item : selectedItems) {
                if (item == null || item.photo == null || !item.pending) {
                    continue;
                }
                if (item.photo.path != null && item.photo.path.equals(photo.path)) {
                    selected = true;
                }
            }
            if (!selected) {
                photo.mSelectedIndex = -1;
            }
        }
    }

    /**
     * 选择状态单击时回调
     *
     * @param view
     */
    private void onSelectStatusClicked(View view)
    {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 1287, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Reads the plain tag, which is set only in the badge branch that attaches
        // selectToggleListener.
        int position = (Integer) view.getTag();
        // The badge's current number decides between removing the pick and adding one.
        int selectedIndex = ((SelectStatusImageView) view).getSelectedIndex();
        onItemSelectToggled(view, position, selectedIndex);
    }

    /**
     * 列表项选择状态变化时调用
     *
     * @param selectedView
     * @param position
     * @param selectedIndex
     */
    public boolean onItemSelectToggled(View selectedView, int position, int selectedIndex)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{selectedView, new Integer(position), new Integer(selectedIndex)}, this, changeQuickRedirect, false, 1284, new Class[]{View.class, Integer.TYPE, Integer.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (photos == null) {
            // Nothing can be toggled before setPhotos.
            return false;
        }
        Photo photo = photos.get(position);
        // 根据选择索引判断处理方法
        if (selectedIndex > 0) {
            // 取消选择
            photo.mSelectedIndex = 0;
            boolean found = false;
            SelectedItem selectedItem = null;
            // Later photos move down by one. For example, with 1, 2, 3 selected, removing 2 makes
            // the third photo's index 2. Both the photo's mSelectedIndex and item.selectedIndex
            // change here.
            for (SelectedItem item : selectedItems) {
                if (found) {
                    item.photo.mSelectedIndex -= 1;
                    item.selectedIndex -= 1;
                } else if (photo == item.photo) {
                    found = true;
                    selectedItem = item;
                }
            }
            // If the photo was not among the picks, selectedItem stays null and the removal
            // changes nothing.
            selectedItems.remove(selectedItem);
            selectionEnabled = videoLocked || !selectedItems.isEmpty();
            maxReached = selectedItems.size() >= maxSelectCount;

            if (selectedClickListener != null) {
                // The listener receives the count after the removal.
                selectedClickListener.onSelectedClick(selectedView, selectedItems.size());
            }
            notifyDataSetChanged();
            // Only this branch returns true; additions and every refusal return false.
            return true;
        } else if (selectedItems.size() == 1 && selectedItems.get(0).photo.type == 2) {
            // After a lone video pick nothing else can be added; the only allowed change is
            // removing it, which the first branch handles.
            return false; // 视频只能单选
        } else if (photo.type == 2 && (videoLocked || (!selectedItems.isEmpty() && selectedItems.get(0).photo.type == 1) || photo.duration < 3000)) {
            // A video is refused while videoLocked is set, when the first pick is of type 1, or
            // when its duration is below 3000, for example 2999.
            return false; // 视频和图片无法同时上传
        }
        // 判断是否已达最大数量限制
        if (selectedItems.size() >= maxSelectCount) return false;

        // With two picks already made, the new number is 3.
        photo.mSelectedIndex = selectedItems.size() + 1;
        SelectedItem item = new SelectedItem();
        item.photo = photos.get(position);
        item.selectedIndex = photo.mSelectedIndex;
        item.pending = false;
        selectedItems.add(item);
        // Only this cell is redrawn, unless a branch below calls for a full refresh.
        notifyItemChanged(position);
        selectionEnabled = true;
        // 标识是否已达最大项值
        if (item.photo.type == 2) {
            // A video pick closes the selection, so every other cell must be redrawn to show its
            // overlay.
            maxReached = true;
            notifyDataSetChanged();
        } else if (selectedItems.size() >= maxSelectCount) {
            // Reaching the limit covers every unpicked image.
            maxReached = true;
            notifyDataSetChanged();
        } else if (selectedItems.size() == 1) {
            // The first pick turns selectionEnabled on, which covers the unpicked videos.
            notifyDataSetChanged();
        } else {
            // Below the limit with earlier picks, no other cell changes.
            maxReached = false;
        }
        if (selectedClickListener != null) {
            selectedClickListener.onSelectedClick(selectedView, selectedItems.size());
        }
        return false;
    }

    /**
     * 列表项单击监听器接口
     */
    public interface OnItemClickListener
    {

        /**
         * 列表项单击时回调
         *
         * @param v
         * @param imageView
         */
        void onClick(View v, ImageView imageView);
    }

    /**
     * 选择状态单击监听器接口
     */
    public interface OnSelectedClickListener
    {

        /**
         * 选择状态单击时回调
         *
         * @param v
         * @param count
         */
        void onSelectedClick(View v, int count);
    }

    /**
     * 图片列表项的视图持有者
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder
    {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * 标识图片
         */
        private ImageView thumbImage;

        /**
         * 标识照片选择状态的视图
         */
        private SelectStatusImageView selectStatusView;

        /**
         * 标识视频时长的视图
         */
        private TextView durationText;
        /**
         * 不可点击时，覆盖在控件上的遮罩层
         */
        private View unableClickView;

        /**
         * 构造方法
         *
         * @param itemView
         */
        PhotoViewHolder(View itemView)
        {
            super(itemView);
            // The child views are looked up once per holder and reused on every bind.
            this.thumbImage = (ImageView) itemView.findViewById(R.id.photo_image);
            this.selectStatusView = (SelectStatusImageView) itemView.findViewById(R.id.photo_select_status);
            this.durationText = (TextView) itemView.findViewById(R.id.tv_video_time);
            this.unableClickView = itemView.findViewById(R.id.v_unable_click);
        }
    }

    /**
     * 被选中列表项的数据模型
     */
    public static class SelectedItem
    {
        /**
         * 列表项数据
         */
        public Photo photo;

        /**
         * 列表项的选择顺序索引
         */
        public int selectedIndex;

        /**
         * 标识是否需要重新匹配列表项数据和当前视图状态
         */
        public boolean pending;
    }
}
