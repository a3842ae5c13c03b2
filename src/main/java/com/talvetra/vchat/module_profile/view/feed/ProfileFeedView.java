/*
 * Builds one page of a profile screen: a vertical RecyclerView whose rows are ProfileEntity
 * objects built from a profile response and shown in a ViewPager. createRecyclerView sets up the
 * list, its layout manager and the height callbacks the adapter asks for. bindProfile turns a
 * BaseProfileNoCompanionResponse into an ordered row list with a top placeholder first and a
 * footer last; refreshHeader, refreshFooter and the reset callback then resize those two rows from
 * the current measured layout. ensureAdapter lazily creates the single ProfileFeedListAdapter2 and
 * the VoicePlayer it reaches through a holder callback, so createRecyclerView and bindProfile may
 * run in either order. Most methods first offer the call to PatchProxy and return the proxied
 * result whenever it reports the call as supported.
 */
package com.talvetra.vchat.module_profile.view.feed;


import com.talvetra.vchat.module_profile.R;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.app.common.api.response.AppConfigResponse;
import com.talvetra.vchat.bb.common.callback.ListDataSource;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayControlView;
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer;
import com.talvetra.vchat.framework.util.DateUtil;
import com.talvetra.vchat.module_profile.model.data.entity.ProfileEntity;
import com.talvetra.vchat.module_profile.view.adapter.ProfileFeedListAdapter2;
import com.talvetra.vchat.module_profile.view.adapter.ProfilePagerAdapter;
import com.talvetra.vchat.module_profile.view.fragment.HomeProfileFragment;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

