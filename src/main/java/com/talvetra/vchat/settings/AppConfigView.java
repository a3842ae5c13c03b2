/*
 * View callbacks for app configuration: the presenter pushes a version update config, an update
 * status error code, and a list of tags.
 */
package com.talvetra.vchat.settings;

import com.talvetra.vchat.app.common.api.response.AppConfigResponse;
import com.talvetra.vchat.app.common.base.BaseView;

import java.util.List;

/**
 * 更新UI接口
 */
public interface AppConfigView extends BaseView {

    void showVersionUpdate(AppConfigResponse.VersionUpdateConfig config);

    void showUpdateStatus(int errorCode);

    void showTags(List<String> tags);
}
