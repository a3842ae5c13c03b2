/*
 * Lets the user pick a video from the device albums, preview it, and turn the first selected video
 * into an audio recording result for the caller. Once the storage permission check passes, an
 * AlbumCollector loads the albums. Its callback picks the first album and fills a four-column
 * grid, and a collapsible list lets the user switch albums. Tapping a grid item whose length fits
 * the configured range opens a preview route. The click on cancelView extracts audio from the
 * selection into a new .opus file and returns a FeedAudioInfo and an upload request with
 * RESULT_OK. The flags albumsLoaded and pendingPermission and the permissionDialog field are
 * shared by onResume, the permission callback and the loader, so a load that has already started
 * is not started again.
 */
package com.talvetra.logic.selectimage.album;

import android.app.Activity;
import android.app.Dialog;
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
import com.talvetra.logic.selectimage.BaseSelectImageActivity;
import com.talvetra.logic.selectimage.R;
import com.talvetra.logic.selectimage.album.adapter.AlbumListAdapter;
import com.talvetra.logic.selectimage.album.adapter.GridSpacingItemDecoration;
import com.talvetra.logic.selectimage.album.adapter.PhotoGridAdapter2;
import com.talvetra.logic.selectimage.album.adapter.TopSpacingItemDecoration;
import com.talvetra.logic.selectimage.album.loader.AlbumCollector;
import com.talvetra.logic.selectimage.album.loader.AudioExtractor;
import com.talvetra.logic.selectimage.album.model.Album;
import com.talvetra.logic.selectimage.album.model.Photo;
import com.talvetra.logic.selectimage.widget.PhotoAlbumListContainerLayout;
import com.talvetra.logic.selectimage.widget.RotateImageView;
import com.talvetra.permission.PermissionConstants;
import com.talvetra.permission.PermissionUtils;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.api.request.FeedAudioUploadRequest;
import com.talvetra.vchat.bb.common.dialog.LoadingProgressDialog;
import com.talvetra.vchat.bb.common.entity.feed.FeedAudioInfo;
import com.talvetra.vchat.chat.common.util.PermissionTipHelper;
import com.talvetra.vchat.bb.common.widget.voiceplay.file.MediaFileUtils;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.FileUtils;
import com.talvetra.vchat.framework.util.StatusBarUtil;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * Video selection page.
 */
public class VideoPickerActivity extends BaseSelectImageActivity implements SlidingPanel.ActivityProvider {
    /**
     * Patch hook read by PatchProxy.proxy at the top of most methods. When a patch reports
     * isSupported, the method returns the patch's result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private View albumLayout;
    private TextView albumNameView;
    private TextView cancelView;
    private RecyclerView gridRecyclerView;
    private PhotoAlbumListContainerLayout albumListContainer;
    private RecyclerView albumListRecyclerView;
    private RotateImageView albumIconView;
    private ImageView backView;
    private PhotoGridAdapter2 gridAdapter;
    private AlbumListAdapter albumListAdapter;
    private AlbumCollector albumLoader;
    /**
     * albums holds the list from the last load that reported a change. currentAlbum is the album
     * whose photos the grid shows, and it starts at albums.get(0).
     */
    private List<Album> albums;
    private Album currentAlbum;
    /**
     * Built in initView and shown by both the manual-permission dialog and the finishing dialog.
     */
    private String storageMessage;

