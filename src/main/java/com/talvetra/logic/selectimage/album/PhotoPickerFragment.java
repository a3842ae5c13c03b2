/*
 * Shows the device's photos and videos in a four-column grid with a collapsible album list, and
 * handles storage permission before loading anything. initData reads the mode, selection limit,
 * source and preselected items from the arguments. initEvents wires the views, the grid adapter
 * and an AlbumCollector whose callback makes the first album current and fills the grid.
 * Permission is checked in initEvents, onResume and onRequestPermissionsResult, and a grant leads
 * to loadAlbums, whose loaded flag prevents repeat loads. In mode 1, taps preview items and
 * selection changes go to OnPhotosChangedListener; in any other mode, a tap opens the editor and
 * its result is passed back to the host activity.
 */
package com.talvetra.logic.selectimage.album;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galravan.mdlog.MDLog;
import com.talvetra.api.selectimage.SelectImageNavigator;
import com.talvetra.logic.selectimage.R;
import com.talvetra.logic.selectimage.album.adapter.AlbumListAdapter;
import com.talvetra.logic.selectimage.album.adapter.GridSpacingItemDecoration;
import com.talvetra.logic.selectimage.album.adapter.PhotoGridAdapter;
import com.talvetra.logic.selectimage.album.adapter.TopSpacingItemDecoration;
import com.talvetra.logic.selectimage.album.loader.AlbumCollector;
import com.talvetra.logic.selectimage.album.model.Album;
import com.talvetra.logic.selectimage.album.model.Photo;
import com.talvetra.logic.selectimage.compress.VideoCompressUtil;
import com.talvetra.logic.selectimage.compress.VideoSizeUtil;
import com.talvetra.logic.selectimage.widget.PhotoAlbumListContainerLayout;
import com.talvetra.logic.selectimage.widget.RotateImageView;
import com.talvetra.moment.util.Md5Util;
import com.talvetra.permission.PermissionConstants;
import com.talvetra.permission.PermissionUtils;
import com.talvetra.vchat.app.common.base.BaseFragment;
import com.talvetra.vchat.bb.common.dialog.LoadingProgressDialog;
import com.talvetra.vchat.bb.common.feed.FeedImageCache;
import com.talvetra.vchat.chat.common.util.PermissionTipHelper;
import com.talvetra.vchat.bb.common.util.collection.StringUtil;
import com.talvetra.vchat.framework.util.DateUtil;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.FileUtils;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A fragment to present photo picker component to user, handle permissions, UI state, load photos
 */
public class PhotoPickerFragment extends BaseFragment implements SlidingPanel.ActivityProvider {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Lets checkPermission prompt for storage access, at most once per day. When false,
     * checkPermission only reports the state and never prompts.
     */
    private boolean applyPermission = false;//申请敏感权限的收否进入点击选择框
    /**
     * Stays 1 only when there are no arguments, because initData falls back to 0 if the bundle
     * lacks the key. Mode 1 enables selection marks, the back button, the SlidingPanel and
     * preview-on-tap.
     */
    private int picMode = 1;//当前模式（是否是仅预览图片）
    /**
     * Passed to the grid adapter as the maximum selection count; when arguments exist without the
     * key, it becomes 1.
     */
    private int picCount = 9;//聊天可选择照片数量
    /**
     * True while a runtime storage request is pending. onResume skips its permission check until
     * onRequestPermissionsResult clears this flag, so it does not prompt again over the system
     * dialog.
     */
    private boolean permissionRequested = false;//权限列表onResume顺序不能保证
    /**
     * Set as soon as the loader's reload is issued, not when loading finishes, so that onResume
     * does not start a second load.
     */
    private boolean loaded = false;                  // photos loaded completely
    /**
     * While this dialog is showing, onResume does not check permission again; onDestroy dismisses
     * it.
     */
    private Dialog permissionDialog = null;          // system permission dialog
    private String permissionTip;//空页面提示跳转设置页面权限
    /**
     * The value "feed" changes the loader's media type, which view shows when permission is
     * missing, the finish-button text, and whether a video selection reaches the listener.
     */
    private String fromType;//页面来源說明

    
    /**
     * Created only in initData when picMode is 1, so it is null in every other mode.
     */
    public SlidingPanel albumScanner;

