package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talvetra.imageloader.module.GlideGifModule;
import com.talvetra.imageloader.module.OkHttpGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * The app's generated Glide module, as Glide's annotation processor writes it for an
 * AppGlideModule: Glide finds it by this name, runs the library module (OkHttpGlideModule) and the
 * app's GlideGifModule, and makes every request manager an ImageRequestManager, which
 * GlideManagers hands out.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * The app's own module, created once for each generated instance.
     */
    private final GlideGifModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new GlideGifModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // The library module registers first, so the app module's registrations run after it and
        // can add to or replace them.
        new OkHttpGlideModule().registerComponents(context, glide, registry);
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Manifest parsing follows the app module's choice.
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // No module classes are excluded.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        // A new factory on each call.
        return new GeneratedRequestManagerFactory();
    }
}
