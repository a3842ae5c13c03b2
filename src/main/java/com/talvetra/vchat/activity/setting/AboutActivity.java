/*
 * Shows the about page: a version line, an underlined ICP record link, and rows that open the
 * privacy policy, the privacy summary, the user agreement and the app's store page. onBindView
 * looks up the views into fields, and initEvent then fills the version text and attaches click
 * handlers, so initEvent depends on onBindView having already run. Each web row builds a Bundle
 * holding a title, a title-needed flag, an optional release flag and a url, then starts
 * WebviewX5Activity with a push-left transition.
 */
package com.talvetra.vchat.activity.setting;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvetra.vchat.R;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.base.BaseUIActivity;
import com.talvetra.vchat.common.helper.AgreementResourceManager;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.util.DeviceInfoUtils;
import com.talvetra.vchat.util.AppMarketUtils;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.talvetra.vchat.web.activity.WebviewX5Activity;

public class AboutActivity extends BaseUIActivity {
        private TextView versionInfoView;
        private TextView icpInfoView;
        private View userAgreementView;
        private View privacyView;
        private View privacySimpleView;
        private View appMarkView;

        @Override
        public void initEvent() {
                showCommonTitleBottomLine(true);
                showCommonTitleDesc(R.string.setting_about_title);
                // The version name fills the placeholder of the setting_about_version string
                // below.
                String versionName = DeviceInfoUtils.getVersionName();
                String versionCode = String.valueOf(DeviceInfo.INSTANCE.getVersionCode());
                versionInfoView.setText(String.format(getResources().getString(R.string.setting_about_version), versionName));

                // OR-ing in UNDERLINE_TEXT_FLAG keeps the existing paint flags and only adds the
                // underline, so the ICP line reads as a link.
                icpInfoView.setPaintFlags(icpInfoView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                icpInfoView.setOnClickListener(view -> openIcpRecord(view));
                privacyView.setOnClickListener(this::openPrivacyPolicy);
                privacySimpleView.setOnClickListener(this::openPrivacySummary);
                userAgreementView.setOnClickListener(this::openUserAgreement);
                appMarkView.setOnClickListener(this::openAppMark);
        }

        private void openIcpRecord(View v) {
                // Only the ICP row is guarded against repeated taps; a tap the interceptor rejects
                // returns before another web page is opened.
                if (!DoubleClickInterceptor.isNoDoubleClick(v)) return;
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_4_web_title", "备案系统");
                bundle.putBoolean("bundle_key_4_web_title_need", true);
                // release_privacy is set here and for the privacy policy; the summary page sets no
                // release flag, and the user agreement sets release_user instead.
                bundle.putBoolean("bundle_key_4_release_privacy", true);
                bundle.putString("bundle_key_4_web_url", "https://beian.miit.gov.cn/#/Integrated/index");
                startActivity(WebviewX5Activity.class, bundle);
                // overridePendingTransition is called right after startActivity so the push-left
                // animation applies to that launch.
                overridePendingTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out);
        }

        private void openPrivacyPolicy(View v) {
                Bundle bundle = new Bundle();

                bundle.putString("bundle_key_4_web_title", "隐私政策");
                bundle.putBoolean("bundle_key_4_web_title_need", true);
                bundle.putBoolean("bundle_key_4_release_privacy", true);
                bundle.putString("bundle_key_4_web_url", "file:///" + AgreementResourceManager.INSTANCE.getPrivacyAgreementPath());
                startActivity(WebviewX5Activity.class, bundle);
                overridePendingTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out);
        }

        private void openPrivacySummary(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_4_web_title", "隐私政策摘要");
                bundle.putBoolean("bundle_key_4_web_title_need", true);
                // AppEnvironment.isReady() picks which of two hosts serves the summary page; both
                // branches use the same page path.
                if (AppEnvironment.INSTANCE.isReady()) {
                        bundle.putString("bundle_key_4_web_url",
                                "https://test-h5.example/pages/privacyProtocolAbstract.html");
                } else {
                        bundle.putString("bundle_key_4_web_url",
                                "https://h5.example/pages/privacyProtocolAbstract.html");
                }
                startActivity(WebviewX5Activity.class, bundle);
                overridePendingTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out);
        }

        private void openUserAgreement(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_4_web_title", "用户协议");
                bundle.putBoolean("bundle_key_4_web_title_need", true);
                bundle.putBoolean("bundle_key_4_release_user", true);
                bundle.putString("bundle_key_4_web_url", "file:///" + AgreementResourceManager.INSTANCE.getUserAgreementPath());
                startActivity(WebviewX5Activity.class, bundle);
                overridePendingTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out);
        }

        private void openAppMark(View v) {
                // Opens the store listing for this app's own package name, as reported by
                // DeviceInfo.
                AppMarketUtils.openAppMarket(this, DeviceInfo.INSTANCE.getPackageName());
        }

        @Override
        public int onBindContentLayout() {
                return R.layout.activity_about;
        }

        @Override
        public void onBindView() {
                super.onBindView();
                // Fields are filled here, and initEvent and the click handlers use them without
                // null checks.
                versionInfoView = findViewById(R.id.about_version_info);
                icpInfoView = findViewById(R.id.about_icp_info);
                userAgreementView = findViewById(R.id.ll_user_agreement);
                privacyView = findViewById(R.id.ll_privacy);
                privacySimpleView = findViewById(R.id.ll_privacy_simple);
                appMarkView = findViewById(R.id.ll_vchat_app_mark);

        }

        @Override
        public void initData() {
        }

        @Override
        public void initBundleParms(Bundle parms) {
        }

        @Override
        public void netDisconnect() {
        }

}