    /**
     * Stays null if initEvents runs without an attached activity; loadAlbums then does nothing.
     */
    private AlbumCollector photoLoader;
    private PhotoGridAdapter photoGridAdapter;       // adapter of photograph grid
    private RecyclerView photoGridView;              //  RecyclerView to display photographs when an album was selected
    private AlbumListAdapter albumListAdapter;       // adapter of album list
    private RecyclerView albumListView;              // RecyclerView to display all albums

    private View emptyView;
    private View noPermissionView;
    private View openPermissionView;
    private View albumLayout;                        // View to switch display/hide album list
    private TextView albumNameView;                  // TextView to display the selected album name
    private TextView cancelView;                     // TextView to display the selected image amount
    private RotateImageView albumIconView;           // ImageView to display the directional arrow
    private ImageView backView;

    /**
     * Items to show as already selected, taken from the arguments or from setPhotos, and turned
     * into pending adapter items.
     */
    private List<Photo> selectedPhotos;//需要选中的图片

    /**
     * Stays null until the loader returns a non-empty list; initAlbumList builds nothing before
     * then.
     */
    private List<Album> albums;
    private Album currentAlbum;
    private PhotoAlbumListContainerLayout albumListContainer;

    private OnPhotosChangedListener listener;

    /**
     * Locks videos in the grid adapter and makes taps on videos do nothing in mode 1.
     */
    private boolean unableSelectVideo = false;

    /**
     * finishWithSelection calls the listener without a null check, so this must be set before the
     * user can finish.
     */
    public void setListener(OnPhotosChangedListener listener) {
        this.listener = listener;
    }


    @Override
    public void initData() {
        permissionTip = getString(R.string.app_name) + "需要访问 \"外部存储器\"," + "请到 \"应用信息 -> 权限\" 中授予！";
        Bundle args = getArguments();
        // With no arguments, the field defaults stay: mode 1 and a limit of 9.
        if (null != args){
            picMode = args.getInt("pic_mode",0);
            picCount = args.getInt("pic_count",1);
            fromType = args.getString("from_type","");
            // Checked before the cast so that a missing key leaves selectedPhotos null instead of
            // assigning null explicitly.
            if (args.getSerializable("select_picker_type_list") != null){
                selectedPhotos = (List<Photo>) args.getSerializable("select_picker_type_list");
            }
            unableSelectVideo = args.getBoolean("select_picker_type_unable_select_video", false);
            applyPermission = args.getBoolean("key_is_apply_permission", false);
        }
        // Only mode 1 gets a SlidingPanel; finishWithSelection and onKeyBack rely on it existing
        // in that mode.
        if (picMode == 1){
            albumScanner = new SlidingPanel();
            albumScanner.setName(fromType);
        }
    }

    /**
     * Safe to call before initEvents: the field is stored and applied when the adapter is created,
     * or pushed to the adapter at once if it already exists.
     */
    public void setUnableSelectVideo(boolean unableSelectVideo) {
        this.unableSelectVideo = unableSelectVideo;
        if (photoGridAdapter != null){
            photoGridAdapter.setVideoLocked(unableSelectVideo);
        }
    }

    @Override
    public void initArguments(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_picker_module;
    }

    @Override
    public void initView() {
        // The shared layout's own title bar is hidden inside this fragment.
        contentView.findViewById(R.id.rl_title_root).setVisibility(View.GONE);
        emptyView = contentView.findViewById(R.id.photo_empty);
        noPermissionView = contentView.findViewById(R.id.photo_no_permission);
        openPermissionView = contentView.findViewById(R.id.tv_open_system_permission);
        albumLayout = contentView.findViewById(R.id.photo_show_album_layout);
        albumNameView = contentView.findViewById(R.id.photo_album_name);
        cancelView = contentView.findViewById(R.id.photo_title_cancel);

        photoGridView = contentView.findViewById(R.id.photo_grid_recycler_view);
        albumListContainer = contentView.findViewById(R.id.photo_album_list_container_layout);
        albumListView = contentView.findViewById(R.id.photo_album_list_recycler_view);
        albumIconView = contentView.findViewById(R.id.photo_album_icon);
        backView = contentView.findViewById(R.id.iv_common_back);
    }

