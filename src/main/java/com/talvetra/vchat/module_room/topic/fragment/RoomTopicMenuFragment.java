/*
 * Shows a full-screen dialog of topic tabs for the current room, with one page per topic class.
 * After the views are bound, the presenter loads the room's focus topic classes. That response
 * builds one RoomTopicContentFragment page per class and picks the tab matching a preset topic
 * type, or the first tab. Selecting the initial page, and any later page change, posts a
 * RoomTipEvent with that page's class type. Tapping the content view dismisses the dialog and
 * moves the pager back to the first page.
 */
package com.talvetra.vchat.module_room.topic.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.adapter.SignInPagerAdapter;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.api.response.RoomTopicCloseResponse;
import com.talvetra.vchat.module_room.api.response.TopicFocusListResponse;
import com.talvetra.vchat.module_room.api.response.TopicListResponse;
import com.talvetra.vchat.module_room.api.response.TopicNextResponse;
import com.talvetra.vchat.module_room.eventcenter.event.RoomTipEvent;
import com.talvetra.vchat.module_room.presenter.RoomTopicPresenter;
import com.talvetra.vchat.module_room.view.RoomTopicView;
import com.talvetra.vchat.roomlink.room.api.response.RoomTopicPickResponse;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.entity.TopicClassInfo;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.List;

public class RoomTopicMenuFragment extends BaseDialogFragment implements RoomTopicView {

    private TextView titleView;

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;

    private RoomTopicPresenter presenter;
    private LinearLayout parentLayout;
    private SignInPagerAdapter adapter;
    private String topicType;
    private List<TopicClassInfo> topicClasses;

    @Override
    public int getLayoutId() {
        return R.layout.popupwindow_topic_menu;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // DialogFragment styles only take effect if set before the dialog is created, so the
        // full-screen theme is applied here in onAttach.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initData() {
        super.initData();
        presenter = new RoomTopicPresenter();
        presenter.attachView(this);

        // The widgets are looked up from the inflated content view. The layout listener below uses
        // parentLayout, so it must be found here.
        View root = getContentView();
        if (root != null) {
            titleView = root.findViewById(R.id.bottom_layout_title);
            tabLayout = root.findViewById(R.id.viewpager_tab);
            viewPager = root.findViewById(R.id.viewpager_topic);
            parentLayout = root.findViewById(R.id.ll_parent);
        }

        // The height is applied once the first layout pass has run, when layout params exist.
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Limit the panel to 87% of the screen height
                float y = DeviceInfo.INSTANCE.getScreenHeight() * 0.87F;
                ViewGroup.LayoutParams params = parentLayout.getLayoutParams();
                params.height = (int) y;
                parentLayout.setLayoutParams(params);
                // Removing the listener makes the resize run once instead of on every later layout
                // pass.
                parentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }

