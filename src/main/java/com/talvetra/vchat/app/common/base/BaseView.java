/*
 * Defines the view side of the MVP contract: report an error with an optional message, supply a
 * non-null Context, and signal loading, its finish and a failed request.
 */
package com.talvetra.vchat.app.common.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvetra.vchat.framework.mvp.MvpView;

import kotlin.Metadata;

@Metadata
public interface BaseView extends MvpView {
    public void showError(@Nullable String message);

    @NonNull
    public Context getContext();

    void showLoading();

    void onLoadingFinished();

    void onRequestFailed();
}
