package com.talvetra.mls.adapter.impl;

import android.content.Context;
import android.net.Uri;

import com.talvetra.mls.adapter.ScriptLoadListener;
import com.talvetra.mls.adapter.ScriptReader;
import com.talvetra.mls.adapter.app.DependenceAdapter;
import com.talvetra.mls.config.MLSConfig;
import com.talvetra.mls.maker.MakerScope;
import com.talvetra.mls.utils.MLNUtils;
import com.talvetra.mls.utils.ScriptLoadException;
import com.talvetra.mls.utils.ScriptUrl;
import com.talvetra.mls.wrapper.ScriptBundle;

import java.io.File;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native engine is not rebuilt): the base of a reader that loads a page's script from its URL: the URL, the bid it names, the
 * local cache place of a script URL (the cache folder, then host and path), bundles for a URL or
 * a local file, the listener told each bundle found, and the resolver of bundle dependencies.
 */
public abstract class UrlScriptReader implements ScriptReader {
    protected String srcUrl;
    protected final ScriptUrl defaultUrl;
    protected ScriptLoadListener listener;
    protected DependenceAdapter dependenceAdapter;

    public UrlScriptReader(String url) {
        this.srcUrl = url;
        this.defaultUrl = new ScriptUrl(url);
    }

    public void setListener(ScriptLoadListener listener) {
        this.listener = listener;
    }

    /** The app's resolver of the shared widgets a found bundle depends on. */
    public void setDependenceAdapter(DependenceAdapter adapter) {
        this.dependenceAdapter = adapter;
    }

    /** Tells the maker of the load that it failed. */
    protected void onLoadError(MakerScope callback, ScriptUrl url, ScriptLoadException e) {
        if (callback != null) {
            callback.onScriptLoadError(e);
        }
    }

    /** The bid query parameter of a page URL, or "" when it has none. */
    protected static String filterBid(String url) {
        if (url == null) {
            return "";
        }
        String bid = Uri.parse(url).getQueryParameter("bid");
        return bid == null ? "" : bid;
    }

    /** The local folder and file name a script URL is cached under. */
    protected String[] getPathName(ScriptUrl url) {
        Uri uri = Uri.parse(url.toString());
        MLSConfig config = MLSConfig.getInstance();
        Context context = MLNUtils.getContext();
        File base = config != null ? config.cacheDir : context.getCacheDir();
        String path = uri.getPath() == null ? "" : uri.getPath();
        int slash = path.lastIndexOf('/');
        String dir = uri.getHost() == null ? "" : uri.getHost();
        if (slash > 0) {
            dir = dir + path.substring(0, slash);
        }
        return new String[]{new File(base, dir).getAbsolutePath(), path.substring(slash + 1)};
    }

    /** A bundle for a script that is fetched from its URL. */
    protected ScriptBundle bundleOf(ScriptUrl url) {
        return new ScriptBundle(url.toString(), null);
    }

    /** A bundle for a script already in a local file. */
    protected ScriptBundle bundleOf(String url, String localPath) {
        return new ScriptBundle(url, localPath);
    }
}
