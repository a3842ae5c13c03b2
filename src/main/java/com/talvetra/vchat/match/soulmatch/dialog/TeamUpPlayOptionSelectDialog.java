/*
 * Shows a bottom sheet where the user picks a sex filter and one game, then broadcasts both as a
 * SexGameFilter event. The starting choices come from the arguments that newInstance stores.
 * onViewCreated binds the views, starts the presenter's game load and highlights the preset sex
 * option. The presenter answers through onGameListLoaded, which adds an all-games item at the
 * front of the list and marks the preset game. In onClick, sex labels go to selectSexOption,
 * submit posts the event with the adapter's selected id and dismisses, and the close icon only
 * dismisses.
 */
package com.talvetra.vchat.match.soulmatch.dialog;


import com.talvetra.vchat.match.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.util.collection.ListUtil;
import com.talvetra.vchat.bb.common.util.collection.StringUtil;
import com.talvetra.vchat.framework.base.BaseBottomSheetDialogFragment;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.match.GameListView;
import com.talvetra.vchat.match.adapter.GameListAdapter;
import com.talvetra.vchat.match.bean.GameListItem;
import com.talvetra.vchat.match.event.SexGameFilter;
import com.talvetra.vchat.match.mvp.presenter.GameOptionItemPresenter;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class TeamUpPlayOptionSelectDialog extends BaseBottomSheetDialogFragment implements View.OnClickListener, GameListView {

    /**
     * Every method in this class first passes this field and its arguments to PatchProxy.proxy,
     * and returns the proxy's result early when that result reports isSupported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView manLabel;
    private TextView womanLabel;
    private TextView anyLabel;
    private TextView submitButton;
    private ImageView dismissIcon;
    private RecyclerView gameList;
    private GameListAdapter adapter;
    /**
     * "" means any sex, otherwise "M" or "F"; selectSexOption keeps it in step with whichever
     * label is highlighted.
     */
    private String sexOption = "";
    /**
     * Preset game id from the arguments; it is read only when the list loads, and after that the
     * live game choice is held by the adapter.
     */
    private String gameOption = "";

    private GameOptionItemPresenter presenter;

    /**
     * Stores the defaults in the arguments Bundle rather than in fields, so onViewCreated reads
     * them back even after the fragment is re-created.
     */
    public static TeamUpPlayOptionSelectDialog newInstance(String defaultSexOption,String defaultGame) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{defaultSexOption, defaultGame}, null, changeQuickRedirect, true, 28495, new Class[]{String.class, String.class}, TeamUpPlayOptionSelectDialog.class);
        if (proxy.isSupported) return (TeamUpPlayOptionSelectDialog) proxy.result;
        Bundle args = new Bundle();
        args.putString("sexOption", defaultSexOption);
        args.putString("gameOption", defaultGame);
        TeamUpPlayOptionSelectDialog fragment = new TeamUpPlayOptionSelectDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 28496, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxy.isSupported) return (View) proxy.result;
        return inflater.inflate(R.layout.match_teamup_play_dialog_option_select, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 28497, new Class[]{View.class, Bundle.class}, Void.TYPE).isSupported)
            return;
        super.onViewCreated(view, savedInstanceState);
        // The "" defaults also apply when a null was stored, so a null passed to newInstance
        // reaches the switch below as "" instead of making the string switch throw a
        // NullPointerException.
        if (getArguments() != null) {
            sexOption = getArguments().getString("sexOption", "");
            gameOption = getArguments().getString("gameOption", "");
        }
        manLabel = view.findViewById(R.id.sex_option_label_man);
        womanLabel = view.findViewById(R.id.sex_option_label_woman);
        anyLabel = view.findViewById(R.id.sex_option_label_any);
        gameList = view.findViewById(R.id.rv_game_type);
        submitButton = view.findViewById(R.id.select_option_submit);
        dismissIcon = view.findViewById(R.id.iv_dismiss);

        manLabel.setOnClickListener(this);
        womanLabel.setOnClickListener(this);
        anyLabel.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        dismissIcon.setOnClickListener(this);

        // The presenter gets this view, and the adapter is created, before loadGameOptions runs,
        // because its callback onGameListLoaded writes into the adapter.
        presenter = new GameOptionItemPresenter();
        presenter.attachView(this);

        // Games are laid out three per row.
        gameList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new GameListAdapter(getContext());
        gameList.setAdapter(adapter);

        presenter.loadGameOptions();

        // "F" highlights the woman label and "M" the man label; any other value, e.g. "X", falls
        // to the default branch, where selectSexOption highlights any and resets sexOption to "".
        switch (sexOption) {
            case "F":
                selectSexOption(womanLabel.getId());
                break;
            case "M":
                selectSexOption(manLabel.getId());
                break;
            case "":
            default:
                selectSexOption(anyLabel.getId());
                break;
        }
    }

    /**
     * Sets sexOption and gives exactly one label the gradient drawable and the other two the plain
     * one; an id that matches none of the three labels changes nothing.
     */
    private void selectSexOption(int id) {
        if (PatchProxy.proxy(new Object[]{id}, this, changeQuickRedirect, false, 28498, new Class[]{Integer.TYPE}, Void.TYPE).isSupported)
            return;
        if (id == anyLabel.getId()) {
            sexOption = "";
            anyLabel.setBackground(getResources().getDrawable(R.drawable.match_shape_gradient_ffdd00_ffbc2b));
            manLabel.setBackground(getResources().getDrawable(R.drawable.match_shape_f3f3f3));
            womanLabel.setBackground(getResources().getDrawable(R.drawable.match_shape_f3f3f3));
        } else if (id == manLabel.getId()) {
            sexOption = "M";
            anyLabel.setBackground(getResources().getDrawable(R.drawable.match_shape_f3f3f3));
            manLabel.setBackground(getResources().getDrawable(R.drawable.match_shape_gradient_ffdd00_ffbc2b));
            womanLabel.setBackground(getResources().getDrawable(R.drawable.match_shape_f3f3f3));
        } else if (id == womanLabel.getId()) {
            sexOption = "F";
            anyLabel.setBackground(getResources().getDrawable(R.drawable.match_shape_f3f3f3));
            manLabel.setBackground(getResources().getDrawable(R.drawable.match_shape_f3f3f3));
            womanLabel.setBackground(getResources().getDrawable(R.drawable.match_shape_gradient_ffdd00_ffbc2b));
        }
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28499, new Class[0], Void.TYPE).isSupported)
            return;
        super.onStart();
        View view = getView();
        if (view != null) {
            // Posted so it runs after this pass of the message loop, once the dialog shown by
            // super.onStart() has put this view inside its sheet container.
            view.post(() -> expandSheet(view));
        }
    }

    /**
     * Only makes the sheet non-hideable, so it cannot be hidden by dragging it down. This needs
     * the parent's layout params to be CoordinatorLayout params that carry a BottomSheetBehavior;
     * a null parent or a failed cast throws, which is caught and ignored, leaving the sheet
     * unchanged.
     */
    private static void expandSheet(View view) {
        if (PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 28502, new Class[]{View.class}, Void.TYPE).isSupported)
            return;
        try {
            View parent = (View) view.getParent();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
            BottomSheetBehavior behavior = (BottomSheetBehavior) params.getBehavior();
            if (behavior != null) {
                behavior.setHideable(false);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 28500, new Class[]{View.class}, Void.TYPE).isSupported)
            return;
        // Taps that DoubleClickInterceptor reports as repeats are dropped before any handling.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        if (v.getId() == submitButton.getId()) {
            // The game id comes from the adapter's current selection, not from gameOption, so it
            // reflects any game the user tapped in the grid.
            EventBusUtil.postEvent(new SexGameFilter(sexOption, adapter.getSelectedId(), true));
            dismissAllowingStateLoss();
        } else if (dismissIcon.getId() == v.getId()) {
            dismissAllowingStateLoss();
        } else {
            selectSexOption(v.getId());
        }
    }

    @Override
    public void onGameListLoaded(VchatResponse<List<GameListItem>> response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 28501, new Class[]{VchatResponse.class}, Void.TYPE).isSupported)
            return;
        // A null response or an empty list returns early, leaving the grid empty and adding no
        // all-games item.
        if (response == null || ListUtil.isListEmpty(response.getData()))
            return;
        // Inserts an item with an empty id at index 0, changing the response's own list, so the
        // list must accept adds; because this item sits first, the loop below compares it before
        // any real game.
        response.getData().add(0, new GameListItem(false, "", "全部"));
        // Stops at the first item whose id equals gameOption, so if ids repeat only the first
        // match is flagged.
        for (GameListItem item : response.getData()) {
            if (StringUtil.isEqualStrings(item.getId(), gameOption)) {
                item.setSelected(true);
                break;
            }
        }
        // The adapter receives the preset id and the flagged list, and it later reports its
        // selection through getSelectedId on submit.
        adapter.setSelectedId(gameOption);
        adapter.setItems(response.getData());
    }
}
