package com.talvetra.vchat.module_room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.talvetra.vchat.R;
import com.talvetra.vchat.module_room.activity.RoomActivity;
import com.talvetra.vchat.module_room_template_base.RoomModeList;
import com.talvetra.vchat.module_room_template_base.RoomPanelController;
import com.talvetra.vchat.roomlink.room.RoomStateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 33, the auction templates: a room link joins the room whose join answer names the template's layout; the room's
 * template table gives that layout's panel, which asks the server for the auction; the user's action on the panel
 * reaches the server with the user's choice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_room_template_backyard"})
public class RoomAuctionJobsTest extends RoomApp {
    /**
     * Backyard (layout 12): the panel asks for the room's backyard and shows its top bid message and empty seller seat; a member taps the seat
     * and confirms, which applies for the seller seat of that room.
     */
    @Test
    public void backyardSellerSeatApplies() throws Exception {
        serve("backyard-room.json");
        RoomActivity room = joinRoom("r33b");
        View panel = showTemplatePanel(room);
        waitFor(() -> requests().stream().anyMatch(l -> l.contains("/room/backyard/info") && l.contains("r33b")));
        idle(500);

        assertEquals("Lin bid 520 on Host", ((TextView) panel.findViewById(R.id.tv_sell_msg)).getText().toString());
        assertEquals("虚位以待", ((TextView) panel.findViewById(R.id.tv_no_sellor_text)).getText().toString());
        panel.findViewById(R.id.iv_auction_add_sellor).performClick();
        idle(200);
        dialogView(room, "CommonConfirmDialog_applyAuctionV2SellerDialogTag").findViewById(R.id.common_confirm_dialog_confirm).performClick();
        waitFor(() -> requests().stream().anyMatch(l -> l.contains("/room/backyard/seller/apply")));
        assertTrue(requests().stream().anyMatch(l -> l.contains("/room/backyard/seller/apply") && l.contains("\"roomid\":\"r33b\"")));
    }

    /** The panel of the room's layout, from the room's template table, shown in the room's content. */
    private View showTemplatePanel(RoomActivity room) {
        for (RoomPanelController controller : new RoomModeList().getModes()) {
            if (controller.getTemplate().getLayout() == RoomStateManager.getInstance().getLayout()) {
                ViewStub stub = new ViewStub(room, controller.getLayoutId());
                room.contentFrame.addView(stub);
                controller.setViewStub(stub);
                controller.setPanelVisible(true);
                assertNotNull(controller.getPanel());
                shadowOf(Looper.getMainLooper()).idle();
                return controller.getPanel().getRealPanelView();
            }
        }
        throw new AssertionError("no panel for layout " + RoomStateManager.getInstance().getLayout());
    }
}
