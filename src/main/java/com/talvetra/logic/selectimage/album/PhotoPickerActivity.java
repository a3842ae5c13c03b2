/*
 * Runs a media picker screen: it reads launch options from the intent extras, checks storage
 * permission, then has AlbumCollector load albums, and the first album fills a four-column photo
 * grid. When picMode is 1 the grid supports multi-select with a confirm button, image preview, and
 * a video path that may compress large clips before opening the edit screen; in other modes a
 * tapped photo opens the edit screen with the crop size. The permission flags, albumsLoaded and
 * onResume work together so loading starts only after storage access is confirmed and starts again
 * after a failed load. Results from the edit screens or from the selection go back through
 * setResult before the screen finishes.
 */
package com.talvetra.logic.selectimage.album;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galravan.mdlog.MDLog;
import com.talvetra.api.selectimage.SelectImageNavigator;
import com.talvetra.logic.selectimage.BaseSelectImageActivity;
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
import com.talvetra.vchat.bb.common.dialog.LoadingProgressDialog;
import com.talvetra.vchat.bb.common.feed.FeedImageCache;
import com.talvetra.vchat.chat.common.util.PermissionTipHelper;
import com.talvetra.vchat.bb.common.util.collection.StringUtil;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.error.ErrorListener;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.FileUtils;
import com.talvetra.vchat.framework.util.StatusBarUtil;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图页面：浏览相册、选择图片或视频并返回结果。
 */
public class PhotoPickerActivity extends BaseSelectImageActivity implements SlidingPanel.ActivityProvider {
    /**
     * Shared by every PatchProxy.proxy call in this class; whenever a call reports isSupported,
     * the method returns at once, with the proxy's result where it returns a value, and its own
     * body does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    // View references
    private View albumToggleView;       // 专辑切换视图
    private TextView albumNameView;      // 专辑名字视图
    private TextView confirmView;       // 取消或确认按钮
    private RecyclerView gridRecycler;      // 照片列表
    private PhotoAlbumListContainerLayout albumListContainer;   // 专辑列表
    private RecyclerView albumListRecycler; // 专辑数据列表
    private RotateImageView albumIconView;       // 专辑切换图标
    private ImageView backView;         // 返回按钮

    // Adapter and loaders
    private PhotoGridAdapter gridAdapter;       // 网格数据适配器
    private AlbumListAdapter albumListAdapter;  // 专辑数据适配器
    private AlbumCollector photoLoader;    // 照片加载器

    // Data
    private List<Album> albums;         // 专辑信息
    private Album currentAlbum;         // 当前专辑

    // Configuration
    private int picMode = 1;
    private int picCount = 9;
    /**
     * Set while a runtime permission request is pending so that onResume does not start a second
     * check; cleared in onRequestPermissionsResult.
     */
    private boolean waitingPermission = false;      // 权限请求中
    /**
     * Set in startLoadingAlbums and reset only when the collector reports a failed load with no
     * list, so onResume can retry.
     */
    private boolean albumsLoaded = false;           // 专辑已开始加载

    // State
    private Dialog permissionDialog = null;

    /**
     * A value of 8 makes the collector load album type 8, which overrides the mixed type chosen by
     * selectVideoAndPic.
     */
    private int selectPicType;
    /**
     * Preselected items from the caller, given either as bare paths or as full Photo objects;
     * initListener turns both into pending adapter selections.
     */
    private List<String> selectedPaths;
    private List<Photo> selectedPhotos;

    private boolean unableSelectVideo;
    private boolean selectVideoAndPic;

    /**
     * Created only when picMode is 1, which is why onKeyDown checks the same mode before touching
     * it.
     */
    private SlidingPanel backHandler;