    public void releaseResources() {

    }

    @Override
    public void refreshData() {
    }

    @Override
    public void initEvents() {

        cancelView.setOnClickListener(this::onCancelClick);

        albumLayout.setOnClickListener(this::onAlbumNameClick);

        openPermissionView.setOnClickListener(this::onPermissionSettingClick);

        // Init and config RecyclerView
        RecyclerView.ItemAnimator animator = photoGridView.getItemAnimator();
        // A change duration of zero makes selection-number updates rebind immediately instead of
        // cross-fading through the default change animation.
        if (animator != null) {
            animator.setChangeDuration(0);
        }

        final int numColumns = 4;
        photoGridView.setLayoutManager(new GridLayoutManager(getActivity(), numColumns));
        // The same 2dp spacing goes to both the decoration and the adapter, so the two stay
        // consistent.
        int itemSpacing = DensityUtil.dpToPx(2.0F);
        photoGridView.addItemDecoration(new GridSpacingItemDecoration(numColumns, itemSpacing));

        photoGridAdapter = new PhotoGridAdapter(numColumns, itemSpacing);
        // Selection circles appear only in mode 1.
        photoGridAdapter.setShowSelectStatus(picMode == 1);
        photoGridAdapter.setMaxSelectCount(picCount);
        photoGridView.setAdapter(photoGridAdapter);
        photoGridAdapter.setVideoLocked(unableSelectVideo);
        // click item and selection circle
        photoGridAdapter.setItemClickListener(this::onItemClick);

        // Only mode 1 reports selection changes and shows a back button that finishes the
        // activity.
        if (picMode == 1){
            photoGridAdapter.setSelectedClickListener(this::onSelectionChanged);
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(this::onBackClick);
        }else {
            backView.setVisibility(View.GONE);
        }

        // Preselected photos get fresh Photo copies holding just path, type and duration, with
        // 1-based indexes (three photos become 1, 2, 3). Each is marked pending, and the adapter's
        // pending matching is switched on.
        if (selectedPhotos != null && !selectedPhotos.isEmpty()) {
            List<PhotoGridAdapter.SelectedItem> selectedItems = new ArrayList<>();
            int i = 0;
            for (Photo photo : selectedPhotos) {
                PhotoGridAdapter.SelectedItem selectedItem = new PhotoGridAdapter.SelectedItem();
                selectedItem.selectedIndex = ++i;
                selectedItem.photo = new Photo();
                selectedItem.pending=true;
                selectedItem.photo.path = selectedPhotos.get(i - 1).path;
                selectedItem.photo.type = selectedPhotos.get(i - 1).type;
                selectedItem.photo.duration = selectedPhotos.get(i - 1).duration;
                selectedItems.add(selectedItem);
            }
            photoGridAdapter.setMatchPending(true);
            photoGridAdapter.setSelectedItems(selectedItems);
        }

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The media-type value handed to AlbumCollector is 4 for the "feed" source and 1
            // otherwise.
            int mediaType = "feed".equals(fromType) ? 4 : 1;
            photoLoader = new AlbumCollector(activity, mediaType, new AlbumCollector.AlbumListener() {
                @Override
                public void onReset() {
                }

                @Override
                public void onAlbumsLoaded(List<Album> data, boolean hasPermission) {
                    // Without permission the callback ignores the result; the permission flow is
                    // what shows the empty or no-permission views.
                    if (hasPermission) {
                        if (data == null || data.isEmpty()) {
                            // The toast appears only if the grid is also empty, so an existing
                            // grid is never replaced by the warning.
                            if (photoGridAdapter != null && photoGridAdapter.getItemCount() <= 0) {
                                ToastUtil.INSTANCE.show("在相册中查询不到任何照片");
                            }
                        } else {
                            albums = data;

                            // The first album becomes current so the grid shows content without
                            // the user opening the list.
                            currentAlbum = albums.get(0);//加个默认不然默认隐藏了
                            updateAlbumName();
                            updateGrid();
                        }
                    }
                }
            });
        }