    //录音的时长，单位秒
    private int minVoiceTime;
    /**
     * Both stay 0 when the intent carries no extras. onGridItemClick compares them against photo
     * durations in milliseconds.
     */
    private int maxVoiceTime;
    /**
     * These keep 1 and 9 only when the intent has no extras at all. With extras but without the
     * keys, initView sets them to 0 and 1. picCount becomes the grid's selection limit.
     */
    private int picMode = 1;
    private int picCount = 9;
    /**
     * True while a system permission request started by showProgressOnUi is outstanding. It keeps
     * onResume from checking and requesting again until onRequestPermissionsResult clears it.
     */
    private boolean pendingPermission = false;
    /**
     * Set as soon as a load starts, and cleared only when the loader reports an unchanged null
     * result. It gates the retry in onResume.
     */
    private boolean albumsLoaded = false;
    /**
     * Holds whichever permission dialog was shown last. onResume will not start a load while it is
     * showing, and onDestroy dismisses it.
     */
    private Dialog permissionDialog = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1230, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_picker_module;
    }


    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1231, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.storageMessage = getString(R.string.app_name) + "需要访问 \"外部存储器\",请到 \"应用信息 -> 权限\" 中授予！";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Defaults apply per missing key. For example, extras holding only pic_count=3 give
            // picMode 0, picCount 3, and a 3–120 second range.
            picMode = bundle.getInt("pic_mode", 0);
            picCount=bundle.getInt("pic_count",1);
            minVoiceTime = bundle.getInt("VoiceRecordMinTime", 3);
            maxVoiceTime = bundle.getInt("VoiceRecordMaxTime", 120);
        }

    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1232, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // initListener dereferences these views, so this must run before it.
        albumLayout = findViewById(R.id.photo_show_album_layout);
        albumNameView = findViewById(R.id.photo_album_name);
        cancelView = findViewById(R.id.photo_title_cancel);
        gridRecyclerView = findViewById(R.id.photo_grid_recycler_view);
        albumListContainer = findViewById(R.id.photo_album_list_container_layout);
        albumListRecyclerView = findViewById(R.id.photo_album_list_recycler_view);
        albumIconView = findViewById(R.id.photo_album_icon);
        backView = (ImageView) findViewById(R.id.iv_common_back);
    }

    private void onConfirmClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 1254, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }

        extractSelectedAudio();
    }

    @Override
    public void initListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1233, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The cancelView click runs extractSelectedAudio. Its selected and clickable state follow
        // the selection count through updateConfirmButton.
        cancelView.setOnClickListener(this::onConfirmClick);

        albumLayout.setOnClickListener(this::onAlbumTitleClick);

        RecyclerView.ItemAnimator itemAnimator = gridRecyclerView.getItemAnimator();
        if (itemAnimator != null) {
            // A zero change duration makes item changes such as selection toggles redraw at once
            // rather than animating.
            itemAnimator.setChangeDuration(0L);
        }
        // The column count 4 and the 2dp spacing in pixels are passed to the decoration and the
        // adapter alike, so all three describe the same grid.
        gridRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        int spacing = DensityUtil.dpToPx(2.0F);
        gridRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, spacing));
        gridAdapter = new PhotoGridAdapter2(4, spacing);
        gridAdapter.setSelectMode(true);
        // Uses the range read in initView, so initView must have run first for the intent's limits
        // to apply.
        gridAdapter.setDurationRange(minVoiceTime, maxVoiceTime);
        gridAdapter.setMaxCount(picCount);
        gridRecyclerView.setAdapter(gridAdapter);
        gridAdapter.setOnItemClickListener(this::onGridItemClick);

        gridAdapter.setOnSelectedClickListener(this::updateConfirmButton);

        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this::onBackClick);

        // The loader reports results through the listener below. It does no work until loadAlbums
        // calls reload, and onDestroy releases it.
        albumLoader = new AlbumCollector(this, 2, new AlbumCollector.AlbumListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAlbumsLoaded(List<Album> loadedAlbums, boolean changed) {
                if (PatchProxy.proxy(new Object[]{loadedAlbums, new Byte(changed ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1258, new Class[]{List.class, boolean.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Unchanged results are ignored so a repeat callback neither hides progress again
                // nor resets the chosen album back to the first one. A failed load (no list) hides
                // the progress and allows onResume to try loading again.
                if (!changed) {
                    if (loadedAlbums == null) {
                        hideProgress();
                        albumsLoaded = false;
                    }
                    return;
                }

                hideProgress();
                // Shows the toast only when the grid is also empty, so an empty reload does not
                // toast while earlier items are still displayed.
                if (loadedAlbums == null || loadedAlbums.isEmpty()) {
                    // 没有视频也提示
                    if (gridAdapter != null && gridAdapter.getItemCount() <= 0) {
                        ToastUtil.show("在相册中查询不到任何视频");
                    }
                    return;
                }
                albums = loadedAlbums;
                // Every changed load moves the selection back to the first album, replacing any
                // album the user had picked.
                currentAlbum = albums.get(0);
                showCurrentAlbumName();
                refreshGrid();
            }

            @Override
            public void onReset() {
                // 无需处理
            }
        });

        // Loads straight away if the permission check passes. Otherwise the request or dialog path
        // takes over, and onRequestPermissionsResult or a later onResume starts the load.
        if (showProgressOnUi()) {
            loadAlbums();
        }
    }

    /**
     * 标题栏点击事件
     *
     * @param view
     */
    private void onAlbumTitleClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 1253, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        toggleAlbumList();
    }

    private void onGridItemClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 1252, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The grid position is kept in the item view's tag under photo_album_grid_item_tag_id and
        // indexes the adapter's current photo list.
        int position = (int) view.getTag(R.id.photo_album_grid_item_tag_id);
        Photo photo = gridAdapter.getPhotos().get(position);
        //限制视频录制的时长
        if (photo.duration >= minVoiceTime * 1000L && photo.duration < (maxVoiceTime + 1) * 1000L) {
            Bundle bundle = new Bundle();
            bundle.putString("intent_key_net_video", photo.path);
            // Whole seconds rounded down; for example, 120900 ms is sent as 120.
            bundle.putInt("intent_key_net_video_duration", (int) Math.floor(photo.duration * 1.0 / 1000));
            ARouter.getInstance().build("/feed/video_preview").with(bundle).navigation();
        }


    }

    private void updateConfirmButton(View view, int numSelected) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(numSelected)}, this, changeQuickRedirect, false, 1251, new Class[]{View.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        // The confirm view is enabled only when at least one item is selected. A count of 0 turns
        // both flags off.
        cancelView.setSelected(numSelected > 0);
        cancelView.setClickable(numSelected > 0);
    }

    private void onBackClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 1250, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        finish();
    }

    // Checks the storage permission; requests it or shows a dialog when it is missing.
    private boolean showProgressOnUi() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1234, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            if (PermissionUtils.hasPermissions(this, PermissionConstants.STORAGE_PERMISSIONS)) {
                // On a device where PermissionUtils.isMiui() is true, the runtime grant is not
                // enough and the storage ops check must pass too. If it fails, a manual-permission
                // dialog is shown and false is returned.
                if (!PermissionUtils.isMiui() || PermissionUtils.isStorageOpsAllowed(this)) {
                    return true;
                }
                permissionDialog = PermissionUtils.showManualPermissionDialog(this, storageMessage);
            } else {
                // Request code 33 is the one onRequestPermissionsResult accepts. Setting
                // pendingPermission stops onResume from issuing the request again while it is
                // pending.
                PermissionUtils.requestPermissionsWithRationale(this, PermissionConstants.STORAGE_PERMISSIONS, PermissionConstants.STORAGE_DESCRIPTIONS, 33);
                PermissionTipHelper.INSTANCE.showStorageTip(this);
                this.pendingPermission = true;
            }
        } catch (Exception e) {
            // Any exception is printed and falls through to false, so no load starts.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1235, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        // Each condition must hold: nothing loaded yet, no request pending, and no permission
        // dialog visible. Only then is the permission re-checked, which can itself request or show
        // a dialog.
        if (!albumsLoaded && !pendingPermission && (permissionDialog == null || !permissionDialog.isShowing()) && showProgressOnUi()) {
            loadAlbums();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(requestCode), Integer.valueOf(resultCode), data}, this, changeQuickRedirect, false, 1236, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request/result pair is forwarded. The same data is returned to this activity's
        // caller and the picker closes. Other results are ignored.
        if (requestCode == 1002 && resultCode == 2002 && data != null) {
            setResult(2002, data);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(requestCode), permissions, grantResults}, this, changeQuickRedirect, false, 1237, new Class[]{Integer.TYPE, String[].class, int[].class}, Void.TYPE).isSupported) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The storage tip is dismissed for every request code, before the code is filtered.
        PermissionTipHelper.INSTANCE.dismissTip(this);
        if (requestCode != 33) {
            return;
        }
        // PERMISSION_GRANTED is 0, so any other entry means denial. For example, [0, -1] denies. A
        // null or empty array leaves granted true, and loading goes ahead.
        boolean granted = true;
        if (grantResults != null) {
            int length = grantResults.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                } else if (grantResults[i] != 0) {
                    granted = false;
                    break;
                } else {
                    i++;
                }
            }
        }
        // Cleared on both branches so that a later onResume can check again.
        this.pendingPermission = false;
        if (!granted) {
            permissionDialog = PermissionUtils.showFinishingPermissionDialog(this, storageMessage);
        } else {
            loadAlbums();
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1238, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        // The loader is released and any visible permission dialog is dismissed, so neither
        // outlives the activity.
        if (albumLoader != null) {
            albumLoader.release();
        }
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        permissionDialog = null;
    }

    private void loadAlbums() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1239, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Does nothing before initListener has created the loader.
        if (albumLoader == null) {
            return;
        }
        if (albumNameView != null) {
            // Posting queues the progress display on the view's message queue instead of showing
            // it inline.
            albumNameView.post(this::showDefaultProgress);
        }
        albumLoader.reload();
        // Set right after reload, before the callback arrives, so an onResume in between does not
        // start a second load.
        albumsLoaded = true;
    }

    private void showCurrentAlbumName() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1240, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (currentAlbum == null) {
            return;
        }
        // Shows the album's bucket id as the title text.
        albumNameView.setText(currentAlbum.getBucketId());
    }

    private void refreshGrid() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1241, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (currentAlbum == null) {
            return;
        }
        // The grid is replaced with the current album's photos. Nothing changes when no album has
        // been chosen yet.
        gridAdapter.setPhotos(currentAlbum.getPhotos());
    }

    void toggleAlbumList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1242, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // The album list adapter is built on the first use after albums have loaded;
        // the toggle then flips the panel and the icon follows its new state.
        initAlbumList();
        albumListContainer.toggle();

        // The icon points up (180°) while the list is expanded and back to 0° when collapsed.
        if (albumListContainer.isExpanded()) {
            albumIconView.setRotate(180);
        } else {
            albumIconView.setRotate(0);
        }
    }

    /**
     * 提取选中视频的声音
     *
     */
    void extractSelectedAudio() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1243, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // Nothing happens with an empty selection. Otherwise only the first selected item is
            // used, even if the grid allows more.
            List<Photo> selected = gridAdapter.getSelectedPhotos();
            if (!selected.isEmpty()) {
                LoadingProgressDialog progressDialog = LoadingProgressDialog.newInstance("提取中...");

                String uuid = UUID.randomUUID().toString();
                // The same random uuid names the output file, becomes audioInfo.guid, and is the
                // first argument of the upload request.
                File copyFile = MediaFileUtils.getRecordFile(AppEnvironment.context, uuid + ".opus");
                String tempSaveLink = copyFile.getAbsolutePath();

                // The dialog is shown before extraction starts and is dismissed in deliverResult.
                progressDialog.show(getSupportFragmentManager(), "RadioLoadingProgressDialog");

                AudioExtractor.extractAudio(selected.get(0).path, tempSaveLink,
                        new AudioExtractor.AudioExtractCallback() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onSuccess(String path) {
                                if (PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 1259, new Class[]{String.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                // Delivery goes through the shared handler. It builds the result
                                // from copyFile, not from the path given to onSuccess.
                                DeviceInfo.INSTANCE.getHandler().post(() -> deliverResult(progressDialog, copyFile, uuid, selected));
                            }

                            private void deliverResult(LoadingProgressDialog progressDialog,
                                                       File copyFile, String uuid, List<Photo> selected) {
                                if (PatchProxy.proxy(new Object[]{progressDialog, copyFile, uuid, selected}, this, changeQuickRedirect, false, 1262, new Class[]{LoadingProgressDialog.class, File.class, String.class, List.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                if (progressDialog != null) {
                                    progressDialog.dismissAllowingStateLoss();
                                }
                                Intent intent = new Intent();
                                FeedAudioInfo audioInfo = new FeedAudioInfo();
                                String route = copyFile.getAbsolutePath();
                                audioInfo.guid = uuid;
                                // Whole seconds by integer division; for example, 65432 ms gives
                                // 65.
                                audioInfo.duration = (int) (selected.get(0).duration / 1000);
                                audioInfo.sticker_type = "";
                                audioInfo.isExtract = 1;
                                intent.putExtra("bundle_key_4_feed_record_info", audioInfo);
                                intent.putExtra("bundle_key_4_feed_record_request",
                                        new FeedAudioUploadRequest(uuid, "0", "" + FileUtils.getFileLength(route), "0", route));
                                setResult(Activity.RESULT_OK, intent);

                                finish();
                            }

                            @Override
                            public void onError(String errorMessage) {
                                if (PatchProxy.proxy(new Object[]{errorMessage}, this, changeQuickRedirect, false, 1260, new Class[]{String.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                ToastUtil.show(errorMessage);
                                // Shows the error and closes without calling setResult, so the
                                // caller gets the activity's default canceled result. The progress
                                // dialog is not dismissed on this path.
                                DeviceInfo.INSTANCE.getHandler().post(() -> closeActivity());
                            }

                            private void closeActivity() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1261, new Class[0], Void.TYPE).isSupported) {
                                    return;
                                }
                                finish();
                            }

                        });
            }
        } catch (IOException e) {
            // An IOException thrown anywhere inside the try shows a failure toast and closes the
            // picker without a result.
            ToastUtil.show("提取失败");
            this.finish();
            e.printStackTrace();
        }

    }

    private void initAlbumList() {
        // Returns early once the adapter exists, so the album list is built only once and later
        // album changes do not rebuild it. It also waits until albums have loaded.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1245, new Class[0], Void.TYPE).isSupported || albumListAdapter != null || albums == null) {
            return;
        }

        albumListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        albumListRecyclerView.addItemDecoration(new TopSpacingItemDecoration());
        albumListAdapter = new AlbumListAdapter(this, albums);
        albumListRecyclerView.setAdapter(albumListAdapter);

        albumListAdapter.setOnAlbumClickListener(this::onAlbumItemSelected);
    }


    /**
     * 专辑点击
     *
     * @param view
     */
    private void onAlbumItemSelected(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 1249, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }

        // The clicked item's tag holds its Album. The grid and title switch to it, and the list
        // collapses.
        currentAlbum = (Album) view.getTag();
        showCurrentAlbumName();
        refreshGrid();
        albumListContainer.collapse();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(keyCode), event}, this, changeQuickRedirect, false, 1248, new Class[]{Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public Activity getHostActivity() {
        // Gives SlidingPanel this activity as the context for loading its animation.
        return this;
    }

    @Override
    public boolean useTranslucentStatusBar() {
        return false;
    }
}