    private String fromType;
    /**
     * Crop dimensions read from the extras and forwarded unchanged to the edit screen in the
     * non-multi-select mode; 0 when absent.
     */
    private int cropWidth;
    private int cropHeight;
    private String permissionTip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1154, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Makes the status bar translucent with dark icons; the later useTranslucentStatusBar
        // override returns false for the base class.
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setLightMode(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_picker_module;
    }

    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1155, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Text for both permission dialogs, built from the app name so it can be shown when access
        // is missing or refused.
        permissionTip = getString(R.string.app_name) + "需要访问 \"外部存储器\",请到 \"应用信息 -> 权限\" 中授予！";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            picMode = bundle.getInt("pic_mode", 0);
            picCount = bundle.getInt("pic_count", 1);
            selectPicType = bundle.getInt("select_picker_pic_type", 0);
            fromType = bundle.getString("from_type", "");
            selectedPaths = bundle.getStringArrayList("selected_data");
            // The serializable list is read twice; the unchecked cast assumes the caller stored a
            // List of Photo under this key.
            if (bundle.getSerializable("select_picker_type_list") != null) {
                selectedPhotos = (List<Photo>) bundle.getSerializable("select_picker_type_list");
            }
            unableSelectVideo = bundle.getBoolean("select_picker_type_unable_select_video", false);
            selectVideoAndPic = bundle.getBoolean("select_picker_type_select_video_and_pic", false);
            cropWidth = bundle.getInt("CropWidth", 0);
            cropHeight = bundle.getInt("CropHeight", 0);
        }
        // The back-press helper is named after fromType so it can be told apart by caller.
        if (picMode == 1) {
            backHandler = new SlidingPanel();
            backHandler.setName(fromType);
        }
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1156, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Find views
        albumToggleView = findViewById(R.id.photo_show_album_layout);
        albumNameView = findViewById(R.id.photo_album_name);
        confirmView = findViewById(R.id.photo_title_cancel);
        gridRecycler = findViewById(R.id.photo_grid_recycler_view);
        albumListContainer = findViewById(R.id.photo_album_list_container_layout);
        albumListRecycler = findViewById(R.id.photo_album_list_recycler_view);
        albumIconView = findViewById(R.id.photo_album_icon);
        backView = findViewById(R.id.iv_common_back);
    }

    @Override
    public void initListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1157, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Set click listeners
        confirmView.setOnClickListener(this::onCancelClick);
        albumToggleView.setOnClickListener(this::onAlbumToggleClick);

        // Set up RecyclerView animation
        RecyclerView.ItemAnimator itemAnimator = gridRecycler.getItemAnimator();
        // With the change animation set to zero, selection-state updates redraw cells at once
        // instead of cross-fading.
        if (itemAnimator != null)
            itemAnimator.setChangeDuration(0);

        // Set up grid layout
        int column = 4;
        GridLayoutManager layoutManager = new GridLayoutManager(this, column);
        gridRecycler.setLayoutManager(layoutManager);
        // The same 2 dp spacing goes to both the decoration and the adapter, so the adapter can
        // size cells from the column count and the gaps.
        int spacing = DensityUtil.dpToPx(2);
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(column, spacing);
        gridRecycler.addItemDecoration(itemDecoration);

        // Set up grid adapter
        gridAdapter = new PhotoGridAdapter(column, spacing);
        gridAdapter.setVideoLocked(unableSelectVideo);
        // Selection badges appear only in multi-select mode; in the other mode a tap goes straight
        // to editing.
        gridAdapter.setShowSelectStatus(picMode == 1);
        gridAdapter.setMaxSelectCount(picCount);
        gridRecycler.setAdapter(gridAdapter);

        // Set click listeners for the grid
        gridAdapter.setItemClickListener(this::onGridItemClick);

        if (picMode == 1) {
            String text;
            // The confirm label depends on the caller: feed and upload_gif show one text,
            // upload_image another, and any other fromType, including the empty default, gets the
            // third.
            if ("feed".equals(fromType) || "upload_gif".equals(fromType)) {
                text = "完成";
            } else if ("upload_image".equals(fromType)) {
                text = "选择";
            } else {
                text = "发送";
            }
            confirmView.setText(text);

            // The adapter reports the selection count after each change, and updateConfirmState
            // enables the button only when the count is above zero.
            gridAdapter.setSelectedClickListener(this::updateConfirmState);

            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(this::onBackClick);
        } else {
            backView.setVisibility(View.GONE);

        }
        // Paths are numbered from 1 in the caller's order, so [a, b] becomes selections 1 and 2;
        // each is pending because the real Photo is matched only once the grid has loaded, which
        // setMatchPending asks the adapter to do.
        if (selectedPaths != null && !selectedPaths.isEmpty()) {
            List<PhotoGridAdapter.SelectedItem> items = new ArrayList<>();
            for (int x = 0; x < selectedPaths.size(); x++) {
                PhotoGridAdapter.SelectedItem item = new PhotoGridAdapter.SelectedItem();
                item.selectedIndex = x + 1;
                item.photo = new Photo();
                item.pending = true;
                item.photo.path = selectedPaths.get(x);
                items.add(item);
            }
            gridAdapter.setMatchPending(true);
            gridAdapter.setSelectedItems(items);
        }

        // Same seeding as above but keeps type and duration from the caller's Photo objects; only
        // this branch marks the confirm button active, because a prior selection already exists.
        if (selectedPhotos != null && !selectedPhotos.isEmpty()) {
            List<PhotoGridAdapter.SelectedItem> items = new ArrayList<>();
            for (int x = 0; x < selectedPhotos.size(); x++) {
                PhotoGridAdapter.SelectedItem item = new PhotoGridAdapter.SelectedItem();
                item.selectedIndex = x + 1;
                item.photo = new Photo();
                item.pending = true;
                item.photo.path = selectedPhotos.get(x).path;
                item.photo.type = selectedPhotos.get(x).type;
                item.photo.duration = selectedPhotos.get(x).duration;
                items.add(item);
            }
            gridAdapter.setMatchPending(true);
            gridAdapter.setSelectedItems(items);

            confirmView.setSelected(true);
            confirmView.setClickable(true);
        } else {
            confirmView.setSelected(false);
            // In the other mode the button stays clickable while unselected, so onCancelClick
            // treats it as a plain close.
            if (picMode == 1) {
                confirmView.setClickable(false);
            }
        }

        // 加载的媒体类型
        int albumType = 1;
        if (selectVideoAndPic) {
            albumType = 4;
        }

        if (selectPicType == 8) {
            albumType = 8;
        }

        photoLoader = new AlbumCollector(this, albumType, new AlbumCollector.AlbumListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAlbumsLoaded(List<Album> albumList, boolean success) {
                if (PatchProxy.proxy(new Object[]{albumList, new Byte(success ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1185, new Class[]{List.class, Boolean.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // A failed load (no list) hides the progress and allows onResume to try loading
                // again.
                if (!success && albumList == null) {
                    hideProgress();
                    albumsLoaded = false;
                }
                if (success) {
                    hideProgress();
                    // The first album becomes current; an empty success keeps the old grid and
                    // shows a toast only when the grid also has no items.
                    if (albumList != null && !albumList.isEmpty()) {
                        albums = albumList;
                        PhotoPickerActivity.this.currentAlbum = albums.get(0);
                        PhotoPickerActivity.this.updateAlbumName();
                        PhotoPickerActivity.this.updateGridForAlbum();
                    } else if (gridAdapter != null && gridAdapter.getItemCount() <= 0) {
                        ToastUtil.show("在相册中查询不到任何照片");
                    }
                }
            }

            @Override
            public void onReset() {
            }
        });

        // Loading starts here only if storage access is already usable; otherwise the permission
        // result or a later onResume starts it.
        if (this.showProgressOnUi()) {
            startLoadingAlbums();
        }
    }

    private void onCancelClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 1181, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The button confirms only when it is selected in multi-select mode; in every other case,
        // including no selection, it closes the screen without setting a result.
        if (view.isSelected() && picMode == 1) {
            confirmSelection();
        } else {
            finish();
        }
    }

    private void onAlbumToggleClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 1180, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        toggleAlbumList();
    }

    private void onGridItemClick(View view, ImageView imageView) {
        if (PatchProxy.proxy(new Object[]{view, imageView}, this, changeQuickRedirect, false, 1179, new Class[]{View.class, ImageView.class}, Void.TYPE).isSupported) {
            return;
        }
        // The adapter stores the item position in a view tag; the cast assumes the tag is always
        // an Integer for grid items.
        int index = (int) view.getTag(R.id.photo_album_grid_item_tag_id);
        if (picMode == 1) {
            // In multi-select mode the index is bounds-checked, and a type 2 item takes the video
            // path and is ignored when video is locked; any other item opens a single-image
            // preview.
            if (index < gridAdapter.getPhotos().size()) {
                Photo clickPhoto = gridAdapter.getPhotos().get(index);
                if (clickPhoto != null) {
                    if (2 == clickPhoto.type) {
                        if (unableSelectVideo) {
                            return;
                        }
                        openVideoPreview(clickPhoto);
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("single_image_url", clickPhoto.path);
                    SelectImageNavigator.startPreview(bundle, imageView);
                    return;
                }
            }
        } else {
            // In the other mode the tapped photo opens the edit screen with request code 1002,
            // whose result onActivityResult forwards.
            Photo photo = gridAdapter.getPhotos().get(index);
            Bundle args = new Bundle();
            args.putString("imagePath", photo.path);
            args.putInt("CropWidth", cropWidth);
            args.putInt("CropHeight", cropHeight);
            SelectImageNavigator.startEdit(args, PhotoPickerActivity.this, 1002);
        }
    }

    private void updateConfirmState(View view, int selectCount) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(selectCount)}, this, changeQuickRedirect, false, 1178, new Class[]{View.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Selected state drives the confirm styling and onCancelClick's choice, and clickable
        // stops taps while nothing is chosen.
        confirmView.setSelected(selectCount > 0);
        confirmView.setClickable(selectCount > 0);
    }

    private void onBackClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 1177, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        finish();
    }

    private void openVideoPreview(Photo clickPhoto) {
        if (PatchProxy.proxy(new Object[]{clickPhoto}, this, changeQuickRedirect, false, 1158, new Class[]{Photo.class}, Void.TYPE).isSupported) {
            return;
        }
        Bundle bundle = new Bundle();
        // Three routes by clip: under 3000 ms it opens the simple preview with whole seconds, so
        // 2500 ms gives 2 after truncation; wider or taller than 2000 px it is compressed first;
        // anything else opens the edit preview with request code 9014.
        if (clickPhoto.duration < 3000) {
            bundle.putString("intent_key_net_video", clickPhoto.path);
            // 毫秒转秒
            bundle.putInt("intent_key_net_video_duration", (int) (clickPhoto.duration / 1000.00));
            ARouter.getInstance().build("/feed/video_preview").with(bundle).navigation();
            return;
        } else if (clickPhoto.width > 2000 || clickPhoto.height > 2000) {
            compressVideoThenPreview(clickPhoto);
            return;
        }
        //打开视频编辑页
        bundle.putParcelable("select_picker_type_bean", clickPhoto);
        ARouter.getInstance().build("/feed/video_edit_preview")
                .with(bundle)
                .navigation(PhotoPickerActivity.this, 9014);
    }

    private void compressVideoThenPreview(Photo photo) {
        if (PatchProxy.proxy(new Object[]{photo}, this, changeQuickRedirect, false, 1159, new Class[]{Photo.class}, Void.TYPE).isSupported) {
            return;
        }
        // The cache key is the MD5 of the source path plus a fixed suffix, so the same video
        // reuses an earlier compressed file instead of compressing again.
        final String cacheKey = Md5Util.md5(photo.path) + "_video_edit_compress";
        //文件是否存在
        File cacheFile = FeedImageCache.INSTANCE.getLatestFile(cacheKey);

        // On a cache hit the stored file path is attached to the Photo and the edit preview opens
        // at once, with no progress dialog.
        if (cacheFile != null) {
            photo.videoEditCompressPath = cacheFile.getAbsolutePath();
            //打开视频编辑页
            Bundle bundle = new Bundle();
            bundle.putParcelable("select_picker_type_bean", photo);
            ARouter.getInstance().build("/feed/video_edit_preview")
                    .with(bundle)
                    .navigation(PhotoPickerActivity.this, 9014);
            return;
        }

        //进度条
        final LoadingProgressDialog loadingDialog = LoadingProgressDialog.newInstance("压缩中...");
        try {
            loadingDialog.setDismissListener(dialog -> {
                onDialogCancel(dialog);
            });

            File cacheVideoFile = FeedImageCache.INSTANCE.getDir(cacheKey);
            // Without a cache directory there is nowhere to write the output, so the failure is
            // reported to the error callback and the user is told processing failed.
            if (cacheVideoFile == null) {
                ErrorListener errorListener = AppEnvironment.INSTANCE.getCallback();
                if (errorListener != null) {
                    errorListener.onEvent("video_compress", "file null", "90003");
                }
                ToastUtil.show("视频处理失败");
                return;
            }
            String path = cacheVideoFile.getAbsolutePath() + "/videoEditTemp.mp4";

            // When FileUtils reports the cache location as existing, it is deleted before
            // compression writes videoEditTemp.mp4 under that path.
            if (FileUtils.isExistingFile(cacheVideoFile)) {
                FileUtils.deleteFile(cacheVideoFile);
            }
            //开始压缩
            VideoCompressUtil.compressVideo(photo.path, path,
                    VideoSizeUtil.getScreenSize(), false,
                    -1L, -1L, new VideoCompressUtil.CompressListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onStart() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1186, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    loadingDialog.show(getSupportFragmentManager(), LoadingProgressDialog.TAG);
                }

                @Override
                public void onProgress(float progress) {
                    if (PatchProxy.proxy(new Object[]{new Float(progress)}, this, changeQuickRedirect, false, 1187, new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
                        return;
                    }
                    MDLog.i(TAG, "压缩进度：$progress");
                    // Progress is a 0..1 fraction shown as a whole percent, so 0.456 displays as
                    // 45%; the text is set only while the dialog is attached.
                    if (loadingDialog.isAdded()) {
                        loadingDialog.setTipText("压缩中" + (int) (progress * 100) + "%");
                    }
                }

                @Override
                public void onSuccess(String videoPath, boolean needUpload) {
                    if (PatchProxy.proxy(new Object[]{videoPath, new Byte(needUpload ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1188, new Class[]{String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
                        return;
                    }
                    // The Photo is given the output path chosen before compression, and the edit
                    // preview then opens with request code 9014 like the other video routes.
                    photo.videoEditCompressPath = path;
                    loadingDialog.dismiss();

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("select_picker_type_bean", photo);
                    //打开视频编辑页
                    ARouter.getInstance().build("/feed/video_edit_preview")
                            .with(bundle)
                            .navigation(PhotoPickerActivity.this, 9014);
                }

                @Override
                public void onFailed(String msg) {
                    if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 1189, new Class[]{String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    ErrorListener errorListener = AppEnvironment.INSTANCE.getCallback();
                    if (errorListener != null) {
                        // An empty failure message is replaced with a fixed label so the error
                        // event always carries text.
                        if (StringUtil.isEmpty(msg)) {
                            errorListener.onEvent("video_compress", "compress fail", "90003");
                        } else {
                            errorListener.onEvent("video_compress", msg, "90003");
                        }
                    }

                    loadingDialog.dismiss();
                    // Clearing the compressed path keeps a later tap from reusing output from a
                    // failed run.
                    photo.videoEditCompressPath = null;
                    ToastUtil.show("视频处理失败");
                }
            });
        } catch (Exception e) {
            ErrorListener errorListener = AppEnvironment.INSTANCE.getCallback();
            if (errorListener != null) {
                if (StringUtil.isEmpty(e.getMessage())) {
                    errorListener.onEvent("video_compress", "compress exception", "90003");
                } else {
                    errorListener.onEvent("video_compress", e.getMessage(), "90003");
                }
            }
            // Any exception thrown while setting up compression is handled like a failed
            // compression, and the compressor is also released.
            loadingDialog.dismiss();
            photo.videoEditCompressPath = null;
            VideoCompressUtil.release();
            ToastUtil.show("视频处理失败");
        }
    }

    private static void onDialogCancel(DialogInterface dialogInterface) {
    }

    /**
     * Returns true only when storage permission is granted and, on MIUI, storage operations are
     * also allowed; otherwise it shows the manual-permission dialog or starts a request with code
     * 33 and a tip, and returns false so the caller does not load.
     */
    private boolean showProgressOnUi() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1160, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        try {
            if (PermissionUtils.hasPermissions(this, PermissionConstants.STORAGE_PERMISSIONS)) {
                if (PermissionUtils.isMiui() && !PermissionUtils.isStorageOpsAllowed(this)) {
                    permissionDialog = PermissionUtils.showManualPermissionDialog(this, permissionTip);
                    return false;
                }

                return true;
            } else {
                PermissionUtils.requestPermissionsWithRationale(this,
                        PermissionConstants.STORAGE_PERMISSIONS,
                        PermissionConstants.STORAGE_DESCRIPTIONS,
                        33);

                PermissionTipHelper.INSTANCE.showStorageTip(this);

                waitingPermission = true;
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1161, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        // Resume retries loading only when nothing has started and no request is pending, and
        // never while the permission dialog is on screen, so returning from settings triggers a
        // new check.
        if (!albumsLoaded && !waitingPermission) {

            if (permissionDialog != null && permissionDialog.isShowing()) {
                return;
            }

            if (showProgressOnUi()) {
                startLoadingAlbums();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 1162, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request and result pairs, 1002 with 2002 and 9014 with 9013, with
        // non-null data, are passed straight back to this screen's caller before it finishes;
        // other results are ignored.
        if (requestCode == 1002 && resultCode == 2002 && data != null) {
            setResult(2002, data);
            finish();
        } else if (requestCode == 9014 && resultCode == 9013 && data != null) {
            setResult(9013, data);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), permissions, grantResults}, this, changeQuickRedirect, false, 1163, new Class[]{Integer.TYPE, String[].class, int[].class}, Void.TYPE).isSupported) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The storage tip is dismissed on every permission result, whatever the request code.
        PermissionTipHelper.INSTANCE.dismissTip(this);
        if (requestCode == 33) {
            boolean granted = true;
            if (grantResults != null) {
                // Access counts as granted only when every result is 0, the platform's granted
                // value; a null or empty array leaves it granted.
                for (int grant : grantResults) {
                    if (grant != 0) {
                        granted = false;
                        break;
                    }
                }
            }

            waitingPermission = false;

            if (!granted) {
                // On refusal a dialog is shown and loading does not start; waitingPermission was
                // already cleared, so a later onResume can check again.
                permissionDialog = PermissionUtils.showFinishingPermissionDialog(this, permissionTip);
                return;
            } else {
                startLoadingAlbums();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1164, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();

        // The loader and the compressor are released and the permission dialog dismissed, so no
        // callbacks or windows outlive the activity.
        if (photoLoader != null) {
            photoLoader.release();
        }

        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }

        permissionDialog = null;

        VideoCompressUtil.release();
    }

    @Override
    public boolean useTranslucentStatusBar() {
        return false;
    }

    private void startLoadingAlbums() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1165, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Does nothing before initListener has created the loader; the progress indicator is
        // posted to the view's queue and albumsLoaded is set right after the reload is requested.
        if (photoLoader != null) {
            if (albumNameView != null) {
                albumNameView.post(this::showDefaultProgress);
            }
            photoLoader.reload();
            albumsLoaded = true;
        }
    }

    private void updateAlbumName() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1166, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (currentAlbum == null) return;
        // Shows the current album's bucket id as its name; does nothing until an album has been
        // chosen.
        albumNameView.setText(currentAlbum.getBucketId());

    }

    private void updateGridForAlbum() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1167, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (currentAlbum == null) return;
        // Replaces the grid's photos with those of the current album, which the loader or an album
        // tap sets first.
        gridAdapter.setPhotos(currentAlbum.getPhotos());
    }

    /**
     * Toggles the album list (initializing it on first use) and rotates the
     * album icon to match its state.
     */
    void toggleAlbumList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1168, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The list is built lazily on the first toggle, and if albums have not loaded yet the
        // container toggles empty.
        initAlbumList();
        albumListContainer.toggle();
        // The icon is turned 180 degrees while the list is open and reset to 0 when closed,
        // reading the state after the toggle.
        if (albumListContainer.isExpanded()) {
            albumIconView.setRotate(180);
        } else {
            albumIconView.setRotate(0);
        }
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    /**
     * Confirms the current selection: returns the selected photos, or just
     * finishes when not in multi-select mode or when a video was picked from a feed.
     */
    void confirmSelection() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1169, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A feed caller whose first selected item is type 2 gets no result and the screen just
        // finishes; all other multi-select cases return the selection.
        if (picMode == 1) {
            List<Photo> photos = gridAdapter.getSelectedPhotos();
            if ("feed".equals(fromType)) {
                if (!photos.isEmpty() && photos.get(0).type == 2) {
                    finish();
                } else {
                    returnResult(photos);
                }
            } else {
                returnResult(photos);
            }
        } else {
            finish();
        }
    }

    public void returnResult(List<Photo> selectedImages) {
        if (PatchProxy.proxy(new Object[]{selectedImages}, this, changeQuickRedirect, false, 1170, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // An empty list gives RESULT_CANCELED with no data; otherwise the Photo list and the
        // adapter's selected paths go back under two keys, and the casts assume both lists are
        // ArrayLists.
        if (selectedImages.isEmpty()) {
            setResult(RESULT_CANCELED, null);
        } else {
            List<String> pathList = this.gridAdapter.getSelectedPaths();
            Bundle b = new Bundle();
            b.putSerializable("select_picker_type_list", (ArrayList<Photo>) selectedImages);
            b.putStringArrayList("result_picture", (ArrayList<String>) pathList);
            Intent intent = new Intent();
            intent.putExtras(b);
            setResult(RESULT_OK, intent);

        }
        finish();
    }

    /**
     * Initializes the album list by setting up the RecyclerView for album data
     */
    private void initAlbumList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1171, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Built once on the first toggle after the album list has loaded.
        if (albumListAdapter == null && albums != null) {
            albumListRecycler.setLayoutManager(new LinearLayoutManager(this));
            albumListRecycler.addItemDecoration(new TopSpacingItemDecoration());

            albumListAdapter = new AlbumListAdapter(this, albums);
            albumListRecycler.setAdapter(albumListAdapter);

            albumListAdapter.setOnAlbumClickListener(this::onAlbumSelected);
        }
    }

    private void onAlbumSelected(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 1176, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The album item's tag holds its Album, which becomes current before the name and grid
        // refresh and the list collapses.
        currentAlbum = (Album) view.getTag();
        updateAlbumName();
        updateGridForAlbum();
        // Collapse album list
        albumListContainer.collapse();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, 1175, new Class[]{Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // In multi-select mode Back first closes the sliding panel if it is attached and consumes
        // the key; otherwise the default handling closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && picMode == 1) {
            if (backHandler.isAttached()) {
                backHandler.hide();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
