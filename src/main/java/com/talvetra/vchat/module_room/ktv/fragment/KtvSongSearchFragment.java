/*
 * Fragment that hosts KtvSongSearchContentView and shows BaseFragment's loading dialog while the
 * view reports a request in progress. newInstance stores the room id under "roomid", onCreate
 * reads it back, and onContentViewBound finds the content view. initEvents then sets the listener
 * before passing the room id, because setRoomId builds the presenters that send requests.
 * initEvents uses searchContentView without a null check, so it relies on onContentViewBound
 * having run first.
 */
package com.talvetra.vchat.module_room.ktv.fragment;

import android.os.Bundle;
import android.view.View;

import com.talvetra.vchat.app.common.base.BaseFragment;
import com.talvetra.vchat.module_room.R;

public class KtvSongSearchFragment extends BaseFragment implements KtvSongSearchContentView.LoadingStateListener {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ktv_song_search;
    }

    KtvSongSearchContentView searchContentView;

    private String roomId;

    public static KtvSongSearchFragment newInstance(String roomId) {

        Bundle args = new Bundle();
        args.putString("roomid", roomId);
        KtvSongSearchFragment fragment = new KtvSongSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With no arguments roomId stays null and is still passed to the content view.
            roomId = getArguments().getString("roomid");
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initArguments(Bundle arguments) {
    }

    @Override
    public void initEvents() {
        searchContentView.setLoadingStateListener(this);
        searchContentView.setRoomId(roomId);
    }


    @Override
    public void refreshData() {

    }

    /**
     * Despite its name, this focuses the search input and clears the search title; the actual
     * loading dialog is reached only through super.showLoadingDialog in onLoadingStart.
     */
    public void showLoadingDialog() {
        searchContentView.focusSearchInput();
        resetSearchContent();
    }

    @Override
    public void onContentViewBound(View rootView) {
        super.onContentViewBound(rootView);
        searchContentView = rootView.findViewById(R.id.ktv_content);
    }

    @Override
    public void onLoadingStart() {
        // Calls super so BaseFragment's dialog is shown, bypassing this class's own
        // showLoadingDialog.
        super.showLoadingDialog();
    }

    @Override
    public void onLoadingEnd() {
        hideLoadingDialog();
    }

    public void resetSearchContent() {
        // Null-checked because it may be called before onContentViewBound has found the view.
        if (searchContentView != null) {
            searchContentView.clearSearchTitle();
        }
    }

}
