/*
 * Backs a RecyclerView grid of album photos and videos in which the user picks items in order.
 * setPhotos installs a new list and marks current selections stale, and each later bind re-links a
 * stale selection to the matching new Photo. Binding also loads the image with Glide and shows a
 * mask on items that cannot be chosen. toggleSelection adds or removes a pick, keeps the order
 * numbers contiguous and updates the hasSelection and photoLimitReached flags that drive those
 * masks. It then reports the new count to the listener. Most methods first offer the call to
 * PatchProxy and return its result when it handles the call.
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

public class PhotoGridAdapter2 extends RecyclerView.Adapter {

  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Caches the four child views of one grid cell so bindGridItem does not look them up again on
   * each bind.
   */
  public static class GridViewHolder extends RecyclerView.ViewHolder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ImageView photoImage;
    private SelectStatusImageView selectStatus;
    private TextView durationText;
    private View unableMask;

    GridViewHolder(View itemView) {
      super(itemView);
      photoImage = itemView.findViewById(R.id.photo_image);
      selectStatus = itemView.findViewById(R.id.photo_select_status);
      durationText = itemView.findViewById(R.id.tv_video_time);
      unableMask = itemView.findViewById(R.id.v_unable_click);
    }
  }

  /**
   * 被选中的图片记录。
   * stale 表示相册数据更新后，该选中项需要重新与新数据匹配。
   */
  public static class SelectedItem {
    public Photo photo;
    /**
     * The 1-based order of this pick, copied back into Photo.mSelectedIndex when a stale item is
     * re-linked.
     */
    public int selectIndex;
    public boolean stale;
  }

  /**
   * The listener field is read at click time, so a listener set after binding still receives
   * clicks, and a null listener ignores them.
   */
  private View.OnClickListener itemClickWrapper = new View.OnClickListener() {
    @Override public void onClick(View v) {
      if (itemClickListener != null) {
        itemClickListener.onClick(v);
      }
    }
  };

  /**
   * The clicked view carries its adapter position as a tag, which bindGridItem sets only in select
   * mode.
   */
  private View.OnClickListener selectClickListener = view -> onSelectStatusClick(view);

  private List<Photo> photos;
  private boolean selectMode;
  private int maxCount;

  /**
   * 记录图片选中顺序
   */
  private LinkedList<SelectedItem> selectedItems = new LinkedList<>();

  /**
   * Cell height in pixels, set once in the constructor and applied to every inflated cell.
   */
  private int itemHeight;
  private int minSeconds;
  private int maxSeconds;
  private long minDuration;
  private long maxDuration;

  /**
   * Set while at least one stale SelectedItem may still need matching, so binds can skip the
   * search when nothing is pending.
   */
  private boolean replacePending = false;
  /**
   * When true, unselected photos are masked; it is set at nine or more picks, or once a video is
   * picked.
   */
  private boolean photoLimitReached = false;
  /**
   * When true, unselected videos are masked, because any existing pick blocks choosing another
   * video.
   */
  private boolean hasSelection = false;

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect,
        false, 1308, new Class[]{RecyclerView.ViewHolder.class, int.class}, Void.TYPE).isSupported) {
      return;
    }
    // The cast assumes every holder came from inflateGridItem.
    bindGridItem((GridViewHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this,
        changeQuickRedirect, false, 1309, new Class[]{ViewGroup.class, Integer.TYPE},
        RecyclerView.ViewHolder.class);
    if (result.isSupported) {
      return (RecyclerView.ViewHolder) result.result;
    }
    return inflateGridItem(parent, viewType);
  }

  // Listeners
  private OnPhotoClickListener itemClickListener;
  private OnSelectedClickListener selectedListener;

  public PhotoGridAdapter2(int spanCount, int spacePX) {
    // Splits the screen width into equal columns after removing the gaps, e.g. width 1080, spacePX
    // 6 and spanCount 4 give (1080 - 18) / 4 = 265 pixels.
    itemHeight = (DensityUtil.getScreenWidth() - spacePX * (spanCount - 1)) / spanCount;
  }

  public void setPhotos(List<Photo> photos) {
    if (PatchProxy.proxy(new Object[]{photos}, this, changeQuickRedirect, false, 1297, new Class[]{List.class}, Void.TYPE).isSupported) {
      return;
    }
    this.photos = photos;
    // Must run before the refresh so that binds triggered by notifyDataSetChanged can re-link the
    // old picks to the new Photo objects.
    markAllForReplace();
    notifyDataSetChanged();
  }

  /**
   * 对于所有选中的图片进行更新替换的Mark，
   * 之后在绑定数据的时候，可以直接进行
   * 一个更新。
   */
  public void markAllForReplace(){
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1298, new Class[0], Void.TYPE).isSupported) {
      return;
    }
    // With no picks there is nothing to re-link, so replacePending stays as it was.
    if (selectedItems == null || selectedItems.isEmpty()){
      return;
    }
    for (SelectedItem item : selectedItems){
      item.stale = true;
    }
    replacePending = true;
  }

  public void setSelectMode(boolean selectMode) {
    this.selectMode = selectMode;
  }

  public void setDurationRange(int minSeconds, int maxSeconds) {
    this.minSeconds = minSeconds;
    this.maxSeconds = maxSeconds;
    this.minDuration = (long) minSeconds * 1000;
    // Adds one second to the upper bound so fractional seconds still pass the exclusive check,
    // e.g. maxSeconds 60 gives 61000, so a 60900 ms video is allowed.
    this.maxDuration = (long) (maxSeconds + 1) * 1000;
  }

  public void setMaxCount(int maxCount) {
    this.maxCount = maxCount;
  }

  public void setOnItemClickListener(OnPhotoClickListener listener) {
    this.itemClickListener = listener;
  }

  public void setOnSelectedClickListener(OnSelectedClickListener listener) {
    this.selectedListener = listener;
  }

  public GridViewHolder inflateGridItem(ViewGroup parent, int viewType) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 1299, new Class[]{ViewGroup.class, Integer.TYPE}, GridViewHolder.class);
    if (result.isSupported) {
      return (GridViewHolder) result.result;
    } else {
      View view = View.inflate(parent.getContext(), R.layout.photo_album_grid_item, null);
      // A width of -1 is MATCH_PARENT, so each cell fills its column and takes the computed
      // height.
      view.setLayoutParams(new RecyclerView.LayoutParams(-1, itemHeight));
      return new GridViewHolder(view);
    }
  }

  public void bindGridItem(GridViewHolder holder, int position) {
    if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 1300, new Class[]{GridViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported || photos==null) {
      return;
    }
    // Re-linking runs before the image and mask are chosen, so a matched photo already shows its
    // restored order number in this bind.
    Photo photo = photos.get(position);
    //检查并进行replace
    fillPendingSlot(photo);
    // Uses thumbPath only when it is non-empty and tempPath equals path; otherwise it uses
    // tempPath if non-empty, else path.
    String path = (!TextUtils.isEmpty(photo.thumbPath) && TextUtils.equals(photo.tempPath, photo.path))
        ? photo.thumbPath :
        !TextUtils.isEmpty(photo.tempPath) ? photo.tempPath : photo.path;

    if (holder.photoImage != null) {
      Glide.with(holder.photoImage).load(path).into(holder.photoImage);
    }

    //根据所选择的视频，设置遮罩
    if (photo.type == 2) {

      // A video is clickable only when nothing is picked yet or it is itself picked, and its
      // duration lies in [minDuration, maxDuration); a 2000 ms video with minSeconds 3 stays
      // masked.
      if ((!hasSelection || photo.mSelectedIndex > 0) &&
          photo.duration >= minDuration && photo.duration < maxDuration) {
        holder.unableMask.setVisibility(View.GONE);
      } else {
        holder.unableMask.setVisibility(View.VISIBLE);
      }
      holder.durationText.setText(VideoDurationFormatter.formatDuration(photo.duration));
      holder.durationText.setVisibility(View.VISIBLE);
    } else {
      // Once the limit flag is set, every photo not already picked gets the mask.
      if (photoLimitReached && photo.mSelectedIndex <= 0) {
        holder.unableMask.setVisibility(View.VISIBLE);
      } else {
        holder.unableMask.setVisibility(View.GONE);
      }
      holder.durationText.setVisibility(View.GONE);
    }

    holder.selectStatus.setShowSelectStatus(selectMode);
    if (selectMode) {
      // The position tag lets onSelectStatusClick find the Photo behind the clicked status view.
      holder.selectStatus.setTag(position);
      holder.selectStatus.setSelectedIndex(photo.mSelectedIndex);
      holder.selectStatus.setOnClickListener(selectClickListener);
    } else {
      holder.selectStatus.setOnClickListener(null);
    }

    // Stored under its own key so it cannot collide with any other tag on the cell view.
    holder.itemView.setTag(R.id.photo_album_grid_item_tag_id, position);
    holder.itemView.setOnClickListener(itemClickWrapper);
  }

  @Override
  public int getItemCount() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1301, new Class[0], Integer.TYPE);
    if (result.isSupported) {
      return ((Integer) result.result).intValue();
    }

    if (photos == null) {
      return 0;
    } else {
      return photos.size();
    }
  }

  private void fillPendingSlot(Photo photo) {
    if (PatchProxy.proxy(new Object[]{photo}, this, changeQuickRedirect, false, 1302, new Class[]{Photo.class}, Void.TYPE).isSupported) {
      return;
    }

    // Skips the search in the common case where no new photo list has arrived since the last full
    // match.
    if (!replacePending) {
      return;
    }

    boolean anyPending = false;

    for (SelectedItem item : selectedItems) {
      boolean isMatch = false;
      if (item != null && item.stale) {
        if (item.photo != null && item.photo.path != null) {
          if (item.photo.path.equals(photo.path)) {
            isMatch = true;
          } else {
            // Falls back to a file-name match: the old path "/a/b/IMG_1.jpg" gives "IMG_1.jpg",
            // which matches any new path containing it.
            String[] split = item.photo.path.split("/");
            if (split.length > 0) {
              String name = split[split.length - 1];
              if (photo.path.contains(name)) {
                isMatch = true;
              }
            }
          }
        }
      }

      if (isMatch) {
        // The stale item now points at the new Photo, and that Photo takes back the old order
        // number.
        item.photo = photo;
        item.stale = false;
        photo.mSelectedIndex = item.selectIndex;
        // Stops at the first match, so one bound photo fills at most one stale item.
        return;
      }
      // An item that did not match this photo keeps replacePending set, so later binds continue
      // the search.
      anyPending = true;
    }

    if (!anyPending) {
      replacePending = false;
    }
  }

  public List<Photo> getPhotos() {
    return photos;
  }

  /**
   * Returns the photos in pick order, built fresh on each call from the SelectedItem list.
   */
  public List<Photo> getSelectedPhotos() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1304, new Class[0], List.class);
    if (result.isSupported) {
      return (List) result.result;
    }
    ArrayList<Photo> selected = new ArrayList<>();
    for (SelectedItem item : selectedItems) {
      selected.add(item.photo);
    }
    return selected;
  }

  private void onSelectStatusClick(View v) {
    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1310, new Class[]{View.class}, Void.TYPE).isSupported) {
      return;
    }
    // The second argument is the order number currently shown on the status view, which decides
    // between removing and adding.
    toggleSelection(v, ((Integer) v.getTag()).intValue(), ((SelectStatusImageView) v).getSelectedIndex());
  }

  public boolean toggleSelection(View v, int position, int selectIndex) {   //判断是否已经选择，根据selectIndex 来判断
    PatchProxyResult result = PatchProxy.proxy(new Object[]{v, new Integer(position), new Integer(selectIndex)}, this, changeQuickRedirect, false, 1307, new Class[]{View.class, Integer.TYPE, Integer.TYPE}, Boolean.TYPE);
    if (result.isSupported) {
      return ((Boolean) result.result).booleanValue();
    }
    if (photos == null) {
      return false;
    }
    Photo p = photos.get(position);

    //把已经选择的照片取消
    if (selectIndex > 0) {
      // The removed photo's number is cleared first, so the refresh below draws it unpicked.
      p.mSelectedIndex = 0;

      boolean isFound = false;
      SelectedItem oldItem = null;
      for (SelectedItem item : selectedItems) {
        // Every item after the removed one moves down by one, e.g. picks A(1), B(2) and C(3) with
        // B removed leave A(1) and C(2).
        if (isFound) {
          // Shift the indices of the following items down
          item.photo.mSelectedIndex = item.photo.mSelectedIndex - 1;
          item.selectIndex = item.selectIndex - 1;
        } else {
          if (p == item.photo) {
            oldItem = item;
            isFound = true;
          }
        }
      }
      // Removal happens after the loop, because removing from a LinkedList inside its for-each
      // would throw ConcurrentModificationException.
      selectedItems.remove(oldItem);

      hasSelection = !selectedItems.isEmpty();
      photoLimitReached = (selectedItems.size() >= 9);
      if (selectedListener != null) {
        selectedListener.onSelectedClick(v, selectedItems.size());
      }
      notifyDataSetChanged();

      //选择新的照片或视频
    } else {
      // 已经选了视频，不能再选其它
      if (selectedItems.size() == 1 && selectedItems.get(0).photo.type == 2) {
        // A picked video must be the only pick, so every further pick is refused.
        return false;
      }

      //视频，判断时长，并且判断是否已满
      if (p.type == 2) {
        // A video cannot join a selection that begins with a type 1 item.
        if (selectedItems.size() > 0 && selectedItems.get(0).photo.type == 1) {
          return false;
        }

        // Uses the same duration window as the video mask in bindGridItem.
        if (p.duration < minDuration || p.duration >= maxDuration) {
          return false;
        }
      }

      //判断是否已满
      if (selectedItems.size() >= maxCount) {
        // Refuses the pick once maxCount items are already chosen.
        return false;
      }

      // The new pick's number follows the current count, e.g. two existing picks make this one
      // number 3.
      int currentIndex = selectedItems.size() + 1;
      p.mSelectedIndex = currentIndex;

      SelectedItem selectedItem = new SelectedItem();
      selectedItem.photo = photos.get(position);
      selectedItem.selectIndex = currentIndex;
      selectedItem.stale = false;
      selectedItems.add(selectedItem);

      //更新该item，点亮
      notifyItemChanged(position);
      hasSelection = true;
      // Picking a video masks every other item at once, so the whole grid is refreshed.
      if (selectedItem.photo.type == 2) {
        photoLimitReached = true;
        notifyDataSetChanged();
      } else {
        // The first photo pick sets hasSelection, which masks all videos and needs a full refresh;
        // later picks under nine only redraw this cell.
        if (selectedItems.size() == 1) {
          notifyDataSetChanged();
        } else if (selectedItems.size() >= 9) {
          photoLimitReached = true;
          notifyDataSetChanged();
        } else {
          photoLimitReached = false;
        }
      }

      if (selectedListener != null) {
        selectedListener.onSelectedClick(v, selectedItems.size());
      }
      // Adding returns false, and only the removal path reaches the true result below.
      return false;
    }
    return true;
  }

  // Listeners

  public interface OnPhotoClickListener {
    void onClick(View v);
  }

  public interface OnSelectedClickListener {
    /**
     * currentSelectedCount is the number of picks after the change has been applied.
     */
    void onSelectedClick(View v, int currentSelectedCount);
  }
}
