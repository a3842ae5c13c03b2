/*
 * Holds a process-wide, newest-first list of image entries, each a path with an album position and
 * a preview position. Entries are added one at a time, and takeAll hands the whole list to the
 * caller while starting a fresh one. The static helpers read such a handed-off list from its
 * oldest end.
 */
package com.talvetra.logic.selectimage.preview;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class PreviewImageCache {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Created eagerly, so getInstance never returns null and every caller shares this one list.
     */
    private static PreviewImageCache instance = new PreviewImageCache();

    private List<ImMessageImageInfo> images = new ArrayList<>();

    private PreviewImageCache() {

    }

    public static PreviewImageCache getInstance() {
        return instance;
    }

    public void clear() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1384, new Class[0], Void.TYPE).isSupported){
            return ;
        }
        images.clear();
    }

    public void addImage(String path, int albumPosition, int previewPosition) {
        if(PatchProxy.proxy(new Object[]{path, new Integer(albumPosition), new Integer(previewPosition)}, this, changeQuickRedirect, false, 1385, new Class[]{String.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported){
            return ;
        }
        // Inserting at index 0 keeps the newest entry first: adding A, B, then C gives [C, B, A].
        images.add(0, new ImMessageImageInfo(path, albumPosition, previewPosition));
    }

    public int size() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1386, new Class[0], Integer.TYPE);
        if(result.isSupported){
            return (Integer) result.result;
        }
        return images.size();
    }

    public List<ImMessageImageInfo> takeAll() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1387, new Class[0], List.class);
        if(result.isSupported){
            return (List) result.result;
        }
        // The caller now owns the old list; later adds go into the new one and do not change it.
        List<ImMessageImageInfo> tmps = images;
        images = new ArrayList<>();
        return tmps;
    }

    public static ImMessageImageInfo getImageFromEnd(List<ImMessageImageInfo> images, int fromEnd) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{images, new Integer(fromEnd)}, null, changeQuickRedirect, true, 1388, new Class[]{List.class, Integer.TYPE}, ImMessageImageInfo.class);
        if(result.isSupported){
            return (ImMessageImageInfo) result.result;
        }
        // fromEnd 0 is the last element, which is the oldest added: with [C, B, A], 0 gives A and
        // 1 gives B, while 3 needs four entries, so null is returned.
        if (images == null || images.size() < fromEnd + 1) {
            return null;
        }
        return images.get(images.size() - 1 - fromEnd);
    }

    public static int countImages(List<ImMessageImageInfo> images) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{images}, null, changeQuickRedirect, true, 1389, new Class[]{List.class}, Integer.TYPE);
        if(result.isSupported){
            return (Integer) result.result;
        }
        // A null list counts as empty.
        return images != null ? images.size() : 0;
    }
}
