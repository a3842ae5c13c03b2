/*
 * Custom view for searching KTV songs inside a room: it inflates its own layout and switches
 * between a tag cloud of past keywords and a result list. A keyword goes to KtvSearchPresenter,
 * and the reply comes back through onSongSearchResult. That reply is flattened into typed rows for
 * KtvSearchAdapter, whose singer and song taps either post an event or, after a confirmation
 * dialog, order the song through KtvSongListPresenter. Presenters, adapter and history are all
 * created in setRoomId, so that call must come before any search, tap or clear. Loading start and
 * end are forwarded to an optional LoadingStateListener.
 */
package com.talvetra.vchat.module_room.ktv.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.app.common.eventtransmit.EventTransmitter;
import com.talvetra.vchat.bb.common.widget.FlowLayout;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog;
import com.talvetra.vchat.framework.util.KeyboardUtil2;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.RoomHistoryManager;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.adapter.KtvSearchAdapter;
import com.talvetra.vchat.module_room.api.response.KtvSongSearchResponse;
import com.talvetra.vchat.module_room.entity.KtvSearchEntity;
import com.talvetra.vchat.module_room.entity.KtvSongAuthorBean;
import com.talvetra.vchat.module_room.entity.KtvSongBean;
import com.talvetra.vchat.module_room.eventcenter.event.RoomMicEvent;
import com.talvetra.vchat.module_room.ktv.presenter.KtvSearchPresenter;
import com.talvetra.vchat.module_room.ktv.presenter.KtvSongListPresenter;
import com.talvetra.vchat.module_room.ktv.presenter.KtvSongListView;
import com.talvetra.vchat.module_room.ktv.search.SongSearchCallback;
import com.talvetra.vchat.module_room.widget.KtvSearchSongView;
import com.talvetra.vchat.roomlink.event.EventMessage;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.api.response.KTVResponse;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the flow-tag listener, the adapter's selection listener, the view for both presenters
 * and the listener for the search box, so every callback in the search flow lands here.
 */
