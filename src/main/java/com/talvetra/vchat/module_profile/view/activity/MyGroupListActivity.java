/*
 * Hosts the user's group list in GroupInviteGroupListFragment, under a title bar whose right-hand
 * button starts group creation. initBundleParms reads the entry source, which initEvent reports
 * once to the contacts statistics log. A tap on the right button logs the click and hands a JSON
 * action to the goto helper service.
 */
package com.talvetra.vchat.module_profile.view.activity;


import com.talvetra.vchat.module_profile.R;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvetra.vchat.app.common.base.BaseUIActivity;
import com.talvetra.vchat.bb.common.service.GotoHelperService;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.module_profile.view.fragment.GroupInviteGroupListFragment;
import com.talvetra.vchat.satistics.log.ContactsStatsLogger;
import com.talvetra.vchat.satistics.log.GroupLog;
import com.talvetra.vchat.satistics.log.Log377;

import org.json.JSONObject;

public final class MyGroupListActivity extends BaseUIActivity {
    private String source;

    @Override
    public int onBindContentLayout() {
        return R.layout.profile_activity_my_group_list;
    }

    @Override
    public void initEvent() {
        showCommonTitleDesc("我的群聊");
        showCommonRightTitleDesc("创建群聊");
        setCommonRightTitleBg(R.drawable.group_filter_bg);
        setCommonRightTitleDescColor(R.color.color_000000);
        setCommonRightTitleDescSize(12);
        // Reports the source field that initBundleParms sets. It is null when no bundle was given
        // or the key was absent.
        ContactsStatsLogger.instance.reportContactsGroupChatShow(source);
        bindRightDescClick(new BaseUIActivity.RightDescClickListener() {
            @Override
            public void rightDescClickAction() {
                GroupLog.instance.logCreateGroupClick("tab");
                gotoCheckCreateGroup();
                Log377.CreateGroupEntry.INSTANCE.log();
            }
        });
        // The fragment is asked for no top padding and no bottom line. It is added with
        // commitAllowingStateLoss, so a commit made after the state has been saved does not throw.
        GroupInviteGroupListFragment fragment = new GroupInviteGroupListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("paddingTop", 0);
        bundle.putBoolean("showBottomLine", false);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.my_group_list_root_layout, (Fragment) fragment,
                        "GroupInviteGroupListFragment").commitAllowingStateLoss();
    }

    @Override
    public void initBundleParms(Bundle bundle) {
        source = bundle == null ? null : bundle.getString("bundle_key_for_from_source");
    }

    private void gotoCheckCreateGroup() {
        try {
            // Builds {"m":{"a":"goto_check_create_group","prm":"{\"source\":\"2\"}"}}. The prm
            // value holds the params as a JSON string, not as a nested object.
            JSONObject params = new JSONObject();
            params.put("source", "2");
            JSONObject action = new JSONObject();
            action.put("a", "goto_check_create_group");
            action.put("prm", params.toString());
            JSONObject gotoJson = new JSONObject();
            gotoJson.put("m", action);
            GotoHelperService gotoHelperService = ServiceManager.gotoHelperService;
            // Nothing happens when the service is not set. Any JSON or navigation exception is
            // printed and swallowed.
            if (gotoHelperService != null) {
                gotoHelperService.gotoPage((Context) this, gotoJson.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
    }
}
