/*
 * Checks the clipboard when an activity resumes, and when the copied text holds a run of ten
 * characters from a fixed set, prompts the user with a join-room popup. onResume cancels earlier
 * pending work and posts a ClipboardReadRunnable on the decor view. A match leads to
 * showJoinDialog, which builds the popup, posts a ShowJoinDialogDelayRunnable and empties the
 * clipboard. That runnable sets joinDialogPending and queues a sort task with DialogSortManager;
 * the task shows the popup at the top of the content view and clears the flag on dismiss. The
 * single helper instance holds the popup and both pending runnables, and onDestroy cancels them
 * and drops the popup.
 */
package com.talvetra.vchat.module_room;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.talvetra.vchat.chat.common.util.DialogSortManager;
import com.talvetra.vchat.chat.common.util.DialogSortTaskRunnable;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.module_room.ui.JoinShareRoomPopupWindow;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理分享房间剪切板内容查询的辅助类
 */
public class ShareRoomClipboardHelper {
	public static ChangeQuickRedirect changeQuickRedirect;
	private static ShareRoomClipboardHelper instance;

	public static ShareRoomClipboardHelper getInstance() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, 42299, new Class[0], ShareRoomClipboardHelper.class);
		if (result.isSupported) {
			return (ShareRoomClipboardHelper) result.result;
		}
		// The instance is created on the first call and reused afterwards.
		if (instance == null) {
			instance = new ShareRoomClipboardHelper();
		}

		return instance;
	}

	private JoinShareRoomPopupWindow clipboardDialog;
	private ClipboardReadRunnable clipboardReader;
	private ShowJoinDialogDelayRunnable dialogRunnable;
	/**
	 * Set to true when the delay runnable queues the show task, and back to false when the popup's
	 * dismiss listener runs.
	 */
	public boolean joinDialogPending;

	public void onResume(Activity activity) {
		if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 42300, new Class[]{Activity.class}, Void.TYPE).isSupported) {
			return;
		}
		try {
			if (activity != null) {
				if (activity.isFinishing()) {
					return;
				}
				if (activity.isDestroyed()) {
					return;
				}
				Window window = activity.getWindow();
				if (window == null) {
					return;
				}
				// Drops any read or show still queued from an earlier resume, so at most one
				// clipboard read is pending.
				cancelPending(activity);
				//延迟执行剪切板读取
				window.getDecorView().post(clipboardReader = new ClipboardReadRunnable(activity, this));
			}

		} catch (Exception e) {
			// Any exception from the activity or window calls is printed, and the read is not
			// scheduled.
			e.printStackTrace();
		}
	}


	private void showJoinDialog(Activity activity, ClipboardManager clipboardManager, String text, CharSequence charText, Matcher matcher) {
		if (PatchProxy.proxy(new Object[]{activity, clipboardManager, text, charText, matcher}, this, changeQuickRedirect, false, 42301, new Class[]{Activity.class, ClipboardManager.class, String.class, CharSequence.class, Matcher.class}, Void.TYPE).isSupported) {
			return;
		}
		if (activity != null) {
			if (activity.isFinishing()) {
				return;
			}
			if (activity.isDestroyed()) {
				return;
			}
			// An older popup still on screen is dismissed before its reference is replaced, so it
			// is not left showing with nothing pointing at it.
			if (clipboardDialog != null && clipboardDialog.isShowing()) {
				clipboardDialog.dismiss();
			}
			clipboardDialog = JoinShareRoomPopupWindow.create(activity, text);
			// Only a popup that is not yet showing gets its texts and a scheduled show: the
			// original clipboard text as the share text and the first matched run as the secret.
			if (!clipboardDialog.isShowing()) {
				clipboardDialog.setShareText(charText.toString());
				clipboardDialog.setSecret(matcher.group());
				View anchor = activity.findViewById(android.R.id.content);
				// Removing the previous delay runnable keeps at most one show posted on the
				// anchor.
				if (dialogRunnable != null) {
					anchor.removeCallbacks(dialogRunnable);
				}
				anchor.post(dialogRunnable = new ShowJoinDialogDelayRunnable(anchor, this));
			}

			// Replaces the clip with empty text under an empty label, so on the next resume the
			// reader stops at its empty-text check and the same share text does not prompt again.
			clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
		}
	}

	private void cancelPending(Activity activity) {
		if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 42302, new Class[]{Activity.class}, Void.TYPE).isSupported) {
			return;
		}
		// Removing the callbacks and clearing the runnables' references stops an old read or show
		// from running later and from holding the activity.
		if (activity != null) {
			if (activity.getWindow() != null) {
				if (clipboardReader != null) {
					activity.getWindow().getDecorView().removeCallbacks(clipboardReader);
					clipboardReader.clear();
					clipboardReader = null;
				}

			}
		}
		if (activity != null) {
			View anchor = activity.findViewById(android.R.id.content);
			if (anchor != null) {
				// cancel also takes the queued show task back out of DialogSortManager.
				if (dialogRunnable != null) {
					anchor.removeCallbacks(dialogRunnable);
					dialogRunnable.cancel();
					dialogRunnable = null;
				}

			}
		}
	}

	public void onDestroy(Activity activity) {
		if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 42303, new Class[]{Activity.class}, Void.TYPE).isSupported) {
			return;
		}

		cancelPending(activity);
		// The popup is dismissed only if it was created for this activity; the reference is
		// dropped either way.
		if (clipboardDialog != null && clipboardDialog.isShowing()) {
			if (clipboardDialog.getContentView().getContext() == activity) {
				clipboardDialog.dismiss();
			}
		}
		clipboardDialog = null;
	}

	/**
	 * Returns true only when a showing popup that belongs to this activity was dismissed; a popup
	 * for another activity is left alone and false is returned.
	 */
	public boolean dismissIfShowing(Activity activity) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 42304, new Class[]{Activity.class}, Boolean.TYPE);
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		if (clipboardDialog != null && clipboardDialog.isShowing()) {
			if (clipboardDialog.getContentView().getContext() == activity) {
				clipboardDialog.dismiss();
				clipboardDialog = null;
				return true;
			}
		}
		return false;
	}

	/**
	 * Posted to the decor view, it reads the clipboard once, hands any match to the helper, and
	 * then clears its references; every exit path calls clear().
	 */
	public static class ClipboardReadRunnable implements Runnable {
		public static ChangeQuickRedirect changeQuickRedirect;
		private Activity activity;
		private ShareRoomClipboardHelper helper;

		public ClipboardReadRunnable(Activity a, ShareRoomClipboardHelper helper) {
			activity = a;
			this.helper = helper;
		}

		public void run() {
			if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42306, new Class[0], Void.TYPE).isSupported) {
				return;
			}
			ClipData clipData = null;
			// The clipboard service comes from the application context in AppEnvironment, not from
			// the stored activity.
			ClipboardManager clipboardManager = (ClipboardManager) AppEnvironment.context.getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboardManager != null) {
				try {
					// A read that throws is treated like an empty clipboard.
					clipData = clipboardManager.getPrimaryClip();
				} catch (Exception e) {
				}
			}

			if (clipData == null || clipData.getItemCount() <= 0) {
				clear();
				return;
			}
			// Clips with a non-empty label are ignored, so only unlabelled text is checked.
			if (clipData.getDescription() != null && !TextUtils.isEmpty(clipData.getDescription().getLabel())) {
				clear();
				return;
			}
			CharSequence charText = clipData.getItemAt(0).getText();
			if (TextUtils.isEmpty(charText)) {
				clear();
				return;
			}
			// Line breaks and spaces are removed before matching, so a run split by them still
			// counts; for example, "x" and "y" on separate lines become "xy".
			String text = charText.toString().replaceAll("\n", "");
			text = text.replace(" ", "");
			// Matches ten consecutive characters from the listed character classes; find() returns
			// the first such run anywhere in the text.
			String v = "[[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]]{10}";
			java.util.regex.Pattern pattern = Pattern.compile(v);
			Matcher matcher = pattern.matcher(text);
			// With no match there is no popup, and the clipboard is left as it is.
			if (matcher.find()) {
				if (helper != null) {
					helper.showJoinDialog(activity, clipboardManager, text, charText, matcher);
				}
			}
			clear();
		}

		public void clear() {
			activity = null;
			helper = null;
		}
	}

	/**
	 * Show task queued in DialogSortManager: runTask shows the popup at the top of the anchor,
	 * onTaskComplete attaches the dismiss listener, and shouldRepeat reports whether the popup is
	 * still showing.
	 */
	public static class ShowJoinShareRoomDialogSortTaskRunnable extends DialogSortTaskRunnable {
		public static ChangeQuickRedirect changeQuickRedirect;
		private View anchorView;
		private ShareRoomClipboardHelper helper;

		public ShowJoinShareRoomDialogSortTaskRunnable(View anchorView, ShareRoomClipboardHelper helper, int priority) {
			super(priority);
			this.anchorView = anchorView;
			this.helper = helper;
		}


		@Override
		public void runTask() {
			if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42307, new Class[0], Void.TYPE).isSupported) {
				return;
			}
			// A cleared task has no anchor and shows nothing.
			if (anchorView == null) {
				return;
			}
			Context context = anchorView.getContext();
			// Only an Activity context is checked for finishing or destroyed; any other context
			// goes straight to showing the popup.
			if (context instanceof Activity) {
				Activity activity = (Activity) context;
				if (activity.isFinishing()) {
					return;
				}
				if (activity.isDestroyed()) {
					return;
				}
			}
			if (helper != null) {
				if (helper.clipboardDialog != null) {
					helper.clipboardDialog.showAtLocation(anchorView, Gravity.TOP, 0, 0);
				}
			}
		}


		@Override
		public void onTaskComplete() {
			if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42308, new Class[0], Void.TYPE).isSupported) {
				return;
			}
			if (helper != null) {
				if (helper.clipboardDialog != null) {
					// When the popup is dismissed, onDismissed cancels this task and resets
					// joinDialogPending.
					helper.clipboardDialog.setOnDismissListener(() -> onDismissed());
				}
			}
		}

		private void onDismissed() {
			if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42310, new Class[0], Void.TYPE).isSupported) {
				return;
			}
			cancel();
			if (helper != null) {
				helper.joinDialogPending = false;
			}
		}


		@Override
		public boolean shouldRepeat() {
			PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42309, new Class[0], Boolean.TYPE);
			if (result.isSupported) {
				return (Boolean) result.result;
			}
			// Returns false once the helper or the popup is gone, and true only while the popup is
			// showing.
			if (helper != null) {
				if (helper.clipboardDialog != null) {
					return helper.clipboardDialog.isShowing();
				}
			}
			return false;
		}


		public void clear() {
			anchorView = null;
			helper = null;
		}
	}

	/**
	 * Posted runnable that turns a matched clip into a queued show task; it keeps the task so that
	 * a later run or cancel can remove it from DialogSortManager.
	 */
	public static class ShowJoinDialogDelayRunnable implements Runnable {
		public static ChangeQuickRedirect changeQuickRedirect;
		private View anchorView;
		private ShareRoomClipboardHelper helper;
		private ShowJoinShareRoomDialogSortTaskRunnable task;

		public ShowJoinDialogDelayRunnable(View anchorView, ShareRoomClipboardHelper helper) {
			this.anchorView = anchorView;
			this.helper = helper;
		}

		public void run() {
			if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42311, new Class[0], Void.TYPE).isSupported) {
				return;
			}
			if (helper != null) {
				helper.joinDialogPending = true;
			}
			// Removing the previous task before enqueueing keeps at most one show task per
			// runnable in the queue.
			if (task != null) {
				DialogSortManager.getInstance().remove(task);
			}
			DialogSortManager.getInstance().enqueue(task = new ShowJoinShareRoomDialogSortTaskRunnable(anchorView, helper, 99));
			// The task now holds the helper and the anchor, so this runnable lets go of them; a
			// second run would queue a task with no anchor, which runTask ignores.
			helper = null;
			anchorView = null;
		}

		public void cancel() {
			if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 42312, new Class[0], Void.TYPE).isSupported) {
				return;
			}
			helper = null;
			anchorView = null;
			// The task is removed from the queue, and its anchor and helper are cleared, so
			// runTask shows nothing if it is called.
			if (task != null) {
				DialogSortManager.getInstance().remove(task);
				task.clear();
			}
		}
	}
}
