/*
 * Full-screen pop-up listing earlier topic texts; tapping one sets it as the topic in the hosting
 * CreateRoomActivity and closes the dialog. newInstance puts the list into the arguments Bundle
 * under "history_texts", and initData reads it back, wires the close handlers and builds the
 * RecyclerView from it. The list must be in place when initData runs, because the adapter gets
 * history_texts at that moment. The back button, after a double-click check, and any tap on the
 * content view close the dialog, each with state loss allowed.
 */
package com.talvetra.vchat.module_room.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.bb.common.fragment.BaseFullPopDialogFragment;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.activity.CreateRoomActivity;
import com.talvetra.vchat.module_room.adapter.HistoryTagAdapter;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;

public class HistoryTagListDialog extends BaseFullPopDialogFragment {

    /**
     * Robust hot-patch hook; when a patch claims a method, PatchProxy.proxy runs it and the method
     * returns at once.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Passes the list through fragment arguments rather than a constructor, since Android keeps
     * arguments when it re-creates the fragment.
     */
    public static HistoryTagListDialog newInstance(ArrayList<String> historyTexts) {
        // Static method, so the patch hook gets a null receiver and the static flag set; a
        // supported patch supplies the dialog to return.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{historyTexts}, null, changeQuickRedirect, true, 47018, new Class[]{ArrayList.class}, HistoryTagListDialog.class);
        if (result.isSupported) {
            return (HistoryTagListDialog) result.result;
        }
        HistoryTagListDialog dialog = new HistoryTagListDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("history_texts", historyTexts);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Tag texts for the list; set from arguments in initData, so it is null before then or when no
     * arguments exist.
     */
    public ArrayList<String> history_texts;

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 47019, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.initData();
        Bundle args = getArguments();
        // With no arguments the field keeps its old value, null for a dialog not built by
        // newInstance.
        if (args != null) {
            // Unchecked cast; newInstance only stores an ArrayList<String> under this key.
            history_texts = (ArrayList<String>) args.getSerializable("history_texts");
        }
        View view = getContentView();
        // If the content view is not available, no listeners or list are set up.
        if (view != null) {
            ((ImageView) view.findViewById(R.id.iv_common_back)).setOnClickListener(this::onBackClicked);
            // Any tap that reaches the content view itself closes the dialog.
            view.setOnClickListener(this::onRootClicked);
            // A listener makes rl_root clickable, so when it sits inside the content view, taps on
            // it stop there and do not close the dialog.
            view.findViewById(R.id.rl_root).setOnClickListener(HistoryTagListDialog::onBlankClick);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.history_tag_list);
            // LinearLayoutManager lays the tags out vertically by default, one per row.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // The adapter reports taps with an Object payload; this listener casts it to String
            // and hands it on.
            recyclerView.setAdapter(new HistoryTagAdapter(history_texts, new ItemClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void onItemClick(View v, int position, Object text) {
                    if (PatchProxy.proxy(new Object[]{v, Integer.valueOf(position), text}, this, changeQuickRedirect, false, 47024, new Class[]{View.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // The cast expects the adapter to pass the tag text; any other type throws
                    // ClassCastException.
                    handleItemClick(v, position, (String) text);
                }

                @Override
                public void onItemLongClick(View v, int position, Object text) {
                    if (PatchProxy.proxy(new Object[]{v, Integer.valueOf(position), text}, this, changeQuickRedirect, false, 47023, new Class[]{View.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    handleItemLongClick(v, position, (String) text);
                }

                public void handleItemClick(View v, int position, String text) {
                    if (PatchProxy.proxy(new Object[]{v, Integer.valueOf(position), text}, this, changeQuickRedirect, false, 47022, new Class[]{View.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Only a CreateRoomActivity host takes the text; under any other host the tap
                    // is ignored and the dialog stays open.
                    if (getActivity() instanceof CreateRoomActivity) {
                        ((CreateRoomActivity) getActivity()).setTopicText(text);
                        // Closes after the topic is set; the state-loss variant avoids
                        // IllegalStateException if the host has already saved its state.
                        dismissAllowingStateLoss();
                    }
                }

                public void handleItemLongClick(View v, int position, String text) {
                }
            }));
        }
    }

    private void onBackClicked(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 47021, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // When DoubleClickInterceptor.isNoDoubleClick returns false the tap is dropped and the
        // dialog stays open.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        dismissAllowingStateLoss();
    }

    /**
     * Unlike onBackClicked, no double-click check here: the first tap that reaches the content
     * view closes.
     */
    private void onRootClicked(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 47020, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        dismissAllowingStateLoss();
    }

    /**
     * Empty body; it exists only to give rl_root a click listener.
     */
    private static void onBlankClick(View view) {
    }

    @Override
    public int getLayoutId() {
        // This layout must hold iv_common_back, rl_root and history_tag_list, which initData looks
        // up by id.
        return R.layout.room_history_tag_list;
    }
}