    @Override
    public void initWidgets() {
        super.initWidgets();

        titleView.setText("选几个互动问答");

        // The tabs are only built in onFocusTopicsLoaded, so the pager stays empty until that
        // response arrives.
        presenter.loadFocusTopics(RoomStateManager.getInstance().roomId); //载入标签

        // The adapter starts with no pages and is filled by setPagerItems when the topic classes
        // arrive.
        adapter = new SignInPagerAdapter(getContext(), getChildFragmentManager());

        viewPager.setAdapter(adapter);
        if (getContentView() != null) {
            // The click listener sits on the root content view, so a tap that reaches the root
            // rather than a child view closes the dialog.
            getContentView().setOnClickListener(view -> onCloseClick(view));
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page changes can happen before the topic list has loaded, or after an empty
                // list; both cases post nothing.
                if (topicClasses == null || topicClasses.isEmpty()) {
                    return;
                }
                // The page index is used directly as an index into topicClasses.
                TopicClassInfo topicClassInfo = topicClasses.get(i);
                if (topicClassInfo != null) {
                    EventBusUtil.postEvent(new RoomTipEvent(topicClassInfo.type));
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void onCloseClick(View view) {
        // A click that the interceptor does not pass as a first click is ignored, so a fast double
        // tap closes only once.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        dismissAllowingStateLoss();
        // Returning to page 0 after dismissing means a later showing of this instance starts on
        // the first tab.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onFocusTopicsLoaded(VchatResponse<TopicFocusListResponse> response) {
        // A null response is ignored. A failed one shows its error message as a toast only when
        // that message is non-empty.
        if (response != null) {
            if (response.isOk()) {
                //顶部筛选标签数据
                topicClasses = response.getData().lists;

                // With no classes, the adapter keeps its empty page list and no event is posted.
                if (topicClasses == null || topicClasses.isEmpty()) {
                    return;
                }

                FragmentPagerItems pages = new FragmentPagerItems(getContext());
                for (TopicClassInfo topicClassInfo : topicClasses) {
                    // Null entries get no page.
                    if (topicClassInfo == null) {
                        continue;
                    }
                    Bundle svgaBundle = new Bundle();
                    // Each page receives its TopicClassInfo through the argument bundle of its
                    // RoomTopicContentFragment.
                    svgaBundle.putSerializable("bundle_key_4_tab_topic", topicClassInfo);
                    pages.add(FragmentPagerItem.of(topicClassInfo.title, RoomTopicContentFragment.class, svgaBundle));
                }
                adapter.setPagerItems(pages);
                adapter.notifyDataSetChanged();


                // The tab strip is bound only after the adapter holds the new pages, so it can
                // create one tab per page.
                tabLayout.setViewPager(viewPager);
                // With no preset type the first page is shown. Otherwise selectTopic looks up the
                // preset type and leaves the page unchanged when nothing matches.
                if (TextUtils.isEmpty(topicType)) {
                    viewPager.setCurrentItem(0, true);
                    tabLayout.getTabAt(0);
                } else {
                    selectTopic(topicType);
                }

                if (topicClasses != null && !topicClasses.isEmpty()) {
                    TopicClassInfo topicClassInfo = topicClasses.get(viewPager.getCurrentItem());
                    if (topicClassInfo != null) {
                        // The event for the class on the current page is posted, so it matches
                        // the tab that selectTopic chose.
                        EventBusUtil.postEvent(new RoomTipEvent(topicClassInfo.type));
                    }
                }
            } else if (!TextUtils.isEmpty(response.getEm())) {
                ToastUtil.showToast(response.getEm());
            }
        }
    }

    /**
     * The remaining view callbacks are empty; this dialog reacts only to the focus-topic response.
     */
    @Override
    public void showError(String msg) {

    }

    @Override
    public void onTopicsLoaded(VchatResponse<TopicListResponse> response) {

    }

    @Override
    public void onTopicPicked(VchatResponse<RoomTopicPickResponse> response, String position) {

    }

    @Override
    public void onNextTopicLoaded(VchatResponse<TopicNextResponse> response) {

    }

    @Override
    public void onTopicClosed(VchatResponse<RoomTopicCloseResponse> response) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onLoadingFinished() {

    }

    @Override
    public void onRequestFailed() {

    }

    /**
     * The value is read only when the focus topics arrive, so it must be set before that response
     * to preselect a tab.
     */
    public void setTopicType(String topicType) {
        this.topicType = topicType;
    }

    /**
     * Moves the pager to the first class whose type equals topicType. For example, with types a, b
     * and c and topicType b, page 1 is shown.
     */
    private void selectTopic(String topicType) {
        if (TextUtils.isEmpty(topicType)) {
            return;
        }
        if (topicClasses == null) {
            return;
        }
        if (topicClasses.isEmpty()) {
            return;
        }
        for (int i = 0; i < topicClasses.size(); i++) {
            TopicClassInfo topicClassInfo = topicClasses.get(i);
            if (topicClassInfo == null) {
                continue;
            }
            // The comparison is case-sensitive, and the loop stops at the first match.
            if (topicType.equals(topicClassInfo.type)) {
                viewPager.setCurrentItem(i, true);
                tabLayout.getTabAt(i);
                return;
            }
        }
    }

}
