package com.talvetra.mls;

import com.talvetra.mls.adapter.EmptyViewAdapter;
import com.talvetra.mls.adapter.GlobalEventAdapter;
import com.talvetra.mls.adapter.ImageLoaderAdapter;
import com.talvetra.mls.adapter.LogAdapter;
import com.talvetra.mls.adapter.ToastAdapter;
import com.talvetra.mls.config.MLSConfig;
import com.talvetra.mls.wrapper.Register;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served
 * by any registry, its native engine is not rebuilt): the kinds of entries a module's registration
 * table lists, single instances (SingleClassHolder) and value converters (CovertSpec), and the
 * runtime's set-up: the classes, adapters and folders the app registers, kept for the runtime to
 * use. build makes the folders the current MLSConfig.
 */
public class MLNManager {
    private static final MLNManager INSTANCE = new MLNManager();

    private final List<Register.ExtendsClassHolder> userdataClasses = new ArrayList<>();
    private final List<SingleClassHolder> singleInstances = new ArrayList<>();
    private final List<Register.StaticClassHolder> staticClasses = new ArrayList<>();
    private final List<Class<?>> constants = new ArrayList<>();
    private MLSConfig config;
    private ImageLoaderAdapter imageLoader;
    private GlobalEventAdapter globalEventAdapter;
    private LogAdapter logAdapter;
    private ToastAdapter toastAdapter;
    private MLNSettings.SettingsBuilder errorHandler;
    private EmptyViewAdapter emptyViewAdapter;
    private boolean built;

    public static MLNManager getInstance() {
        return INSTANCE;
    }

    public MLNManager registerUD(Register.ExtendsClassHolder... holders) {
        Collections.addAll(userdataClasses, holders);
        return this;
    }

    public MLNManager registerSingleInstance(SingleClassHolder... holders) {
        Collections.addAll(singleInstances, holders);
        return this;
    }

    public MLNManager registerStaticClass(Register.StaticClassHolder... holders) {
        Collections.addAll(staticClasses, holders);
        return this;
    }

    public MLNManager registerConstants(Class<?>... classes) {
        Collections.addAll(constants, classes);
        return this;
    }

    public MLNManager setConfig(MLSConfig config) {
        this.config = config;
        return this;
    }

    public MLNManager setImageLoader(ImageLoaderAdapter adapter) {
        imageLoader = adapter;
        return this;
    }

    public MLNManager setGlobalEventAdapter(GlobalEventAdapter adapter) {
        globalEventAdapter = adapter;
        return this;
    }

    public MLNManager setLogAdapter(LogAdapter adapter) {
        logAdapter = adapter;
        return this;
    }

    public MLNManager setToastAdapter(ToastAdapter adapter) {
        toastAdapter = adapter;
        return this;
    }

    public MLNManager setErrorHandler(MLNSettings.SettingsBuilder handler) {
        errorHandler = handler;
        return this;
    }

    public MLNManager setEmptyViewAdapter(EmptyViewAdapter adapter) {
        emptyViewAdapter = adapter;
        return this;
    }

    public void build() {
        if (config != null) {
            MLSConfig.setInstance(config);
        }
        built = true;
    }

    public boolean isBuilt() {
        return built;
    }

    public List<Register.ExtendsClassHolder> getUserdataClasses() {
        return userdataClasses;
    }

    public ImageLoaderAdapter getImageLoader() {
        return imageLoader;
    }

    public GlobalEventAdapter getGlobalEventAdapter() {
        return globalEventAdapter;
    }

    public LogAdapter getLogAdapter() {
        return logAdapter;
    }

    public ToastAdapter getToastAdapter() {
        return toastAdapter;
    }

    public MLNSettings.SettingsBuilder getErrorHandler() {
        return errorHandler;
    }

    public EmptyViewAdapter getEmptyViewAdapter() {
        return emptyViewAdapter;
    }

    public static class SingleClassHolder {
        public final String luaClassName;
        public final Class<?> clz;

        public SingleClassHolder() {
            this(null, null);
        }

        public SingleClassHolder(String luaClassName, Class<?> clz) {
            this.luaClassName = luaClassName;
            this.clz = clz;
        }
    }

    public static class CovertSpec {
    }
}
