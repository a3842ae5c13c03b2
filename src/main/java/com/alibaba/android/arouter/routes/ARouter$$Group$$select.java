/*
 * Maps seven "select" paths to RouteMeta entries for picking, capturing, editing and previewing
 * media. Five are ACTIVITY screens, one is a FRAGMENT and one is a PROVIDER service. The router
 * fills the map through loadInto and resolves each request by exact key.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.talvetra.logic.selectimage.album.PhotoCameraActivity;
import com.talvetra.logic.selectimage.album.PhotoPickerActivity;
import com.talvetra.logic.selectimage.album.PhotoPickerFragment;
import com.talvetra.logic.selectimage.album.VideoPickerActivity;
import com.talvetra.logic.selectimage.crop.ImageEditActivity;
import com.talvetra.logic.selectimage.preview.PreviewImageActivity;
import com.talvetra.logic.selectimage.serviceimpl.SelectImageServiceImpl;

import java.util.Map;

public class ARouter$$Group$$select implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/select/activity", RouteMeta.build(RouteType.ACTIVITY, PhotoPickerActivity.class, "/select/activity", "select", null, -1, -2147483648));
    atlas.put("/select/edit", RouteMeta.build(RouteType.ACTIVITY, ImageEditActivity.class, "/select/edit", "select", null, -1, -2147483648));
    // The only FRAGMENT entry in the group. The router creates an instance of this class instead
    // of starting it as a screen.
    atlas.put("/select/fragment", RouteMeta.build(RouteType.FRAGMENT, PhotoPickerFragment.class, "/select/fragment", "select", null, -1, -2147483648));
    atlas.put("/select/image/service", RouteMeta.build(RouteType.PROVIDER, SelectImageServiceImpl.class, "/select/image/service", "select", null, -1, -2147483648));
    atlas.put("/select/preview", RouteMeta.build(RouteType.ACTIVITY, PreviewImageActivity.class, "/select/preview", "select", null, -1, -2147483648));
    // The key "takePhotoActivity" is camelCase, but the stored path is lowercased.
    atlas.put("/select/takePhotoActivity", RouteMeta.build(RouteType.ACTIVITY, PhotoCameraActivity.class, "/select/takephotoactivity", "select", null, -1, -2147483648));
    // The underscore key is already lowercase, so the key and the stored path match exactly.
    atlas.put("/select/video_withdraw", RouteMeta.build(RouteType.ACTIVITY, VideoPickerActivity.class, "/select/video_withdraw", "select", null, -1, -2147483648));
  }
}
