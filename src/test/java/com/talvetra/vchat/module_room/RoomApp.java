package com.talvetra.vchat.module_room;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.module_room.activity.RoomActivity;
import com.talvetra.vchat.module_room_template_base.RoomGridMemberLayout;
import com.talvetra.vchat.module_room_template_base.RoomPanelController;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.web.activity.DeepLinkActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * A logged-in app in a voice room, opened as a user opens it by the room's link: the goto_join_room deep link, the
 * join request it sends, then the room screen that the join starts. The room is left after each test.
 */
public abstract class RoomApp extends LoggedInApp {
    @After
    public void leave() {
        // The room is torn down through a static call, so it can outlive its screen. Without this,
        // the next test would start inside this test's room.
        RoomActivity.destroyRoom(false);
    }

    /** Opens the room as its link does: the join request, then the screen that the join starts. */
    protected RoomActivity joinRoom(String roomId) throws InterruptedException {
        return joinRoomScreen(roomId).get();
    }

    /** {@link #joinRoom}, giving the room screen's controller (to pause, stop and destroy it as the system does). */
    protected ActivityController<RoomActivity> joinRoomScreen(String roomId) throws InterruptedException {
        // prm is a JSON string nested inside JSON. toJson quotes and escapes it, giving
        // "prm":"{\"roomId\":\"r25\",\"source\":\"link\"}".
        String prm = "{\"roomId\":\"" + roomId + "\",\"source\":\"link\"}";
        // Uri.encode keeps the JSON's braces and quotes intact in the goto query value.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vchat://app/android-app?goto="
                + Uri.encode("{\"m\":{\"a\":\"goto_join_room\",\"prm\":" + new Gson().toJson(prm) + "}}")));
        // The class is set directly, so the link reaches DeepLinkActivity without intent
        // resolution.
        link.setClass(RuntimeEnvironment.getApplication(), DeepLinkActivity.class);
        Robolectric.buildActivity(DeepLinkActivity.class, link).setup();
        Intent[] room = new Intent[1];
        waitFor(() -> {
            // Every started activity is drained, because the link may start others too. The last
            // room intent found wins.
            for (Intent next; (next = started()) != null; ) {
                if (next.getComponent() != null && RoomActivity.class.getName().equals(next.getComponent().getClassName())) {
                    room[0] = next;
                }
            }
            return room[0] != null;
        });
        assertNotNull("the room link started no room screen", room[0]);
        // The join request must already have gone out before the room screen is built.
        assertTrue(requests().stream().anyMatch(l -> l.contains("\"/room/behave/join\"") && l.contains(roomId)));
        // The screen is built from the intent the join started, so it carries the join's extras.
        ActivityController<RoomActivity> screen = Robolectric.buildActivity(RoomActivity.class, room[0]).setup();
        // the window attaches its views on its first frame
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return screen;
    }

    /** The shown text view under view (null: none) whose text is text. */
    protected static View findText(View view, String text) {
        if (view == null) {
            return null;
        }
        // Only shown views count. contentEquals compares characters, so styled text still matches
        // plain text.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // The search is depth-first and returns the first match in child order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view, or its nearest parent, that has a click listener: what a tap on the view reaches. */
    protected static View clickableParent(View view) {
        // A view with its own listener is returned as is. If no ancestor has a listener, the
        // topmost view is returned.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The view of the dialog fragment the activity shows under the tag (its dialog's window, else its view). */
    protected static View dialogView(FragmentActivity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        Dialog dialog = fragment == null ? null : fragment.getDialog();
        // For a shown dialog this is its window's decor view. A fragment without a dialog gives
        // its own view, and no fragment under the tag gives null.
        return dialog == null ? (fragment == null ? null : fragment.getView()) : dialog.getWindow().getDecorView();
    }

    /** The panel that the room screen shows for its layout (the room's template table). */
    protected static View templatePanel(RoomActivity room) {
        RoomGridMemberLayout grid = room.findViewById(R.id.room_grid_member_layout);
        for (RoomGridMemberLayout.RoomPanelTemplate template : RoomGridMemberLayout.RoomPanelTemplate.values()) {
            // The layout in the room state comes from the join answer and selects the template.
            if (template.getLayout() == RoomStateManager.getInstance().getLayout()) {
                RoomPanelController controller = grid.findPanelConfig(template);
                assertNotNull(controller.getPanel());
                return controller.getPanel().getRealPanelView();
            }
        }
        // The join answer gave a layout that no template in the table handles.
        throw new AssertionError("no panel for layout " + RoomStateManager.getInstance().getLayout());
    }
}
