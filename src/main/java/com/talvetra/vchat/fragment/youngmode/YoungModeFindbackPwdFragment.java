/*
 * Shows password recovery instructions: a header image, a title and a vertical list of content
 * items, all taken from the findback entry of the cached young mode config. Nothing is requested
 * from the network. initData reads VchatCloundConfig and fills the views, and the back icon pops
 * the fragment off the host's back stack.
 */
package com.talvetra.vchat.fragment.youngmode;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvetra.vchat.R;
import com.talvetra.vchat.adapter.YoungModeContentAdapter;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.app.common.api.response.YoungModeTotalResponse;
import com.talvetra.vchat.app.common.base.BaseFragment;
import com.talvetra.vchat.bb.common.entity.YoungModeEntity;
import com.talvetra.vchat.bb.common.widget.SpaceItemDecoration;
import com.talvetra.vchat.util.DoubleClickInterceptor;

public class YoungModeFindbackPwdFragment extends BaseFragment {
    private ImageView headerImage;
    private TextView titleView;
    private RecyclerView contentList;
    private YoungModeContentAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_findback_youngmode_pwd;
    }

    @Override
    public void initArguments(Bundle savedInstanceState) {

    }

    @Override
    public void onContentViewBound(View view) {
        super.onContentViewBound(view);
        headerImage = view.findViewById(R.id.iv_header);
        titleView = view.findViewById(R.id.tv_title);
        contentList= view.findViewById(R.id.rv_content);

        view.findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
    }

        /**
         * Ignores repeat taps reported by DoubleClickInterceptor, so one quick double tap pops
         * only one back stack entry.
         */
        private void onBackClick(View view) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return;

        goBack();
    }

    void goBack() {
        if (getActivity() == null) return;
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void refreshData() {

    }

    @Override
    public void initData() {
        // If the config has no total or no findback entry, the method returns and the views keep
        // whatever the layout gives them.
        YoungModeTotalResponse total = VchatCloundConfig.INSTANCE.getYoungModeTotal();
        if (total == null) return;
        YoungModeEntity entity = total.getFindback();
        if (entity == null) return;
        // Glide loads the entity's headimg into the header view.
        Glide.with(headerImage).load(entity.headimg).into(headerImage);
        titleView.setText(entity.title);
        // The adapter, layout manager and spacing are set up only once, so calling initData() again does
        // not stack item decorations.
        if (adapter == null) {
            adapter = new YoungModeContentAdapter();
            contentList.setAdapter(adapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            contentList.setLayoutManager(linearLayoutManager);
            // Items are stacked vertically, and a 24 dp value converted to pixels is passed as the
            // decoration's third argument.
            contentList.addItemDecoration(new SpaceItemDecoration(0, 0, DeviceInfo.INSTANCE.dpToPx(24.0F)));
        }
        // Replaces the adapter's items with the entity's content list and redraws the whole list,
        // since no item-level change is reported.
        adapter.setItems(entity.content);
        adapter.notifyDataSetChanged();
    }
}