public class ProfileFeedView extends HomeProfileHolder {
    /**
     * Static redirect handle that every PatchProxy.proxy call in this class passes along with its
     * own numeric method id.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Assigned only in createRecyclerView; refreshHeader, refreshFooter and the footer height
     * callback read it, so the list must be created before they run.
     */
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Created lazily by ensureAdapter and shared by the list setup and bindProfile; once created
     * it is never replaced.
     */
    private ProfileFeedListAdapter2 adapter2;
    /**
     * Stays null until ensureAdapter first builds the adapter, and is null again after
     * releaseVoicePlayer.
     */
    private VoicePlayer voicePlayer = null;
    /**
     * Handed to the adapter so voice rows reach the player indirectly; getVoicePlayer reads the
     * field at call time, so it returns whatever player this view currently holds, including null
     * after release.
     */
    private VoicePlayControlView.VoiceAudioPlayManagerHolder voicePlayCallback = new VoicePlayControlView.VoiceAudioPlayManagerHolder() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public VoicePlayer getVoicePlayer() {
            // If PatchProxy reports the call as supported, its result replaces the body below; the
            // same pattern opens the other patched methods.
            PatchProxyResult proxy =  PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41005, new Class[0], VoicePlayer.class);
            if (proxy.isSupported) {
                return (VoicePlayer) proxy.result;
            }
            return voicePlayer;
        }

        @Override
        public void setPlaying(boolean playing) {
        }

        @Override
        public boolean isPlaying() {
            return true;
        }
    };

    public ProfileFeedView(HomeProfileFragment fragment, ViewPager viewPager, LinearLayout tabContainer, SmartTabLayout tabLayout, View headerView, FrameLayout container, ProfilePagerAdapter helper) {
        super(fragment, viewPager, tabContainer, tabLayout, headerView, container, helper);
    }

    /**
     * Builds the page's list, wires the adapter and its height callbacks, and registers the list
     * as a page on the inherited adapter field; the returned view is also kept in recyclerView.
     */
    public RecyclerView createRecyclerView(Activity activity) {
        PatchProxyResult proxy =  PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 40979, new Class[]{Activity.class}, RecyclerView.class);
        if (proxy.isSupported) {
            return (RecyclerView) proxy.result;

        }
        recyclerView = new RecyclerView(activity);
        // Turns off the overscroll glow and stretch, so the list edge stays fixed while the
        // header-and-footer sizing below keeps it aligned with the pager.
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The manager takes the pager's context rather than the activity passed in; both must
        // describe the same window for measurements to match.
        layoutManager = new LinearLayoutManager(viewPager.getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Setting every animation duration to zero makes the footer insertions and re-binds done
        // by reset take effect at once, with no animation that would shift measured positions.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator != null) {
            animator.setAddDuration(0);
            animator.setChangeDuration(0);
            animator.setMoveDuration(0);
            animator.setRemoveDuration(0);
        }

        // Must run before the adapter2 calls below, since adapter2 may still be null if
        // bindProfile has not run yet.
        ensureAdapter();

        adapter2.setLoadMoreEnabled(false);
        // The adapter calls back into these methods to size the top placeholder and the footer,
        // and to ask for a footer re-check through reset.
        adapter2.setHeightProvider(new ListDataSource() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public int getHeaderHeight() {
                PatchProxyResult proxy =  PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41001, new Class[0], int.class);
                if (proxy.isSupported) {
                    return (int) proxy.result;
                }
                // A detached fragment's views may be unmeasured, so every callback here returns
                // early in that state.
                if (!fragment.isAdded()) {
                    return 0;
                }
                // This returns a pixel height. It is the
                // space the tab container has below the header view, or 0 once the fragment is
                // detached, so no detached views are measured.
                return tabContainer.getMeasuredHeight() - headerView.getMeasuredHeight();
            }

            @Override
            public int getFooterHeight() {
                PatchProxyResult proxy =  PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41002, new Class[0], int.class);
                if (proxy.isSupported) {
                    return (int) proxy.result;
                }
                if (!fragment.isAdded()) {
                    return 0;
                }
                // This returns a pixel height for the footer: the empty space
                // left below the last real row so the list can fill the pager.
                int count;
                // Uses the bottom of the last visible row to decide how much empty space the
                // footer must fill.
                int position = layoutManager.findLastVisibleItemPosition();
                View item = layoutManager.findViewByPosition(position);
                // Nothing laid out yet: assume the whole pager minus the tab strip and header is
                // empty, e.g. 1800 - 120 - 600 = 1080.
                if (item == null) {
                    count = viewPager.getMeasuredHeight() - tabLayout.getMeasuredHeight() - headerView.getMeasuredHeight();
                } else {
                    count = item.getBottom();
                    // When the footer itself is the last visible row, its top is used, so its
                    // current height does not feed back into the result.
                    if (item.getId() == R.id.feed_profile_feed_recycler_footer) {
                        count = item.getTop();
                    }
                    int top = tabContainer.getMeasuredHeight() - tabLayout.getMeasuredHeight() - headerView.getBottom() - container.getScrollY();
                    // Worked example: row bottom 1500, tabContainer 900, tabLayout 120, header
                    // bottom 600, scrollY 100 gives top = 900 - 120 - 600 - 100 = 80 and a footer
                    // of 1800 - (1500 - 80) = 380; a negative result means the rows already
                    // overfill the pager.
                    count = viewPager.getMeasuredHeight() - (count - top);
                }
                return count;
            }

            @Override
            public void reset() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41003, new Class[0], void.class).isSupported) {
                    return;
                }
                if (!fragment.isAdded() || adapter2 == null) {
                    return;
                }
                // Only a positive gap needs a footer; for zero or negative values nothing is
                // inserted, re-bound or realigned.
                final int count = getFooterHeight();
                if (count > 0) {
                    List<ProfileEntity> list = adapter2.getData();
                    if (list != null && !list.isEmpty()) {
                        // An age of -2 marks the footer row, so this appends one only when the
                        // list does not already end with one, which prevents duplicate footers.
                        if (list.get(list.size() - 1).getAge() != -2) {
                            ProfileEntity footer = new ProfileEntity();
                            footer.setAge(-2);
                            list.add(footer);
                            adapter2.notifyItemInserted(list.size() - 1);
                        } else {
                            int position = layoutManager.findLastVisibleItemPosition();
                            View item = layoutManager.findViewByPosition(position);
                            // If the existing footer is visible with exactly the needed height, it
                            // is left alone; otherwise the last row is re-bound so the adapter can
                            // size it again.
                            if (item == null || item.getId() != R.id.feed_profile_feed_recycler_footer || item.getMeasuredHeight() != count) {
                                adapter2.notifyItemChanged(list.size() - 1);
                            }
                        }
                        // Posting waits until the insert or re-bind has been processed by the list
                        // before the helper realigns.
                        viewPager.post(() -> {
                            resetHelperOffset();
                        });
                    }
                }
            }

            // Asks the pager helper to align the list at offset 0, skipped once the fragment is
            // detached or no helper exists.
            private void resetHelperOffset() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41004, new Class[0], void.class).isSupported) {
                    return;
                }
                if (!fragment.isAdded() || helper == null) {
                    return;
                }
                helper.alignRecyclerAt(0);
            }
        });
        recyclerView.setAdapter(adapter2);
        // Adds this list as a page on the inherited adapter field; the list is already set up and
        // has its adapter by then.
        adapter.addPage(recyclerView);

        return recyclerView;
    }

    /**
     * Rebuilds all rows for one profile; my selects the viewer's own profile variant, which
     * decides which rows appear. The order of the adds below is the display order, e.g. another
     * user's profile without gift wall or voice clips gives nickname, follow, voice label, tone,
     * user id and register time, plus the two placeholders.
     */
    public void bindProfile(boolean my, BaseProfileNoCompanionResponse profile) {

        if (PatchProxy.proxy(new Object[]{new Byte(my ? (byte) 1 : (byte) 0), profile}, this, changeQuickRedirect, false, 40980, new Class[]{boolean.class, BaseProfileNoCompanionResponse.class}, void.class).isSupported) {
            return;
        }
        List<ProfileEntity> list = new ArrayList<>();
        ProfileEntity nickItem = buildNicknameItem(profile);
        // The nickname row is shown only for other users' profiles, even though it is built in
        // both cases.
        if (nickItem != null&&!my) {
            list.add(nickItem);
        }
        ProfileEntity followItem = buildFollowItem(my, profile);
        if (followItem != null) {
            list.add(followItem);
        }
        ProfileEntity honorItem = buildHonorItem(my, profile);
        if (honorItem != null) {
            list.add(honorItem);
        }
        // buildGiftWallItem reads profile.giftWall.gotoAction directly, so it is called only when
        // the gift wall and its action are present.
        if (profile.giftWall != null && !TextUtils.isEmpty(profile.giftWall.gotoAction)) {
            ProfileEntity giftWallItem = buildGiftWallItem(my, profile);
            if (giftWallItem != null) {
                list.add(giftWallItem);
            }
        }
        ProfileEntity walletItem = buildWalletItem(my, profile);
        if (walletItem != null) {
            list.add(walletItem);
        }
        ProfileEntity customItem = buildCustomTagItem(my, profile);
        if (customItem != null) {
            list.add(customItem);
        }
        ProfileEntity hostTaskItem = buildHostTaskItem(my, profile);
        if (hostTaskItem != null) {
            list.add(hostTaskItem);
        }
        // Always holds at least the labelled voice row, followed by one row per recorded voice
        // clip.
        List<ProfileEntity> sonicItems = buildSonicItems(my, profile);
        if (!sonicItems.isEmpty()) {
            list.addAll(sonicItems);
        }
        // buildVoiceItem, buildUserIdItem and buildRegTimeItem never return null, so these rows
        // are added without checks.
        list.add(buildVoiceItem(my, profile));
        ProfileEntity inviteItem = buildInviteItem(my, profile);
        if (inviteItem != null) {
            list.add(inviteItem);
        }
        list.add(buildUserIdItem(profile));
        list.add(buildRegTimeItem(profile));

        // bindProfile may run before createRecyclerView, so the adapter is created here on demand
        // as well.
        ensureAdapter();

        // Wraps the rows with the top placeholder (age -1) and footer (age -2) that refreshHeader,
        // refreshFooter and reset look for.
        addPlaceholderItems(list);
        adapter2.setData(list);
    }

    /**
     * Returns a follower-count row for another user's profile and null for the viewer's own. The
     * label depends on profile.profile.sex, where "F" in any case selects the female form; the
     * value is follower_count followed by a count suffix, or empty when profile.profile is null.
     */
    private ProfileEntity buildFollowItem(boolean my, BaseProfileNoCompanionResponse profile) {
        PatchProxyResult proxy =  PatchProxy.proxy(new Object[]{new Byte(my ? (byte) 1 : (byte) 0), profile}, this, changeQuickRedirect, false, 40981, new Class[]{boolean.class, BaseProfileNoCompanionResponse.class}, ProfileEntity.class);
        if (proxy.isSupported) {
            return (ProfileEntity) proxy.result;
        }
        if (my) {
            return null;
        }
        String sex;
        if (profile.profile != null && "F".equalsIgnoreCase(profile.profile.sex)) {
            sex = "关注她: ";
        } else {
            sex = "关注他: ";
        }
        String userid = profile.profile != null ? profile.profile.follower_count + "人" : "";
        ProfileEntity entity = new ProfileEntity();
        // Age 2 is the value used by most builders here for a row with a label in city and a value
        // in job.
        entity.setAge(2);
        entity.setCity(sex);
        entity.setJob(userid);
        return entity;
    }

    /**
     * Returns a gift-wall link row, or null when the cloud config turns the gift wall off or young
     * mode is active. A null voice identity config leaves the row enabled; only an explicit
     * giftwall_enable of 0 hides it.
     */
    private ProfileEntity buildGiftWallItem(boolean my, BaseProfileNoCompanionResponse profile) {
        PatchProxyResult proxy =  PatchProxy.proxy(new Object[]{new Byte(my ? (byte) 1 : (byte) 0), profile}, this, changeQuickRedirect, false, 40982, new Class[]{boolean.class, BaseProfileNoCompanionResponse.class}, ProfileEntity.class);
        if (proxy.isSupported) {
            return (ProfileEntity) proxy.result;

        }
        AppConfigResponse.VoiceIdentityConfig voiceIdentityConfig = VchatCloundConfig.INSTANCE.getVoiceIdentityConfig();
        if (voiceIdentityConfig!=null&&voiceIdentityConfig.giftwall_enable==0){
            return null;
        }
        if (VchatCloundConfig.INSTANCE.isYoungModeActive()) {
            return null;
        }
        String gotoAction = profile.giftWall.gotoAction;
        String sex;
        // The label reads as the viewer's own, female or male wall; the action is the same in
        // every branch.
        if (my) {
            sex = "我的礼物勋章墙: ";
        } else if (profile.profile != null && "F".equalsIgnoreCase(profile.profile.sex)) {
            sex = "她的礼物勋章墙: ";
            gotoAction = profile.giftWall.gotoAction;
        } else {
            sex = "他的礼物勋章墙: ";
            gotoAction = profile.giftWall.gotoAction;
        }
        ProfileEntity entity = new ProfileEntity();
        entity.setAge(2);
        entity.setCity(sex);
        entity.setJob("点击查看");
        entity.setTags(null);
        // Muted carries the my flag for this row, and introduction carries the action to open.
        entity.setMuted(my);
        entity.setIntroduction(gotoAction);
        entity.setOnline(true);

        return entity;
    }

    /**
     * Returns the viewer's identity badge row, or null for other users, when honor data is missing
     * or young mode is active.
     */
    private ProfileEntity buildHonorItem(boolean my, BaseProfileNoCompanionResponse profile) {
        PatchProxyResult proxy =  PatchProxy.proxy(new Object[]{new Byte(my ? (byte) 1 : (byte) 0), profile}, this, changeQuickRedirect, false, 40983, new Class[]{boolean.class, BaseProfileNoCompanionResponse.class}, ProfileEntity.class);
        if (proxy.isSupported) {
            return (ProfileEntity) proxy.result;

        }
        if (!my || profile.profile == null || profile.profile.honor == null) {
            return null;
        }
        if (VchatCloundConfig.INSTANCE.isYoungModeActive()) {
            return null;
        }
        List<String> tags = new ArrayList<>();
        if (profile.profile != null && profile.profile.honor != null) {
            if (!TextUtils.isEmpty(profile.profile.honor.icon)) {
                tags.add(profile.profile.honor.icon);
            }
        }
        String gotoAction = profile.profile.honor.gotoAction;
        // With an icon, the row shows that icon as its single tag and sets level to the 15 dp
        // dimension in pixels; without one it shows text instead of a tag.
        if (!tags.isEmpty()) {
            ProfileEntity entity = new ProfileEntity();
            entity.setAge(2);
            entity.setCity("身份标识: ");
            entity.setTags(tags);
            entity.setIntroduction(gotoAction);
            entity.setLevel(DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_15_dp));
            entity.setOnline(true);
            return entity;
        } else {
            ProfileEntity entity = new ProfileEntity();
            entity.setAge(2);
            entity.setCity("身份标识: ");
            entity.setJob("查看详情");
            entity.setIntroduction(gotoAction);
            entity.setOnline(true);
            return entity;
        }
    }

    /**
     * Returns a nickname row, or null when profile.profile or its name is null; an empty name
     * still produces a row.
     */
    private ProfileEntity buildNicknameItem(BaseProfileNoCompanionResponse profile) {
        PatchProxyResult proxy =  PatchProxy.proxy(new Object[]{profile}, this, changeQuickRedirect, false, 40984, new Class[]{BaseProfileNoCompanionResponse.class}, ProfileEntity.class);
        if (proxy.isSupported) {
            return (ProfileEntity) proxy.result;

        }
        if (profile.profile == null || profile.profile.name == null) {
            return null;
        }
        ProfileEntity entity = new ProfileEntity();
        entity.setAge(2);
        entity.setCity("昵称: ");
        entity.setJob( profile.profile.name);
        entity.setOnline(false);
        return entity;
    }

    /**
     * Returns the viewer's wallet link row, or null for other users or when wallet data is
     * missing.
     */
    private ProfileEntity buildWalletItem(boolean my, BaseProfileNoCompanionResponse profile) {
        PatchProxyResult proxy =  PatchProxy.proxy(new Object[]{new Byte(my ? (byte) 1 : (byte) 0), profile}, this, changeQuickRedirect, false, 40985, new Class[]{boolean.class, BaseProfileNoCompanionResponse.class}, ProfileEntity.class);
        if (proxy.isSupported) {
            return (ProfileEntity) proxy.result;

        }
        if (!my || profile.profile == null || profile.profile.wallet == null) {
            return null;
        }
        String gotoAction = profile.profile.wallet.gotoAction;
        ProfileEntity entity = new ProfileEntity();
        entity.setAge(2);
        entity.setCity("我的钱包: ");
        entity.setJob("查看详情");
        entity.setIntroduction(gotoAction);
        entity.setOnline(true);
        return entity;
    }

    /**
     * Returns the viewer's invite-code row, or null for other users or when the bind action is
     * null or empty.
     */
    private ProfileEntity buildInviteItem(boolean my, BaseProfileNoCompanionResponse profile) {
        PatchProxyResult proxy =  PatchProxy.proxy(new Object[]{new Byte(my ? (byte) 1 : (byte) 0), profile}, this, changeQuickRedirect, false, 40986, new Class[]{boolean.class, BaseProfileNoCompanionResponse.class}, ProfileEntity.class);
        if (proxy.isSupported) {
            return (ProfileEntity) proxy.result;

        }
        if (!my || profile.profile == null || profile.profile.invite_bind_action == null) {
            return null;
        }
        if (TextUtils.isEmpty(profile.profile.invite_bind_action)) {
            return null;
        }
        String action = profile.profile.invite_bind_action;
        ProfileEntity entity = new ProfileEntity();
        entity.setAge(2);
        entity.setCity("邀请码: ");
        entity.setJob("去填写(注册后48小时内有效)");
        entity.setIntroduction(action);
        entity.setOnline(true);
        return entity;
    }

    /**
     * Returns the viewer's custom tag row with its status text and action, or null for other users
     * or when customtag is missing.
     */
    private ProfileEntity buildCustomTagItem(boolean my, BaseProfileNoCompanionResponse profile) {
        PatchProxyResult proxy =  PatchProxy.proxy(new Object[]{new Byte(my ? (byte) 1 : (byte) 0), profile}, this, changeQuickRedirect, false, 40987, new Class[]{boolean.class, BaseProfileNoCompanionResponse.class}, ProfileEntity.class);
        if (proxy.isSupported) {
            return (ProfileEntity) proxy.result;

        }
        if (!my || profile.profile == null || profile.profile.customtag == null) {
            return null;
        }
        ProfileEntity entity = new ProfileEntity();
        entity.setAge(2);
        entity.setCity("超级房间: ");
        entity.setJob(profile.profile.customtag.customstatus);
        entity.setIntroduction(profile.profile.customtag.gotoAction);
        entity.setOnline(true);
        return entity;
    }

    /**
     * Returns the viewer's host task link row, or null for other users or when hostertag is
     * missing.
     */
    private ProfileEntity buildHostTaskItem(boolean my, BaseProfileNoCompanionResponse profile) {
        PatchProxyResult proxy =  PatchProxy.proxy(new Object[]{new Byte(my ? (byte) 1 : (byte) 0), profile}, this, changeQuickRedirect, false, 40988, new Class[]{boolean.class, BaseProfileNoCompanionResponse.class}, ProfileEntity.class);
        if (proxy.isSupported) {
            return (ProfileEntity) proxy.result;

        }
        if (!my || profile.profile == null || profile.profile.hostertag == null) {
            return null;
        }
        ProfileEntity entity = new ProfileEntity();
        entity.setAge(2);
        entity.setCity("主持任务: ");
        entity.setJob("点击查看");
        entity.setIntroduction(profile.profile.hostertag.gotoAction);
        entity.setOnline(true);
        return entity;
    }

    /**
     * Builds the voice-clip rows: one labelled row and then one age-3 row per clip. Label and
     * empty-state text depend on whether the profile is the viewer's own and, if not, on sex. Each
     * branch below adds the labelled row first, so the result is never empty.
     */
    private List<ProfileEntity> buildSonicItems(boolean my, BaseProfileNoCompanionResponse profile) {
        PatchProxyResult proxy =  PatchProxy.proxy(new Object[]{new Byte(my ? (byte) 1 : (byte) 0), profile}, this, changeQuickRedirect, false, 40989, new Class[]{boolean.class, BaseProfileNoCompanionResponse.class}, List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;

        }
        List<ProfileEntity> sonics = new ArrayList<>();
        String sex;
        String c;
        if (my) {
            sex = "我的声音: ";
            c = "你还没有录制你的声音哦~";
        } else if (profile.profile != null && "F".equalsIgnoreCase(profile.profile.sex)) {
            sex = "她的声音: ";
            c = "她很害羞，还没有公布声音";
        } else {
            sex = "他的声音: ";
            c = "他很害羞，还没有公布声音";
        }
        String introduction = null;
        // The soniclist action is attached only for the viewer's own profile; other users' rows
        // carry a null introduction.
        if (my && profile.profile != null && profile.profile.soniclist != null) {
            introduction = profile.profile.soniclist.gotoAction;
        }
        // Example: two clips give three rows, the labelled row marked not visible followed by two
        // clip rows.
        if (profile.profile != null && profile.profile.soniclist != null && profile.profile.soniclist.list != null && !profile.profile.soniclist.list.isEmpty()) {
            if (my) {
                ProfileEntity entity = new ProfileEntity();
                entity.setAge(2);
                entity.setCity(sex);
                entity.setJob(c);
                entity.setIntroduction(introduction);
                entity.setVip(true);
                entity.setOnline(true);
                entity.setVisible(false);
                sonics.add(entity);
            } else {
                ProfileEntity entity = new ProfileEntity();
                entity.setAge(2);
                entity.setCity(sex);
                entity.setJob(c);
                entity.setVisible(false);
                sonics.add(entity);
            }

            // The logged-in user id stays empty when the account service is absent, so isSelf is
            // then true only if the profile's userid is also empty.
            String uid = "";
            if (ServiceManager.accountRouterService != null) {
                uid = ServiceManager.accountRouterService.getUserId();
            }
            boolean isSelf = TextUtils.equals(uid, profile.profile.userid);

            for (int i = 0; i < profile.profile.soniclist.list.size(); i++) {
                // This writes into the response's own clip objects, so the self flag travels with
                // each clip into the row.
                profile.profile.soniclist.list.get(i).setSelfSonicInfo(isSelf);

                ProfileEntity entity2 = new ProfileEntity();
                entity2.setAge(3);
                entity2.setIntroduction(introduction);
                entity2.setSonicInfo(profile.profile.soniclist.list.get(i));
                entity2.setVisible(false);

                sonics.add(entity2);
            }
        } else {
            // With no clips, the viewer's own label row is marked visible with its action and
            // empty-state text; another user's row leaves visible untouched.
            if (my) {
                ProfileEntity entity = new ProfileEntity();
                entity.setAge(2);
                entity.setCity(sex);
                entity.setJob(c);
                entity.setIntroduction(introduction);
                entity.setVip(true);
                entity.setOnline(true);
                entity.setVisible(true);
                sonics.add(entity);
            } else {
                ProfileEntity entity = new ProfileEntity();
                entity.setAge(2);
                entity.setCity(sex);
                entity.setJob(c);
                sonics.add(entity);
            }
        }

        return sonics;
    }

    /**
     * Returns the voice-tone row for either profile kind, using the main tone name and the sonic
     * action when present.
     */
    private ProfileEntity buildVoiceItem(boolean my, BaseProfileNoCompanionResponse profile) {
        PatchProxyResult proxy =  PatchProxy.proxy(new Object[]{new Byte(my ? (byte) 1 : (byte) 0), profile}, this, changeQuickRedirect, false, 40990, new Class[]{boolean.class, BaseProfileNoCompanionResponse.class}, ProfileEntity.class);
        if (proxy.isSupported) {
            return (ProfileEntity) proxy.result;

        }
        String name;
        if (profile.profile != null && profile.profile.sonic != null && profile.profile.sonic.getMainTones() != null) {
            name = profile.profile.sonic.getMainTones().getName();
        } else {
            name = null;
        }
        String introduction;
        if (profile.profile != null && profile.profile.sonic != null) {
            introduction = profile.profile.sonic.getGotoAction();
        } else {
            introduction = null;
        }
        // For the viewer's own profile, a missing or empty tone name is replaced by an empty-state
        // message and the row is always marked online.
        if (my) {
            if (TextUtils.isEmpty(name)) {
                name = "你还没有鉴定过声音哦~";
            }
            ProfileEntity entity = new ProfileEntity();
            entity.setAge(2);
            entity.setCity("我的音色: ");
            entity.setJob(name);
            entity.setIntroduction(introduction);
            entity.setVip(true);
            entity.setOnline(true);
            return entity;
        } else {
            ProfileEntity entity = new ProfileEntity();
            // Online is decided before any empty-state text is substituted, so another user's row
            // is online only when a real tone name exists.
            if (!TextUtils.isEmpty(name)) {
                entity.setOnline(true);
            }
            String sex;
            if (profile.profile != null && "F".equalsIgnoreCase(profile.profile.sex)) {
                sex = "她的音色: ";
                if (TextUtils.isEmpty(name)) {
                    name = "她还没有声鉴，提醒她一下吧";
                }
            } else {
                sex = "他的音色: ";
                if (TextUtils.isEmpty(name)) {
                    name = "他还没有声鉴，提醒他一下吧";
                }
            }
            entity.setAge(2);
            entity.setCity(sex);
            entity.setJob(name);
            entity.setIntroduction(introduction);
            entity.setVip(true);
            return entity;
        }
    }

    /**
     * Returns the user-id row; nickname holds the full label text and job holds the raw id.
     * profile.profile is read without a null check, so callers must pass a response whose profile
     * is set.
     */
    private ProfileEntity buildUserIdItem(BaseProfileNoCompanionResponse profile) {
        PatchProxyResult proxy =  PatchProxy.proxy(new Object[]{profile}, this, changeQuickRedirect, false, 40991, new Class[]{BaseProfileNoCompanionResponse.class}, ProfileEntity.class);
        if (proxy.isSupported) {
            return (ProfileEntity) proxy.result;

        }
        ProfileEntity entity = new ProfileEntity();
        entity.setNickname("用户ID: " + profile.profile.userid);
        entity.setAge(0);
        entity.setJob(profile.profile.userid);
        entity.setAuthenticated(true);
        return entity;
    }

    /**
     * Returns the registration-time row; like buildUserIdItem it reads profile.profile without a
     * null check and sets age 0.
     */
    private ProfileEntity buildRegTimeItem(BaseProfileNoCompanionResponse profile) {
        PatchProxyResult proxy =  PatchProxy.proxy(new Object[]{profile}, this, changeQuickRedirect, false, 40992, new Class[]{BaseProfileNoCompanionResponse.class}, ProfileEntity.class);
        if (proxy.isSupported) {
            return (ProfileEntity) proxy.result;

        }
        ProfileEntity entity = new ProfileEntity();
        // regtime is taken as seconds; multiplying by 1000L gives milliseconds in long arithmetic,
        // e.g. 1,600,000,000 becomes 1,600,000,000,000.
        entity.setNickname("注册时间: " + DateUtil.formatChineseDate( profile.profile.regtime * 1000L));
        entity.setAge(0);
        entity.setJob(profile.profile.userid);
        return entity;
    }

    /**
     * Inserts the top placeholder at index 0 and appends the footer, so a list of 7 rows becomes
     * 9. The list passed in is changed in place.
     */
    private void addPlaceholderItems(List<ProfileEntity> entities) {
        if (PatchProxy.proxy(new Object[]{entities}, this, changeQuickRedirect, false, 40993, new Class[]{List.class}, void.class).isSupported) {
            return;
        }
        if (entities == null) {
            entities = new ArrayList<>();
        }
        ProfileEntity top = new ProfileEntity();
        top.setAge(-1);
        entities.add(0, top);

        ProfileEntity footer = new ProfileEntity();
        footer.setAge(-2);
        entities.add(footer);
    }

    /**
     * Resizes the top placeholder when it is the first data row and its view is the first attached
     * child; when scrolled away it is left for the adapter to size on its next bind.
     */
    public void refreshHeader() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40994, new Class[0], void.class).isSupported) {
            return;
        }

        // Reads recyclerView unguarded, so createRecyclerView must already have run whenever the
        // adapter holds rows.
        if (adapter2 != null && adapter2.getItemCount() > 0 && adapter2.getData() != null && adapter2.getData().get(0).getAge() == -1) {
            View child;
            if (recyclerView.getChildCount() > 0 && (child = recyclerView.getChildAt(0)).getId() == R.id.feed_profile_feed_recycler_header) {
                adapter2.adjustHeaderHeight(layoutManager, child);
            }
        }
    }

    /**
     * Resizes the footer from the current layout when the data still ends with an age -2 row;
     * nothing happens while no rows are attached.
     */
    public void refreshFooter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40995, new Class[0], void.class).isSupported) {
            return;
        }

        if (adapter2 != null && adapter2.getItemCount() > 0 && adapter2.getData() != null && adapter2.getData().get(adapter2.getData().size()-1).getAge() == -2) {
            View child;
            // When the footer is the last attached child, it is handed to adjustFooterHeight.
            // Otherwise the last adapter row is either the last child or is re-bound so the footer
            // gets recalculated.
            if (recyclerView.getChildCount() > 0 ) {
                child=recyclerView.getChildAt(recyclerView.getChildCount()-1);
                if (child.getId() == R.id.feed_profile_feed_recycler_footer) {
                    adapter2.adjustFooterHeight(child);
                } else {
                    // The last child is the last adapter row but lacks the footer id, so the
                    // adapter is asked to handle that case directly instead of re-binding.
                    if (recyclerView.getChildAdapterPosition(child)==adapter2.getItemCount()-1){
                        adapter2.hasNoVoiceItem();
                    }else{
                        adapter2.notifyItemChanged(adapter2.getItemCount()-1);
                    }


                }
            }
        }
    }

    /** A paused page stops the voice that plays; its rows hold nothing else to pause or resume. */
    public void pause() {
        stopVoicePlayer();
    }

    public void resume() {
    }

    /**
     * Stops playback only when a player exists and is playing; the player is kept for later use.
     */
    public void stopVoicePlayer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40996, new Class[0], void.class).isSupported) {
            return;

        }
        if (voicePlayer != null) {
            if (voicePlayer.isPlaying()) {
                voicePlayer.stop();

            }
        }
    }

    /**
     * Stops and releases the player and drops both it and the holder callback; a later
     * getVoicePlayer on an adapter still holding the old callback returns null.
     */
    public void releaseVoicePlayer(boolean all, boolean playing) {
        if (PatchProxy.proxy(new Object[]{new Byte(all ? (byte) 1 : (byte) 0), new Byte(playing ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 40999, new Class[]{boolean.class, boolean.class}, void.class).isSupported) {
            return;

        }
        if (voicePlayer != null) {
            voicePlayer.stop();
            voicePlayer.release();
            voicePlayer = null;
        }
        voicePlayCallback = null;
    }

    /**
     * Creates the adapter and the voice player at most once; both createRecyclerView and
     * bindProfile call it, so whichever runs first creates them.
     */
    private void ensureAdapter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41000, new Class[0], void.class).isSupported) {
            return;
        }
        if (adapter2 == null) {
            adapter2 = new ProfileFeedListAdapter2();

            // Reuses a player if one already exists, so only one VoicePlayer serves all voice rows
            // of this page.
            if (voicePlayer == null) {
                voicePlayer = new VoicePlayer();
            }
            adapter2.setVoicePlayHolder(voicePlayCallback);
        }
    }
}
