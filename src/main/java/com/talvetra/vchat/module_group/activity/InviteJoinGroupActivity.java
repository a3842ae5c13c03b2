/*
 * Shows the invite screen reached after a group is created, with three tabs: a share tab for the
 * group's share data, a friends tab and a third invite tab. Extras read in initBundleParms feed
 * initData, which builds the fragments and adapter and registers an event subscriber. initEvent
 * then sets the title and wires up the pager. The right title action "进入群聊" ("enter group chat")
 * is shown only on the first tab, and it opens the group chat when a group name was passed. Any
 * non-null PlainEvent closes the screen.
 */
package com.talvetra.vchat.module_group.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvetra.vchat.app.common.base.BaseFragment;
import com.talvetra.vchat.app.common.base.BaseUIActivity;
import com.talvetra.vchat.bb.common.group.entity.GroupShare;
import com.talvetra.vchat.bb.common.widget.TabIndicatorLayout;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.module_group.R;
import com.talvetra.vchat.module_group.adapter.GroupPagerAdapter;
import com.talvetra.vchat.module_group.event.PlainEvent;
import com.talvetra.vchat.module_group.listener.PlainEventListener;
import com.talvetra.vchat.module_group.fragment.GroupInviteAccompanyFragment;
import com.talvetra.vchat.module_group.fragment.GroupInviteFriendFragment;
import com.talvetra.vchat.module_group.fragment.GroupInviteWxQqFragment;
import com.talvetra.vchat.roomlink.room.RoomStateManager;

import java.util.ArrayList;
import java.util.List;

public class InviteJoinGroupActivity extends BaseUIActivity{
    
    TabIndicatorLayout tabIndicator;
    ViewPager viewPager;
    private String groupId;
    private String fromCreatGroup;
    private GroupShare groupShare;
    private GroupPagerAdapter pagerAdapter;
    private List<BaseFragment> fragments;
    private GroupInviteWxQqFragment wxQqFragment;
    private List<String> members;
    
    @Override
    public void initBundleParms(Bundle parms) {
        // The keys match those CreatGroupActivity puts on its intent. The members key is not set
        // there, so members stays null on that path.
        if (parms!=null){
            groupId= parms.getString("bundle_key_4_group_id","");
            fromCreatGroup = parms.getString("bundle_key_4_from_creat_group");
            // The share object may be null. initData and setupPager check it before using share
            // data.
            groupShare=(GroupShare) parms.getSerializable("bundle_key_4_join_group_share");
            String json= (String) parms.get("bundle_key_4_join_group_members");
            if (!TextUtils.isEmpty(json)){
                // The JSON must be an array of strings, for example ["a","b"].
                members=new Gson().fromJson(json,new TypeToken<List<String>>(){}.getType());
            }
        }
    }
    
    @Override
    public void onBindView() {
        super.onBindView();
        tabIndicator=findViewById(R.id.magic_indicator);
        viewPager=findViewById(R.id.vp_invite_join_group);
    }
    
    @Override
    public void initData() {
        if (groupShare!=null){
            // The share paste text goes into the shared RoomStateManager singleton, so it outlives
            // this screen.
            RoomStateManager.getInstance().pendingMessage=groupShare.paste;
        }
        String[] tabTitles= TextFormatUtils.loadStringArray(this, R.array.invite_group_titles);
        fragments=new ArrayList<>();
        wxQqFragment=GroupInviteWxQqFragment.newInstance(groupShare);
        GroupInviteFriendFragment groupInviteFriendFragment=GroupInviteFriendFragment.newInstance(groupId,members,fromCreatGroup);
        GroupInviteAccompanyFragment groupInviteAccompanyFragment=GroupInviteAccompanyFragment.newInstance(groupId,members,fromCreatGroup);
        // The fragment order sets the tab indices: 0 is the share tab, 1 the friends tab and 2 the
        // third tab. The titles in invite_group_titles must follow the same order.
        fragments.add(wxQqFragment);
        fragments.add(groupInviteFriendFragment);
        fragments.add(groupInviteAccompanyFragment);
        pagerAdapter = new GroupPagerAdapter(getSupportFragmentManager(),tabTitles);
        // Registered here and unregistered in onDestroy. Events arriving between the two finish
        // the activity.
        groupEventSubscriber.register();
    }
    
    @Override
    public int onBindContentLayout() {
        return R.layout.activity_invite_join_group;
    }
    
    @Override
    public void netDisconnect() {
    
    }
    
    @Override
    public void initEvent() {
        showCommonTitleDesc("群聊成员邀请",true);
        showCommonTitleBottomLine(true);
        // setupPager uses fragments and pagerAdapter built in initData, so it relies on initData
        // having run first.
        setupPager();
        bindRightDescClick(this::openChat);
    }
    
    private void openChat(){
        // With no group name, the tap only closes this screen. With one, it opens the chat with
        // the group id in the user-id slot and the is_group flag set, then closes.
        if (!TextUtils.isEmpty(fromCreatGroup)){
            Bundle bundle=new Bundle();
            bundle.putString("bundle_key_4_user_nick_name",fromCreatGroup);
            bundle.putString("bundle_key_4_user_id",groupId);
            bundle.putBoolean("bundle_key_4_is_group",true);
            bundle.putString("bundle_key_4_source","");
            ARouter.getInstance().build("/im_module/chat").with(bundle).navigation();
        }
        finish();
    }
    private void setupPager() {
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setupViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
    
            @Override
            public void onPageSelected(int position) {
                // Only the first tab offers the "进入群聊" action. Other tabs clear the right title.
                if (position==0){
                    if (wxQqFragment!=null){
                        wxQqFragment.showGroupSecret();
                    }
                    showCommonRightTitleDesc("进入群聊");
                }else {
                    showCommonRightTitleDesc("");
                }
            }
    
            @Override
            public void onPageScrollStateChanged(int state) {
    
            }
        });
        // Without share data, the pager opens on the friends tab, index 1. Otherwise it opens on
        // the server-chosen share_tab, which is expected to be 0 to 2. If it starts on index 0,
        // onPageSelected may not fire, so the right title is set here.
        viewPager.setCurrentItem(groupShare==null?1:groupShare.share_tab);
        if (viewPager.getCurrentItem()==0){
            showCommonRightTitleDesc("进入群聊");
        }
    }
    PlainEventListener groupEventSubscriber=new PlainEventListener(){
        @Override
        public void onEventMainThread(PlainEvent baseEvent) {
            super.onEventMainThread(baseEvent);
            // Any non-null event of this type closes the screen, whatever it carries.
            if (baseEvent!=null){
                finish();
            }
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData.
        if (groupEventSubscriber!=null){
            groupEventSubscriber.unregister();
        }
    }
}
