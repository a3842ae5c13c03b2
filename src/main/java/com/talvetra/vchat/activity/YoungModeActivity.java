/*
 * Hosts the young-mode screens in one activity: the launch helpers put a mode and a type into the
 * intent, and initData fetches the young-mode summary over the network. Only when that request
 * returns data is the first fragment chosen from mode and added to content_layout. The summary is
 * stored in VchatCloundConfig before any fragment appears, while a null summary or a failed
 * request finishes the activity. Later screens are stacked on top by the public show*Fragment
 * methods with back-stack entries. onBackPressed reads the mode and type fields, which are filled
 * in only once showModeFragment has run.
 */
package com.talvetra.vchat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.talvetra.vchat.R;
import com.talvetra.vchat.api.service.YoungModeService;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.app.common.api.response.YoungModeTotalResponse;
import com.talvetra.vchat.app.common.base.BaseUIActivity;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.fragment.youngmode.YoungModeConfirmFragment;
import com.talvetra.vchat.fragment.youngmode.YoungModeFindbackPwdFragment;
import com.talvetra.vchat.fragment.youngmode.YoungModeInitPwdFragment;
import com.talvetra.vchat.fragment.youngmode.YoungModeModifyPwdFragment;
import com.talvetra.vchat.fragment.youngmode.YoungModeSwitchFragment;
import com.talvetra.vchat.framework.util.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 青少年模式页面
 * 
 */
public class YoungModeActivity extends BaseUIActivity {

    /**
     * Launch mode read from the intent extra; it stays 0 until the prompt request succeeds, then 0
     * shows the switch fragment and 1 the confirm fragment.
     */
    private int mode;
    /**
     * Set only in mode 1; with type 1 or 2, onBackPressed swallows the back press.
     */
    private int type;

    /**
     * Same as startWithType with type 0, which in mode 1 still leaves back enabled.
     */
    public static void start(Context context, int mode) {
        startWithType(context, mode, 0);
    }

    public static void startWithType(Context context, int mode, int type) {
        Intent intent = new Intent(context, YoungModeActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * The context is cast to Activity so startActivityForResult can be used, so it must be an
     * Activity or the cast throws ClassCastException; the result comes back to that activity's
     * onActivityResult with requestCode.
     */
    public static void startForResult(Context context, int mode, int type, int requestCode) {
        Intent intent = new Intent(context, YoungModeActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("type", type);
        ((Activity)context).startActivityForResult(intent, requestCode);
    }

    @Override
    public int onBindContentLayout() {
        return R.layout.activity_young_mode;
    }

    @Override
    public void initData() {
        showCommonTitleLayout(false);

        // Without an intent there is no mode to read, so nothing is requested and content_layout
        // stays empty.
        if (getIntent() == null) {
            return;
        }
        //请求青少年模式总体信息
        ServiceLocator.instance.<YoungModeService>createDefaultService(YoungModeService.class)
                .getYoungModePrompt()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<YoungModeTotalResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(VchatResponse<YoungModeTotalResponse> response) {
                        YoungModeTotalResponse totalResponse = response.getData();
                        // The summary is saved even when it is null, so the shared config holds
                        // the latest answer before any fragment reads it.
                        VchatCloundConfig.INSTANCE.setYoungModeTotal(totalResponse);
                        // A response without data closes the screen instead of showing a fragment.
                        if (totalResponse == null) {
                            finish();
                        } else {
                            showModeFragment();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The screen is finished first, then the exception's message is shown as a
                        // toast.
                        finish();
                        ToastUtil.INSTANCE.showToast(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void showModeFragment() {

        mode = getIntent().getIntExtra("mode", 0);

        // Mode values other than 0 and 1 add no fragment, leaving content_layout empty.
        if (mode == 0) { //开关
            YoungModeSwitchFragment fragment = new YoungModeSwitchFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content_layout, fragment);
            // commitAllowingStateLoss lets the commit go through even if the response arrives
            // after the activity saved its state, where a plain commit would throw
            // IllegalStateException; this transaction may then be lost on restore.
            transaction.commitAllowingStateLoss();
        } else if (mode == 1) { //提示
            type = getIntent().getIntExtra("type", 0);
            // title and content come from extras that the start helpers never set, so when
            // launched through them both are null.
            String title = getIntent().getStringExtra("title");
            String content = getIntent().getStringExtra("content");
            YoungModeConfirmFragment fragment = YoungModeConfirmFragment.newInstance(type, title, content);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content_layout, fragment);
            transaction.commitAllowingStateLoss();
        }

    }

    @Override
    public void initBundleParms(Bundle bundle) {

    }

    @Override
    public void initEvent() {
        showCommonTitleLayout(false);
    }

    @Override
    public void netDisconnect() {

    }

    /**
     * Each show method adds on top of the current fragment rather than replacing it and records a
     * back-stack entry, so back pops to the screen underneath.
     */
    public void showFindbackPwdFragment() {
        YoungModeFindbackPwdFragment fragment = new YoungModeFindbackPwdFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content_layout, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public void showInitPwdFragment() {
        YoungModeInitPwdFragment fragment = new YoungModeInitPwdFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content_layout, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public void showConfirmFragment() {
        // Uses type 3 with empty title and content; the type field is not changed, so back
        // handling still follows the launch values.
        YoungModeConfirmFragment fragment = YoungModeConfirmFragment.newInstance(3, "", "");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content_layout, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public void showModifyPwdFragment() {
        YoungModeModifyPwdFragment fragment = new YoungModeModifyPwdFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content_layout, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Example: launched with mode 1 and type 2, back does nothing and the user must leave
        // through the fragment itself; with mode 1 and type 0, or mode 0, back pops stacked
        // fragments or finishes as usual. Before the prompt request returns, mode is still 0, so
        // back works.
        if (mode == 1 && (type == 2 || type == 1)) {
            return;
        }
        super.onBackPressed();
    }
}