        // Initial check: on failure, the "feed" source shows the no-permission view and every
        // other source shows the empty view.
        if (checkPermission()) {
            noPermissionView.setVisibility(View.GONE);
            loadAlbums();
        } else {
            if ("feed".equals(fromType)){
                noPermissionView.setVisibility(View.VISIBLE);
            }else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onCancelClick(View v) {
        handleBack();
    }

    private void onAlbumNameClick(View v) {
        toggleAlbumList();
    }

    private void onPermissionSettingClick(View v) {

        // Request code 33 is what onRequestPermissionsResult matches before loading albums.
        PermissionUtils.requestPermissionsWithRationale(getActivity(), PermissionConstants.READ_EXTERNAL_STORAGE, PermissionConstants.STORAGE_DESCRIPTIONS, 33);
        PermissionTipHelper.INSTANCE.showStorageTip(getActivity());

    }

    private void onItemClick(View view, ImageView imageView) {
        // The grid item's position in the adapter's photo list is stored as a tag on the view.
        int tag = (int) view.getTag(R.id.photo_album_grid_item_tag_id);
        if(picMode == 1){
            List<Photo> photos = photoGridAdapter.getPhotos();
            // The bounds check exists only in mode 1; the editor branch indexes the list directly.
            if (tag < photos.size()){
                Photo photo = photos.get(tag);
                if (photo != null){
                    Bundle bundle = new Bundle();
                    // Type 2 is handled as a video and routed through previewVideo; every other
                    // type opens the image preview.
                    if (2 == photo.type){
                        if (unableSelectVideo){
                            return;
                        }
                        previewVideo(photo);
                    }else {
                        bundle.putString("single_image_url",photo.path);
                        SelectImageNavigator.startPreview(bundle,imageView);
                    }
                }
            }
        }else {
            // Request code 1002 is matched in onActivityResult, which forwards the editor's
            // result.
            Photo photo = (Photo) photoGridAdapter.getPhotos().get(tag);
            Bundle bundle = new Bundle();
            bundle.putString("imagePath",photo.path);
            SelectImageNavigator.startEdit(bundle, getActivity(),1002);
        }

    }

    /**
     * Called by the adapter with the new selection count, after the selection has already changed.
     */
    private void onSelectionChanged(View view, int selectCount) {

        if (listener != null) {
            List<Photo> photos = photoGridAdapter.getSelectedPhotos();
            // For the "feed" source, a selection whose first item is a video is not sent to the
            // listener, but the button text below still updates.
            if ("feed".equals(fromType) && !photos.isEmpty() && photos.get(0).type == 2) {
                // feed圈发布动态选中视频
            }else {
                listener.onPhotosChanged(photos);
            }
        }
        // For example, selectCount 3 is formatted into the source's finish text; 0 restores the
        // plain cancel label.
        if (selectCount > 0){
            String format;
            if ("feed".equals(fromType)) {
                format = String.format(getString(R.string.photo_picker_feed_finish_btn_text), selectCount);
            } else {
                format = String.format(getString(R.string.photo_picker_im_finish_btn_text), selectCount);
            }
            cancelView.setText(format);
        }else {
            cancelView.setText(R.string.photo_picker_title_cancel);
        }
    }

    private void onBackClick(View view) {
        getActivity().finish();
    }

    /**
     * 刷新列表
     */
    public void setPhotos(List<Photo> photos){
        // Does nothing before initEvents has created the adapter, or for a null list.
        if (photoGridAdapter == null || photos == null){
            return;
        }
        // Works on a copy, so the caller's list is left as it is.
        ArrayList<Photo> list = new ArrayList<>(photos);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) == null || StringUtil.isBlank(list.get(i).path)) {
                list.remove(i);
                break;
            }
        }
        selectedPhotos = list;
        // Rebuilt as pending items with 1-based indexes, the same way initEvents treats
        // preselected photos.
        List<PhotoGridAdapter.SelectedItem> selectedItems = new ArrayList<>();
        int i = 0;
        for (int size = selectedPhotos.size(); i < size; i++) {
            PhotoGridAdapter.SelectedItem selectedItem = new PhotoGridAdapter.SelectedItem();
            selectedItem.selectedIndex = i + 1;
            selectedItem.photo = new Photo();
            selectedItem.pending = true;
            selectedItem.photo.path = selectedPhotos.get(i).path;
            selectedItem.photo.type = selectedPhotos.get(i).type;
            selectedItem.photo.duration = selectedPhotos.get(i).duration;
            selectedItems.add(selectedItem);
        }
        photoGridAdapter.setMatchPending(true);
        photoGridAdapter.setSelectedItems(selectedItems);
        // Clears the adapter's unselected indexes, then rebinds every row so the new marks show.
        photoGridAdapter.clearUnselectedIndexes();
        photoGridAdapter.notifyDataSetChanged();
    }

    /**
     * 预览选中的视频
     */
    private void previewVideo(Photo photo){
        Bundle bundle = new Bundle();
        // A clip under 3000 ms goes to the network-video route, with its duration in whole
        // seconds; for example, 2500 ms gives (int) 2.5 = 2. This route has no request code.
        if (photo.duration < 3000){//本地视频<3秒走网络视屏播放
            bundle.putString("intent_key_net_video",photo.path);
            bundle.putInt("intent_key_net_video_duration",(int)(photo.duration/1000.0));
            ARouter.getInstance()
                    .build("/feed/video_preview")
                    .with(bundle)
                    .navigation();
        }else {
            // Either side above 2000 triggers compression (2160x1080 does; exactly 2000x2000 does
            // not). Otherwise the clip opens the edit preview with request code 9014.
            if (photo.width > 2000 || photo.height > 2000 ){
                compressVideo(photo);
            }else {
                bundle.putParcelable("select_picker_type_bean",photo);
                ARouter.getInstance()
                        .build("/feed/video_edit_preview")
                        .with(bundle)
                        .navigation(getActivity(),9014);
            }
        }
    }

    /**
     * No-op dismiss listener given to the compression progress dialog.
     */
    private static void onDismiss(DialogInterface di) {

    }

    private void compressVideo(Photo photo) {
        // The key depends only on the path, so the same video always maps to the same cache entry.
        String key = Md5Util.md5(photo.path) + "_video_edit_compress";
        File latestFile = FeedImageCache.INSTANCE.getLatestFile(key);
        // A cached compressed file is reused, and the edit preview opens without compressing
        // again.
        if (latestFile != null) {
            // 压缩过
            photo.videoEditCompressPath = latestFile.getAbsolutePath();
            Bundle bundle = new Bundle();
            bundle.putParcelable("select_picker_type_bean",photo);
            ARouter.getInstance()
                    .build("/feed/video_edit_preview")
                    .with(bundle)
                    .navigation(getActivity(),9014);
            return;
        }

        // Created here but shown only when the compressor reports onStart.
        LoadingProgressDialog progressDialog = LoadingProgressDialog.newInstance("压缩中...");


        String outputPath;
        try {
            progressDialog.setDismissListener(PhotoPickerFragment::onDismiss);
            File dir = FeedImageCache.INSTANCE.getDir(key);
            // Without a cache directory there is nowhere to write, so the user sees a failure
            // toast and nothing is compressed.
            if (dir == null) {
                ToastUtil.INSTANCE.show("视频处理失败");
                return;
            }

            // Fixed file name inside the key's cache directory.
            outputPath=dir.getAbsolutePath() + "/videoEditTemp.mp4";

            if (FileUtils.isExistingFile(dir)) {
                //删除原有的压缩文件
                FileUtils.deleteFile(dir);
            }

            //压缩并转码
            VideoCompressUtil.compressVideo(photo.path, outputPath, VideoSizeUtil.getScreenSize(), false, -1L, -1L, new VideoCompressUtil.CompressListener() {
                @Override
                public void onStart() {
                    // Needs an attached activity for its fragment manager.
                    progressDialog.show(getActivity().getSupportFragmentManager(), LoadingProgressDialog.TAG);
                }

                @Override
                public void onProgress(float percent) {
                    MDLog.i("XXXX", "压缩进度：$progress");
                    // Updates only while the dialog is attached. For example, percent 0.456 shows
                    // as 45 after int truncation.
                    if (progressDialog.isAdded()) {
                        progressDialog.setTipText("压缩中" + (int) (percent * 100F) + "%");
                    }
                }

                @Override
                public void onSuccess(final String resultPath, boolean hasAudio) {
                    // Stores the outputPath chosen here, not the resultPath reported by the
                    // callback.
                    photo.videoEditCompressPath = outputPath;
                    progressDialog.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("select_picker_type_bean",photo);
                    ARouter.getInstance()
                            .build("/feed/video_edit_preview")
                            .with(bundle)
                            .navigation(getActivity(),9014);
                }

                @Override
                public void onFailed(String msg) {
                    progressDialog.dismiss();
                    photo.videoEditCompressPath = null;
                    ToastUtil.INSTANCE.show("视频处理失败");

                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown while setting up or starting compression: the dialog is
            // dismissed, the compressed path is cleared and the compressor is released.
            progressDialog.dismiss();
            photo.videoEditCompressPath = null;
            VideoCompressUtil.release();
            ToastUtil.INSTANCE.show("视频处理失败");
        }
    }

    private boolean checkPermission() {
        // Time of the last prompt, stored by this method whenever it shows a dialog or request.
        Long permissionTime = PreferenceCache.getInstance().getJson("sp_feed_publish_photo_permission", Long.class);
        // Prompting needs applyPermission plus no stored time, or at least one day since the last
        // prompt. For example, a prompt two days ago gives 2 ≥ 1, so it prompts again; a prompt
        // earlier today gives 0, so it only returns false.
        boolean flag = applyPermission && (permissionTime == null || DateUtil.daysBetween(permissionTime.longValue(), System.currentTimeMillis())>=1);
        try {
            if (PermissionUtils.hasPermissions(getActivity(), PermissionConstants.READ_EXTERNAL_STORAGE)) {

                // On MIUI the permission can be granted while storage operations are still
                // blocked, and that case counts as no permission. The user can only be sent to a
                // manual-grant dialog.
                if (PermissionUtils.isMiui() && !PermissionUtils.isStorageOpsAllowed(getActivity())) {
                    // 存储操作未被允许时，弹出手动授权提示
                    if (flag) {
                        permissionDialog = PermissionUtils.showManualPermissionDialog(getActivity(), permissionTip);
                        PreferenceCache.getInstance().putJson("sp_feed_publish_photo_permission",System.currentTimeMillis());
                    }
                    return false;
                } else {
                    return true;
                }

            } else {
                // Not granted: issues the runtime request at most once per day and sets
                // permissionRequested, so onResume waits for the result.
                if (flag) {

                    PermissionUtils.requestPermissionsWithRationale(getActivity(), PermissionConstants.READ_EXTERNAL_STORAGE, PermissionConstants.STORAGE_DESCRIPTIONS, 33);
                    PermissionTipHelper.INSTANCE.showStorageTip(getActivity());
                    PreferenceCache.getInstance().putJson("sp_feed_publish_photo_permission",System.currentTimeMillis());
                    permissionRequested = true;
                }
                return false;
            }
        }catch (Exception ex){
            ex.printStackTrace();
            return false;
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks on every resume, for example after returning from settings, unless albums are
        // already loading, a request is pending or the permission dialog is visible.
        if (!loaded && !permissionRequested && (permissionDialog == null || !permissionDialog.isShowing())) {
            if (checkPermission()) {
                noPermissionView.setVisibility(View.GONE);
                loadAlbums();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor's result (request 1002, result 2002) is passed to the host activity only when
        // it has data; the fragment then closes the activity.
        if (requestCode == 1002 && resultCode == 2002) {
            if (data != null) {
                getActivity().setResult(2002, data);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The storage tip is dismissed for every request code.
        PermissionTipHelper.INSTANCE.dismissTip(getActivity());
        if (requestCode == 33) {

            // All results must be granted; an empty results array leaves granted true.
            boolean granted = true;
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            permissionRequested = false;
            if (granted) {
                noPermissionView.setVisibility(View.GONE);
                loadAlbums();
            } else {
                // Kept in the field so that onResume does not check again while it is visible.
                permissionDialog = PermissionUtils.showPermissionDialog(getActivity(), permissionTip, false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (photoLoader != null) {
            // Releases the loader and dismisses a visible permission dialog so neither outlives
            // the fragment.
            photoLoader.release();
        }
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        permissionDialog = null;

    }

    public void loadAlbums() {
        // loaded is set only when a loader exists, so onResume can still try later if none was
        // created.
        if (photoLoader != null) {
            photoLoader.reload();
            loaded = true;
        }
    }

    private void updateAlbumName() {
        if (currentAlbum == null) {
            return;
        }
        albumNameView.setText(currentAlbum.getBucketId());
    }

    private void updateGrid() {
        if (currentAlbum == null) {
            return;
        }

        // An empty album shows the empty view, but its list is still given to the adapter so the
        // grid clears.
        List<Photo> photos = currentAlbum.getPhotos();
        if (photos == null || photos.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        photoGridAdapter.setPhotos(photos);
    }

    /**
     * The album list adapter is built on the first open after albums have loaded; the arrow
     * rotates 180 degrees when expanded and back to 0 when collapsed.
     */
    void toggleAlbumList() {
        // The album list adapter is built on the first open after the albums have loaded.
        initAlbumList();
        albumListContainer.toggle();

        if (albumListContainer.isExpanded()) {
            albumIconView.setRotate(180);
        } else {
            albumIconView.setRotate(0);
        }
    }

    /**
     * Mode 1 hands the selection back through finishWithSelection; any other mode closes the
     * activity.
     */
    void handleBack() {
        if(picMode == 1){
            finishWithSelection();
        }else {
            getActivity().finish();
        }
    }

    /**
     * Always notifies the listener, including the "feed" video case that onSelectionChanged skips.
     * It needs setListener and a SlidingPanel, which exists only in mode 1.
     */
    public void finishWithSelection() {
        List<Photo> photos = photoGridAdapter.getSelectedPhotos();

        listener.onPhotosChanged(photos);

        albumScanner.hide();
    }

    private void initAlbumList() {
        // Built once; until albums load, toggling opens an empty container.
        if (albumListAdapter == null && albums != null) {
            albumListView.setLayoutManager(new LinearLayoutManager(getActivity()));
            albumListView.addItemDecoration(new TopSpacingItemDecoration());

            albumListAdapter = new AlbumListAdapter(getActivity(), albums);
            albumListView.setAdapter(albumListAdapter);

            albumListAdapter.setOnAlbumClickListener(this::onAlbumItemClick);
        }
    }

    private void onAlbumItemClick(View v) {
        // The clicked row carries its Album as the view tag; choosing it refreshes the title and
        // grid, then collapses the list.
        Album album = (Album) v.getTag();
        currentAlbum = album;

        updateAlbumName();
        updateGrid();

        albumListContainer.collapse();
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    /**
     * Consumes Back only in mode 1 while the panel is attached, hiding it without notifying the
     * listener; otherwise returns false so the caller handles it.
     */
    public boolean onKeyBack(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (picMode == 1){
                if (albumScanner.isAttached()) {
                    albumScanner.hide();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Receives the current selection from onSelectionChanged and finishWithSelection.
     */
    public interface OnPhotosChangedListener {
        void onPhotosChanged(List<Photo> photos);
    }
}