public class KtvSongSearchContentView extends LinearLayout
        implements FlowLayout.FlowChildClickListener, KtvSearchAdapter.OnItemSelectListener,
        SongSearchCallback, KtvSongListView, KtvSearchSongView.SearchTitleListener,
        KtvSearchSongView.SearchInputListener {

    KtvSearchSongView searchSongView;
    LinearLayout searchHistoryContainer;
    LinearLayout searchResultContainer;
    FlowLayout searchResultFlow;
    RecyclerView searchResultList;
    FrameLayout dismissKeyboardLayout;

    /**
     * Row reading "搜索 " plus the typed text; tapping it runs searchSong, which reads the keyword
     * back from searchKeyView.
     */
    View currentSearchView;
    TextView searchKeyView;

    private KtvSearchAdapter resultAdapter;
    /**
     * Rows from the latest successful search, rebuilt on each reply.
     */
    private List<KtvSearchEntity> searchEntities;
    /**
     * Snapshot from RoomHistoryManager that is always reloaded together with the tags in
     * searchResultFlow, so a tag's index is also its position in this list.
     */
    private List<String> searchHistory;
    /**
     * Last keyword sent to the presenter; it is passed to the adapter before each new result set.
     */
    private String keyword;
    private KtvSearchPresenter searchPresenter;
    private KtvSongListPresenter songListPresenter;
    private String roomId;
    /**
     * Optional; every use checks for null, so loading events are dropped until one is set.
     */
    private LoadingStateListener loadingStateListener;

    public KtvSongSearchContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KtvSongSearchContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with a null parent drops the layout's own root parameters, which is why
        // MATCH_PARENT parameters are set by hand before the view is added.
        View root = LayoutInflater.from(context).inflate(R.layout.content_ktv_song_search, null, false);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(param);
        addView(root);
        // These lookups only work after addView, because findViewById searches this view's
        // children.
        searchSongView = findViewById(R.id.ktv_search_view);
        searchHistoryContainer = findViewById(R.id.ll_search_history_container);
        searchResultContainer = findViewById(R.id.ll_search_result_container);
        searchResultFlow = findViewById(R.id.fl_search_result);
        dismissKeyboardLayout = findViewById(R.id.fl_dissmiss_keyboard);
        searchResultList = findViewById(R.id.rlv_search_result);

        currentSearchView = findViewById(R.id.ll_current_search);
        searchKeyView = findViewById(R.id.tv_search_key);
        // The row and the dismiss area are looked up a second time here just to attach their click
        // handlers.
        findViewById(R.id.ll_current_search).setOnClickListener(this::onCurrentSearchClick);
        findViewById(R.id.fl_dissmiss_keyboard).setOnClickListener(this::onDismissKeyboardClick);
    }

    private void onCurrentSearchClick(View v) {
        // Repeated taps within the interceptor's window are ignored, so one tap sends one search.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        searchSong();
    }

    private void onDismissKeyboardClick(View v) {
        hideKeyboard();
    }

    /**
     * Relies on resultAdapter and searchHistory from initPresenters, so it must run after it; the
     * view starts with history tags shown and results hidden.
     */
    private void initResultList() {

        searchSongView.setSearchTitleListener(this);
        searchSongView.setInputStateListener(this);

        searchResultFlow.removeAllViews();
        searchResultFlow.addTextTags(searchHistory);
        searchResultFlow.setFlowChildClickListener(this);

        searchResultContainer.setVisibility(View.GONE);
        searchHistoryContainer.setVisibility(View.VISIBLE);

        searchResultList.setLayoutManager(new LinearLayoutManager(getContext()));
        searchResultList.setAdapter(resultAdapter);
        resultAdapter.setOnItemSelectListener(this);
    }

    /**
     * Each call builds fresh presenters, adapter and empty row list; the song-list presenter takes
     * roomId at construction, so roomId must be set first.
     */
    private void initPresenters() {
        searchPresenter = new KtvSearchPresenter();
        searchPresenter.attachView(this);
        songListPresenter = new KtvSongListPresenter(roomId);
        songListPresenter.attachView(this);

        // History is read once here and then refreshed after each search that records a keyword.
        searchHistory = RoomHistoryManager.getInstance().drainHistory();
        searchEntities = new ArrayList<>();
        resultAdapter = new KtvSearchAdapter();
    }

    @Override
    public void onSongSearchResult(VchatResponse<KtvSongSearchResponse> response) {
        // A null reply is ignored and the current rows stay on screen.
        if (response == null) {
            return;
        }

        if (response.isOk()) {
            searchEntities = buildSearchEntities(response.getData());
            // The keyword is set before the results so the adapter has it when it binds the new
            // rows.
            resultAdapter.setKeyword(keyword);
            resultAdapter.setSearchResults(searchEntities);
        } else {
            // On failure the server message is shown only if it is non-empty; the old rows are
            // kept.
            if (!TextUtils.isEmpty(response.getEm())) {
                ToastUtil.show(response.getEm());
            }
        }
    }

    /**
     * Flattens the reply into one list: a singer section, then a song section, each under a row of
     * type 11 holding its title text. With 4 or more authors the first three become type 22 rows,
     * then comes a type 44 row holding moreSingerDesc, and the rest become type 23 rows with
     * showSinger false. For example, 5 authors and 2 songs give header, 3 of type 22, 44, 2 of
     * type 23, header, 2 of type 33, which is 10 rows.
     */
    private List<KtvSearchEntity> buildSearchEntities(KtvSongSearchResponse data) {
        List<KtvSearchEntity> searchEntityList = new ArrayList<>();
        // A null body yields an empty list, which clears the result list.
        if (data == null) {
            return searchEntityList;
        }
        List<KtvSongAuthorBean> authors = data.authors;
        List<KtvSongBean> songs = data.songs;

        if (authors != null && !authors.isEmpty()) {
            // The threshold is 4, so exactly 3 authors take the else branch and show all three
            // with no extra entry.
            if (authors.size() >= 4) {
                KtvSearchEntity titleEntity = new KtvSearchEntity();
                titleEntity.searchItemType = 11;
                titleEntity.singerOrSongTitle = "歌手";
                searchEntityList.add(titleEntity);

                for (int i = 0; i < 3; i++) { // first three authors
                    KtvSearchEntity authorEntity = new KtvSearchEntity();
                    authorEntity.searchItemType = 22;
                    authorEntity.showSinger = true;
                    authorEntity.ktvSongAuthorBean = authors.get(i);
                    searchEntityList.add(authorEntity);
                }

                // "show more" entry, followed by the remaining authors
                KtvSearchEntity moreEntity = new KtvSearchEntity();
                moreEntity.searchItemType = 44;
                moreEntity.moreSingerDesc = "更多歌手";
                searchEntityList.add(moreEntity);

                // Starts at 3 because the first three authors were already added above.
                for (int i = 3; i < authors.size(); i++) {
                    KtvSearchEntity authorEntity = new KtvSearchEntity();
                    authorEntity.searchItemType = 23;
                    authorEntity.showSinger = false;
                    authorEntity.ktvSongAuthorBean = authors.get(i);
                    searchEntityList.add(authorEntity);
                }
            } else {
                KtvSearchEntity titleEntity = new KtvSearchEntity();
                titleEntity.searchItemType = 11;
                titleEntity.singerOrSongTitle = "歌手";
                searchEntityList.add(titleEntity);

                for (int i = 0; i < authors.size(); i++) {
                    KtvSearchEntity authorEntity = new KtvSearchEntity();
                    authorEntity.searchItemType = 22;
                    authorEntity.showSinger = true;
                    authorEntity.ktvSongAuthorBean = authors.get(i);
                    searchEntityList.add(authorEntity);
                }
            }
        }

        // The song section does not depend on the singer section, so a reply with songs but no
        // authors starts directly with the song header.
        if (songs != null && !songs.isEmpty()) {
            KtvSearchEntity titleEntity = new KtvSearchEntity();
            titleEntity.searchItemType = 11;
            titleEntity.singerOrSongTitle = "歌曲";
            searchEntityList.add(titleEntity);

            for (int i = 0; i < songs.size(); i++) {
                KtvSearchEntity songEntity = new KtvSearchEntity();
                songEntity.searchItemType = 33;
                songEntity.ktvSongBean = songs.get(i);
                searchEntityList.add(songEntity);
            }
        }
        return searchEntityList;
    }

    @Override
    public void showLoading() {
        if (loadingStateListener != null) {
            loadingStateListener.onLoadingStart();
        }
    }

    @Override
    public void onLoadingFinished() {
        if (loadingStateListener != null) {
            loadingStateListener.onLoadingEnd();
        }
    }

    /**
     * A failed request also ends loading, so the listener's loading state does not stay active
     * after an error.
     */
    @Override
    public void onRequestFailed() {
        if (loadingStateListener != null) {
            loadingStateListener.onLoadingEnd();
        }
    }

    @Override
    public void showEmptyState() {
    }

    @Override
    public void showError(String msg) {
    }

    /**
     * Posts event_show_ktv_recommend, empties the search box and the result rows, hides the
     * keyboard and resets the "搜索" row, returning the search box to its starting state.
     */
    @Override
    public void onClear() {
        //show ktv list
        //clear input text
        EventTransmitter.INSTANCE.getDelegate().postEvent("event_show_ktv_recommend", new Object());

        searchSongView.setSearchKeyword("");
        resultAdapter.clear();

        KeyboardUtil2.hideSoftInput(searchSongView);
        clearSearchTitle();
    }


    /**
     * Records the keyword and reloads the history and tags together, which keeps tag indexes
     * matching searchHistory; it does not switch which container is visible.
     */
    @Override
    public void onSearch(String keyword) {
        this.keyword = keyword;
        searchPresenter.searchSong(roomId, keyword);
        RoomHistoryManager.getInstance().addHistory(keyword);
        searchHistory = RoomHistoryManager.getInstance().drainHistory();
        searchResultFlow.removeAllViews();
        searchResultFlow.addTextTags(searchHistory);
    }

    @Override
    public void onInputChanged(String text) {
    }

    @Override
    public void onEmptyInput() {
        // Exactly one of the two containers is visible at a time, here the history one.
        searchResultContainer.setVisibility(View.GONE);
        searchHistoryContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSearchDone() {
        searchResultContainer.setVisibility(View.VISIBLE);
        searchHistoryContainer.setVisibility(View.GONE);
    }

    //search: history tag onclick
    @Override
    public void onChildClick(int index) {
        KeyboardUtil2.hideSoftInput(searchResultContainer);
        searchResultContainer.setVisibility(View.VISIBLE);
        searchHistoryContainer.setVisibility(View.GONE);

        keyword = searchHistory.get(index);
        searchSongView.setSearchKeyword(keyword);
        searchPresenter.searchSong(roomId, keyword);

    }

    /**
     * Entry point that must run before anything else: it stores the room, then builds presenters
     * and wires the list in that order. KtvSongSearchFragment calls it from initEvents.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
        initPresenters();
        initResultList();
    }

    @Override
    public void showSongs(List<KTVResponse.SongEntity> songs) {
    }

    @Override
    public void onSingerSelected(KtvSongAuthorBean authorBean) {
        // Singer taps only post event_show_auth_song with the chosen author; no search is made
        // here.
        EventTransmitter.INSTANCE.getDelegate().postEvent("event_show_auth_song", authorBean);
    }

    @Override
    public void onSongSelected(KtvSongBean songBean) {
        // A song without an id cannot be ordered, so only a toast is shown.
        if (songBean == null || TextUtils.isEmpty(songBean.songid)) {
            ToastUtil.show("歌曲异常");
            return;
        }
        // If the current user has already ordered this song, a repeat confirmation is shown;
        // otherwise the standard order prompt is used. Both confirm paths make the same
        // chooseSong(0, songid) call.
        if (RoomStateManager.getInstance().isCurrentUserSong(songBean.songid)) {
            HAlertDialog.createWithMessage(getContext(),
                    "你已点唱过此歌,是否重复点唱?",
                    KtvSongSearchContentView::onRepeatDialogCancel,
                    view -> orderSongAgain(songBean, view)
            ).show();
        } else {
            HAlertDialog.createWithMessageRes(getContext(),
                    R.string.msg_alert_order_song,
                    KtvSongSearchContentView::onOrderDialogCancel,
                    view -> orderSong(songBean, view)
            ).show();
        }
    }

    /**
     * Cancelling takes no action, so the song is not ordered.
     */
    private static void onRepeatDialogCancel(View v) {
    }

    private void orderSongAgain(KtvSongBean songBean, View view) {
        songListPresenter.chooseSong(0, songBean.songid);
    }

    private static void onOrderDialogCancel(View v) {
    }

    private void orderSong(KtvSongBean songBean, View view) {
        songListPresenter.chooseSong(0, songBean.songid);
    }

    @Override
    public void showFailure(int cmd, String des) {
        // The failure description is handed to the adapter's markSongSelected rather than shown to
        // the user.
        resultAdapter.markSongSelected(des);
    }

    @Override
    public void showError(int cmd, String des) {
        // Code 408 is handled before the attachment check, so its toast and RoomMicEvent are still
        // sent when this view is off screen.
        if (408 == cmd) {
            ToastUtil.show(des);
            EventBusUtil.postEvent(new RoomMicEvent());
            return;
        }
        // Dialogs need this view to be in a window, so any later case is dropped while it is
        // detached.
        if (!ViewCompat.isAttachedToWindow(this)) {
            return;
        }
        // For code 410 a dialog offers a mic request; setCancelable(false) forces a choice between
        // its two buttons.
        if (410 == cmd) {
            HAlertDialog dialog = HAlertDialog.createWithThreeTexts(getContext(),
                    "仅麦上的成员可以点歌,先申请上麦吧",
                    "取消",
                    "申请上麦",
                    KtvSongSearchContentView::onMicDialogCancel,
                    KtvSongSearchContentView::applyForMic
            );
            dialog.setCancelable(false);
            dialog.show();
            return;
        }

        // Any other code shows its description only if it is non-empty.
        if (!TextUtils.isEmpty(des)) {
            ToastUtil.show(des);
        }
    }

    private static void applyForMic(View v) {
        // Posted on EventBus rather than EventTransmitter, so only EventBus subscribers get the
        // mic request.
        EventBusUtil.postEvent(new EventMessage("event_apply_for_mic", new Object()));
    }

    private static void onMicDialogCancel(View v) {

    }

    public void focusSearchInput() {
        searchSongView.focusSearchInput();
    }


    void hideKeyboard() {
        KeyboardUtil2.hideSoftInput(dismissKeyboardLayout);
    }

    /**
     * Takes the keyword from the "搜索 …" label, not the input box. It removes every space and every
     * "搜索" and then trims, so a typed "love song" becomes the label "搜索 love song" and then the
     * keyword "lovesong". It then records history, reloads the tags and switches to the result
     * list.
     */
    void searchSong() {
        String keyword = searchKeyView.getText().toString();
        // An empty label means nothing was typed yet, so no request is sent.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        this.keyword = keyword.replace(" ", "").replace("搜索", "").trim();
        searchPresenter.searchSong(roomId, this.keyword);
        RoomHistoryManager.getInstance().addHistory(this.keyword);
        searchHistory = RoomHistoryManager.getInstance().drainHistory();
        searchResultFlow.removeAllViews();
        searchResultFlow.addTextTags(searchHistory);
        onSearchDone();
    }


    /**
     * Keeps the current-search row in step with the typed text; it is hidden when the text is
     * empty.
     */
    @Override
    public void onTextEdited(String text) {
        if (TextUtils.isEmpty(text)) {
            currentSearchView.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(text)) {
            currentSearchView.setVisibility(VISIBLE);
            String template = "搜索 ";
            text = template + text;
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(text);
            // The bold span starts at 3, the length of "搜索 ", so only the typed part is bold;
            // typing "abc" gives "搜索 abc" with characters 3 to 6 bold.
            builder.setSpan(new StyleSpan(Typeface.BOLD), 3, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            searchKeyView.setText(builder);
        }
    }

    /**
     * Should be set before setRoomId triggers any request, or the first loading events are lost.
     */
    public void setLoadingStateListener(LoadingStateListener loadingStateListener) {
        this.loadingStateListener = loadingStateListener;
    }

    /**
     * onLoadingStart is called when loading starts and onLoadingEnd when it stops.
     */
    public interface LoadingStateListener {
        void onLoadingStart();

        void onLoadingEnd();
    }

    /**
     * Null-checked so KtvSongSearchFragment can call it through resetSearchContent; it blanks the
     * label and hides its row.
     */
    public void clearSearchTitle() {
        if (searchKeyView != null) {
            searchKeyView.setText("");
        }
        if (currentSearchView != null) {
            currentSearchView.setVisibility(View.GONE);
        }
    }
}
