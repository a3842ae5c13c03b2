/*
 * Bottom-sheet dialog base that republishes each lifecycle callback as a FragmentEvent on a
 * BehaviorSubject and, when started, opens the sheet at its full measured height with a
 * transparent container. Every method first asks PatchProxy whether a registered
 * changeQuickRedirect takes the call. When it reports isSupported, the body, including the super
 * call, is skipped. Creation-side events are emitted after the super call and teardown-side events
 * before it, so subscribers see each event while the fragment is still in that state.
 */
package com.talvetra.vchat.framework.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.trello.rxlifecycle3.android.FragmentEvent;

public abstract class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * BehaviorSubject replays the latest event to each new subscriber, so a late subscriber still
   * learns the current lifecycle stage; nothing here completes it.
   */
  private final io.reactivex.subjects.BehaviorSubject<FragmentEvent> lifecycleSubject = io.reactivex.subjects.BehaviorSubject.create();

  @Override
  public void onAttach(Activity activity) {
    if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 25021, new Class[]{Activity.class}, Void.TYPE).isSupported) {
      return;
    }
    super.onAttach(activity);
    lifecycleSubject.onNext(FragmentEvent.ATTACH);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 25022, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
      return;
    }
    super.onCreate(savedInstanceState);
    lifecycleSubject.onNext(FragmentEvent.CREATE);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 25023, new Class[]{View.class, Bundle.class}, Void.TYPE).isSupported) {
      return;
    }
    super.onViewCreated(view, savedInstanceState);
    lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
  }

  @Override
  public void onStart() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25024, new Class[0], Void.TYPE).isSupported) {
      return;
    }
    super.onStart();
    lifecycleSubject.onNext(FragmentEvent.START);
    // Runs on every start, so a sheet brought back from the background is expanded again.
    expandAfterLayout();
  }

  public void expandAfterLayout() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25025, new Class[0], Void.TYPE).isSupported) {
      return;
    }
    // getView() is null when no view was created, and then nothing is posted.
    View view = getView();
    if (view != null) {
      // Posting defers the work until after the pending layout pass, when getMeasuredHeight()
      // reflects the content; read straight from onStart it could still be 0.
      view.post(() -> {
        expandSheet(view);
      });
    }
  }

  // Adjusts the enclosing sheet's behavior to the measured content and clears its background.
  private static void expandSheet(View view) {
    if (PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 25033, new Class[]{View.class}, Void.TYPE).isSupported) {
      return;
    }
    try {
      // The fragment's view sits inside the sheet container, whose CoordinatorLayout params carry
      // the BottomSheetBehavior; a cast that does not hold, or a null behavior, throws and is
      // caught below, so the remaining steps are not applied.
      View parent = (View) view.getParent();
      CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
      CoordinatorLayout.Behavior behavior = params.getBehavior();
      BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) behavior;
      // With skipCollapsed set, dragging down from expanded hides the sheet instead of stopping at
      // the collapsed height.
      bottomSheetBehavior.setSkipCollapsed(true);
      // Peek height changes only for a positive measurement: a 480 px view gets a 480 px peek
      // height, so the sheet first shows all of it, while a 0 from an unmeasured view keeps the
      // default.
      if (view.getMeasuredHeight() > 0) {
        bottomSheetBehavior.setPeekHeight(view.getMeasuredHeight());
      }
      parent.setBackgroundColor(Color.TRANSPARENT);
    } catch (Exception e) {
    }
  }

  @Override
  public void onResume() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25026, new Class[0], Void.TYPE).isSupported) {
      return;
    }
    super.onResume();
    lifecycleSubject.onNext(FragmentEvent.RESUME);
  }

  @Override
  public void onPause() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25027, new Class[0], Void.TYPE).isSupported) {
      return;
    }
    // Emitting before super.onPause() lets subscribers bound to PAUSE stop their work while the
    // fragment is still fully usable; STOP through DETACH keep the same order.
    lifecycleSubject.onNext(FragmentEvent.PAUSE);
    super.onPause();
  }

  @Override
  public void onStop() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25028, new Class[0], Void.TYPE).isSupported) {
      return;
    }
    lifecycleSubject.onNext(FragmentEvent.STOP);
    super.onStop();
  }

  @Override
  public void onDestroyView() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25029, new Class[0], Void.TYPE).isSupported) {
      return;
    }
    lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25030, new Class[0], Void.TYPE).isSupported) {
      return;
    }
    lifecycleSubject.onNext(FragmentEvent.DESTROY);
    super.onDestroy();
  }

  @Override
  public void onDetach() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25031, new Class[0], Void.TYPE).isSupported) {
      return;
    }
    lifecycleSubject.onNext(FragmentEvent.DETACH);
    super.onDetach();
  }
}
