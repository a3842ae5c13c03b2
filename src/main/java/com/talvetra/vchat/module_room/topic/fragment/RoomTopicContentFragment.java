/*
 * Shows one topic category as a two-column grid with pull-to-refresh and load-more paging, and a
 * tap picks a topic for the current room. Loading goes through RoomTopicPresenter, which is
 * attached to this view. onTopicsLoaded then replaces or appends adapter rows according to
 * firstPage and advances offset. The refresh listener, the scroll listener, the RoomTipEvent
 * subscriber and the initial load all share firstPage and offset, and each one resets or reads
 * them before calling loadTopics with a page size of 20. initEvents needs the views from
 * onContentViewBound and the presenter and adapter from initData to be set already.
 */
package com.talvetra.vchat.module_room.topic.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.VchatLocalErrorType;
import com.talvetra.vchat.app.common.base.BaseFragment;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.bb.common.widget.LastVisibleItemScrollListener;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.adapter.RoomTopicAdapter;
import com.talvetra.vchat.module_room.api.response.RoomTopicCloseResponse;
import com.talvetra.vchat.module_room.api.response.TopicFocusListResponse;
import com.talvetra.vchat.module_room.api.response.TopicListResponse;
import com.talvetra.vchat.module_room.api.response.TopicNextResponse;
import com.talvetra.vchat.module_room.eventcenter.event.RoomLeaveEvent;
import com.talvetra.vchat.module_room.eventcenter.event.RoomTipEvent;
import com.talvetra.vchat.module_room.eventcenter.listeners.RoomEventSubscriberAM;
import com.talvetra.vchat.module_room.logging.report.LogReporter;
import com.talvetra.vchat.module_room.presenter.RoomTopicPresenter;
import com.talvetra.vchat.module_room.view.RoomTopicView;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.api.response.RoomTopicPickResponse;
import com.talvetra.vchat.roomlink.room.entity.RoomTopicInfo;
import com.talvetra.vchat.roomlink.room.entity.TopicClassInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RoomTopicContentFragment extends BaseFragment
  implements ItemClickListener, RoomTopicView
{
  /**
   * Passed to the PatchProxy.proxy guard at the top of each method. When that guard reports
   * isSupported, the method body is skipped.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  RecyclerView topicList;
  SwipeRefreshLayout swipeRefresh;
  private TopicClassInfo topicClass;
  /**
   * When true, the next onTopicsLoaded replaces the whole list. When false, it appends to the
   * list.
   */
  private boolean firstPage;
  private RoomTopicPresenter presenter;
  /**
   * Paging cursor sent with each loadTopics call. It is reset to 0 on each refresh and advanced by
   * the requestCount of each successful page.
   */
  private int offset;
  private RoomTopicAdapter adapter;
  /**
   * Registered in initEvents and unregistered in onDestroy.
   */
  private RoomEventSubscriberAM eventSubscriber;

  public RoomTopicContentFragment()
  {
    this.firstPage = true;

    // Reloads the first page when a RoomTipEvent's name equals this fragment's topicClass.type.
    // For example, a matching event resets offset to 0 and fetches again, while events with other
    // names or empty names are ignored.
    this.eventSubscriber = new RoomEventSubscriberAM()
    {
      public static ChangeQuickRedirect changeQuickRedirect;

      public void onEventMainThread(RoomTipEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 54343, new Class[]{RoomTipEvent.class}, void.class).isSupported) {
          return;
        }
        super.onEventMainThread(event);
        if (event == null) {
          return;
        }
        String type = event.getName();
        if ((!TextUtils.isEmpty(type)) && (RoomTopicContentFragment.this.topicClass != null) && (RoomTopicContentFragment.this.topicClass.type.equals(type))) {
          // With no network the spinner is stopped here, so it does not keep spinning with no
          // request pending.
          if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            RoomTopicContentFragment.this.firstPage = true;
            RoomTopicContentFragment.this.offset = 0;
            RoomTopicContentFragment.this.presenter.loadTopics(RoomStateManager.getInstance().roomId, RoomTopicContentFragment.this.topicClass.type, RoomTopicContentFragment.this.offset, 20);
          } else {
            ToastUtil.show(R.string.bbc_msg_error_network);
            RoomTopicContentFragment.this.swipeRefresh.setRefreshing(false);
          }
        }
      }
    };
  }

  @Override
  public int getLayoutId()
  {
    return R.layout.fragment_topic_content;
  }

  @Override
  public void initArguments(Bundle bundle) {
    if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 54332, new Class[]{Bundle.class}, void.class).isSupported) {
      return;
    }
    // topicClass stays null if the bundle is null. Every loadTopics call in this class first
    // checks topicClass, so a null value means nothing is ever loaded.
    if (bundle != null)
      this.topicClass = ((TopicClassInfo)bundle.getSerializable("bundle_key_4_tab_topic"));
  }

  @Override
  public void initData()
  {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54329, new Class[0], void.class).isSupported) {
      return;
    }
    // The presenter and adapter are created here and used directly by initEvents, so initData must
    // run before initEvents.
    this.presenter = new RoomTopicPresenter();
    this.presenter.attachView(this);
    this.adapter = new RoomTopicAdapter(this);
  }

  @Override
  public void initEvents() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54330, new Class[0], void.class).isSupported) {
      return;
    }
    this.eventSubscriber.register();
    // This check stops a second decoration from being added if initEvents runs again on the same
    // RecyclerView. The 9dp spacing and 2 columns match the GridLayoutManager set below.
    if (this.topicList.getItemDecorationCount() == 0) {
      this.topicList.addItemDecoration(new TopicItemDecoration(DeviceInfo.INSTANCE.dpToPx(9.0F), 2));
    }
    this.swipeRefresh.setOnRefreshListener(() -> {
      if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54341, new Class[0], void.class).isSupported) {
        return;
      }
      // Pull-to-refresh restarts from offset 0 in replace mode. If topicClass is null, the state
      // is reset but nothing is requested.
      if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
        this.firstPage = true;
        this.offset = 0;
        if (this.topicClass != null)
          this.presenter.loadTopics(RoomStateManager.getInstance().roomId, this.topicClass.type, this.offset, 20);
      }
      else {
        ToastUtil.show(R.string.bbc_msg_error_network);
        this.swipeRefresh.setRefreshing(false);
      }
    });
    this.topicList.setLayoutManager(new GridLayoutManager(this.context, 2));
    this.topicList.addOnScrollListener(new LastVisibleItemScrollListener()
    {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void onNearEnd()
      {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54345, new Class[0], void.class).isSupported) {
          return;
        }
        super.onNearEnd();
        // Each ImageView child overwrites the flag, so only the last ImageView decides. A
        // visibility of 0 is View.VISIBLE.
        int childCount = RoomTopicContentFragment.this.swipeRefresh.getChildCount();
        boolean indicatorVisible = false;
        int index = 0;
        // skip loading more while the refresh indicator image is visible
        while (index < childCount)
        {
          View child = RoomTopicContentFragment.this.swipeRefresh.getChildAt(index);
          if ((child instanceof ImageView)) {
            indicatorVisible = child.getVisibility() == 0;
          }
          index++;
        }
        if (indicatorVisible) {
          return;
        }
        // Load-more uses the current offset, for example 20 after a first page whose requestCount
        // was 20. It shows a loading dialog instead of the swipe spinner.
        if (RoomTopicContentFragment.this.topicClass != null) {
          RoomTopicContentFragment.this.showLoadingDialog();
          RoomTopicContentFragment.this.presenter.loadTopics(RoomStateManager.getInstance().roomId, RoomTopicContentFragment.this.topicClass.type, RoomTopicContentFragment.this.offset, 20);
        }
        // onTopicsLoaded reads this flag, so a response handled after this line is appended. The
        // flag is cleared even when topicClass is null and no request was made.
        RoomTopicContentFragment.this.firstPage = false;
      }
    });
    this.topicList.setAdapter(this.adapter);
    // Initial load. offset and firstPage are reset so a rebuilt view reloads from the start.
    if (this.topicClass != null) {
      this.firstPage = true;
      this.offset = 0;
      // The spinner is turned on explicitly because no swipe gesture started this load.
      // onTopicsLoaded or onRequestFailed turns it off.
      this.swipeRefresh.setRefreshing(true);
      this.presenter.loadTopics(RoomStateManager.getInstance().roomId, this.topicClass.type, this.offset, 20);
    }
  }

  @Override
  public void onContentViewBound(View view) {
    if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 54331, new Class[]{View.class}, void.class).isSupported) {
      return;
    }
    super.onContentViewBound(view);
    // Both views are looked up here and used without null checks by initEvents and the callbacks,
    // so this method must run before them.
    this.swipeRefresh = ((SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh));
    this.topicList = ((RecyclerView)view.findViewById(R.id.rlv_topic));
  }

  @Override
  public void showLoading()
  {
  }

  /**
   * A null response is ignored. On success with a non-empty topic id, the adapter marks that row
   * as picked and a constant toast is shown. On failure, the server message is shown when present
   * and the error is logged. An error code of 408 also posts a RoomLeaveEvent.
   */
  @Override
  public void onTopicPicked(VchatResponse<RoomTopicPickResponse> response, String topicId) {
    if (PatchProxy.proxy(new Object[]{response, topicId}, this, changeQuickRedirect, false, 54333, new Class[]{VchatResponse.class, String.class}, void.class).isSupported) {
      return;
    }
    if (response != null)
      if (response.isOk()) {
        if (TextUtils.isEmpty(topicId)) {
          return;
        }
        this.adapter.markPicked(topicId);

        ToastUtil.show("互动问答已进入待聊列表,房间内可见");
      } else {
        if (!TextUtils.isEmpty(response.getEm())) {
          ToastUtil.show(response.getEm());
        }
        LogReporter.getInstance().log("pic_topic_error", response.getEm(), VchatLocalErrorType.ERROR_PIC_TOPIC);
        if (response.getEc() == 408)
          EventBusUtil.postEvent(new RoomLeaveEvent());
      }
  }

  @Override
  public void onItemClick(View view, int position, Object item)
  {
    if (PatchProxy.proxy(new Object[]{view, new Integer(position), item}, this, changeQuickRedirect, false, 54340, new Class[]{View.class, int.class, Object.class}, void.class).isSupported) {
      return;
    }
    // Casts the adapter item to RoomTopicInfo, so an item of any other type throws
    // ClassCastException here.
    onTopicClick(view, position, (RoomTopicInfo)item);
  }

  public void onTopicClick(View view, int position, RoomTopicInfo topic) {
    if (PatchProxy.proxy(new Object[]{view, new Integer(position), topic}, this, changeQuickRedirect, false, 54337, new Class[]{View.class, int.class, RoomTopicInfo.class}, void.class).isSupported) {
      return;
    }
    // A null topic is ignored. Otherwise the presenter is asked to pick topic.themeid in the room
    // whose id RoomStateManager holds.
    if (topic != null)
      this.presenter.pickTopic(RoomStateManager.getInstance().roomId, topic.themeid);
  }

  @Override
  public void onItemLongClick(View view, int position, Object item)
  {
    if (PatchProxy.proxy(new Object[]{view, new Integer(position), item}, this, changeQuickRedirect, false, 54339, new Class[]{View.class, int.class, Object.class}, void.class).isSupported) {
      return;
    }
    onTopicLongClick(view, position, (RoomTopicInfo)item);
  }

  public void onTopicLongClick(View view, int position, RoomTopicInfo topic)
  {
  }

  @Override
  public void showError(String message)
  {
  }

  /**
   * Clears both loading indicators first. For a successful response with non-null data, rows are
   * replaced or appended according to firstPage, and data.requestCount is added to offset: offset
   * 20 plus a requestCount of 20 gives 40 for the next load. Null data leaves offset unchanged. A
   * failed response shows its message if there is one, and a null response shows a constant toast.
   */
  @Override
  public void onTopicsLoaded(VchatResponse<TopicListResponse> response)
  {
    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 54334, new Class[]{VchatResponse.class}, void.class).isSupported) {
      return;
    }
    hideLoadingDialog();
    this.swipeRefresh.setRefreshing(false);
    if (response != null) {
      if (response.isOk()) {
        TopicListResponse data = response.getData();
        if (data != null) {
          if (this.firstPage) {
            this.adapter.setTopics(data.lists);
            this.firstPage = true;
          } else {
            this.adapter.appendTopics(data.lists);
          }
          this.offset += data.requestCount;
        }
      } else if (!TextUtils.isEmpty(response.getEm())) {
        ToastUtil.show(response.getEm());
      }
    } else {
      ToastUtil.show("服务器错误!");
    }
  }

  @Override
  public void onNextTopicLoaded(VchatResponse<TopicNextResponse> response)
  {
  }

  @Override
  public void onFocusTopicsLoaded(VchatResponse<TopicFocusListResponse> response)
  {
  }

  @Override
  public void onTopicClosed(VchatResponse<RoomTopicCloseResponse> response)
  {
  }

  @Override
  public void refreshData() {
  }

  /**
   * Hides only the dialog and leaves the swipe spinner as it is.
   */
  @Override
  public void onLoadingFinished() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54335, new Class[0], void.class).isSupported) {
      return;
    }
    hideLoadingDialog();
  }

  /**
   * Clears both indicators, so neither stays visible after a failed request.
   */
  @Override
  public void onRequestFailed() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54336, new Class[0], void.class).isSupported) {
      return;
    }
    hideLoadingDialog();
    this.swipeRefresh.setRefreshing(false);
  }

  @Override
  public void onDestroy() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 54338, new Class[0], void.class).isSupported) {
      return;
    }
    // Unregisters the subscriber, so RoomTipEvent no longer reaches this fragment once it is
    // destroyed.
    super.onDestroy();
    if (this.eventSubscriber != null)
      this.eventSubscriber.unregister();
  }

  /**
   * Adds spacing below every cell, and to the left of every cell except those in the first column.
   */
  public static class TopicItemDecoration extends RecyclerView.ItemDecoration
  {
    public static ChangeQuickRedirect changeQuickRedirect;
    private int spacing;
    private int spanCount;

    public TopicItemDecoration(int spacing, int spanCount)
    {
      this.spacing = spacing;
      this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, 54346, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, void.class).isSupported) {
        return;
      }
      super.getItemOffsets(outRect, view, parent, state);
      outRect.bottom = this.spacing;
      // With spanCount 2, layout positions 0, 2 and 4 get a left offset of 0, and positions 1, 3
      // and 5 get spacing. A position of -1 gives -1 % 2 = -1, so it also gets spacing.
      if (parent.getChildLayoutPosition(view) % this.spanCount == 0)
        outRect.left = 0;
      else
        outRect.left = this.spacing;
    }
  }
}
