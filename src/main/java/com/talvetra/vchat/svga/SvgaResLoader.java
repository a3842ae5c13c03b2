/*
 * Resolves an SVGA animation URL to a local file path for the player, serving it from a disk cache
 * or downloading it first. The cache file name is a hash of the URL plus ".svga" under the SVGA
 * resource directory, so a given URL maps to one file, and cacheFile both checks the cache and
 * names the download. Results reach the player through SVGAResLoadCallBack as success with the
 * cache file's path, or as failure.
 */
package com.talvetra.vchat.svga;

import android.net.Uri;

import com.talvetra.svgaplayer.adapter.SVGAResLoadAdapter;
import com.talvetra.svgaplayer.adaptercallback.SVGAResLoadCallBack;
import com.talvetra.vchat.chat.common.util.StoragePaths;
import com.talvetra.vchat.bb.common.util.download.DownloadManager;
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.mm.mmutil.HashUtil;

import java.io.File;

public class SvgaResLoader implements SVGAResLoadAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void loadSVGARes(final boolean isPriority, final String url, final SVGAResLoadCallBack callBack) {
        if (PatchProxy.proxy(new Object[]{new Byte(isPriority ? (byte) 1 : (byte) 0), url, callBack}, this,
                changeQuickRedirect, false, 62417,
                new Class[]{boolean.class, String.class, SVGAResLoadCallBack.class}, void.class).isSupported) {
            return;
        }
        try {
            // URLs listed as oversized return at once without any callback, so the caller gets
            // neither success nor failure.
            if (MomoSVGARVFixImageView.Companion.getOversizedUrls().contains(url)) {
                return;
            }
            Uri parse = Uri.parse(url);
            // Only URLs whose path ends in ".svga" are loaded; for example ".../a.svga?v=2" passes
            // because the query is not part of the path, while ".../a.png" fails.
            boolean svgaFile = parse.getPath() != null && parse.getPath().endsWith(".svga");
            if (!svgaFile) {
                if (callBack != null) callBack.onResLoadFail();
                return;
            }
            final File cacheFile = cacheFile(url);
            if (cacheFile.exists()) {
                if (callBack == null) return;
                callBack.onResLoadSuccess(cacheFile.getPath());
            } else {
                // isPriority is not passed on to the download, so every download is started the
                // same way.
                DownloadManager.getInstance().downloadAsync(url, StoragePaths.getSvgaResDir(), cacheFile.getName(), new DownloadManager.DownloadListener() {
                    @Override
                    public void onProgress(int percent) {

                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        if (PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 62419,
                                new Class[]{File.class}, void.class).isSupported) {
                            return;
                        }
                        if (callBack == null) return;
                        // Success reports the precomputed cache path rather than the file handed
                        // to the listener.
                        callBack.onResLoadSuccess(cacheFile.getPath());
                    }

                    @Override
                    public void onError(Exception e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 62420,
                                new Class[]{Exception.class}, void.class).isSupported) {
                            return;
                        }
                        if (callBack == null) return;
                        callBack.onResLoadFail();
                    }
                });
            }
        } catch (Exception e) {
            // Any exception while checking, parsing or starting the download becomes a failure
            // callback.
            if (callBack != null) callBack.onResLoadFail();
        }
    }

    private File cacheFile(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 62418,
                new Class[]{String.class}, File.class);
        if (result.isSupported) {
            return (File) result.result;
        }
        return new File(StoragePaths.getSvgaResDir(), HashUtil.hash(url) + ".svga");
    }
}
