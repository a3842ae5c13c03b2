/*
 * Checks the auction room templates through the helpers of `RoomApp`. `serve` picks the answer
 * file, `joinRoom` opens the room with the given id, and `templatePanel` gives that room's panel.
 * Each test then checks the panel's texts, acts on the panel, waits with `waitFor`, and searches
 * the request lines from `requests()` for the endpoint path and the room id. `board` finds the
 * panel's own view of an id, skipping list rows that hold views of the same id.
 */
package com.talvetra.vchat.module_room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.R;
import com.talvetra.vchat.module_room.activity.RoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The auction templates: a room link joins the room whose join answer names the template's layout; the room
 * screen shows that layout's panel (its template table), which asks the server for the auction; the user's action on
 * the panel reaches the server with the user's choice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_room_template_backyard"})
public class RoomAuctionJobsTest extends RoomApp {
    /**
     * Backyard (layout 12): the panel asks for the room's backyard and shows its top bid message and empty seller seat;
     * a member taps the seat and confirms, which applies for the seller seat of that room.
     */
    @Test
    public void backyardSellerSeatApplies() throws Exception {
        serve("backyard-room.json");
        // The id joined must match the room in the answer file, because the request checks below
        // look for this id.
        RoomActivity room = joinRoom("r33b");
        View panel = templatePanel(room);
        // the stand-in logs the request before it answers: wait for the answer's bid message on the panel
        waitFor(() -> "Lin bid 520 on Host".contentEquals(((TextView) panel.findViewById(R.id.tv_sell_msg)).getText()));
        // The short idle lets the work posted after the answer finish before the request log is
        // read.
        idle(500);
        // A single request line must hold both the backyard info path and this room's id.
        assertTrue(requests().stream().anyMatch(l -> l.contains("/room/backyard/info") && l.contains("r33b")));

        assertEquals("Lin bid 520 on Host", ((TextView) panel.findViewById(R.id.tv_sell_msg)).getText().toString());
        assertEquals("虚位以待", ((TextView) panel.findViewById(R.id.tv_no_sellor_text)).getText().toString());
        panel.findViewById(R.id.iv_auction_add_sellor).performClick();
        // The seat tap opens a confirm dialog. The idle lets it show before it is looked up by its
        // fragment tag.
        idle(200);
        dialogView(room, "CommonConfirmDialog_applyAuctionV2SellerDialogTag").findViewById(R.id.common_confirm_dialog_confirm).performClick();
        waitFor(() -> requests().stream().anyMatch(l -> l.contains("/room/backyard/seller/apply")));
        // The apply request's body must carry this room's id in its `roomid` field, not just
        // mention it elsewhere.
        assertTrue(requests().stream().anyMatch(l -> l.contains("/room/backyard/seller/apply") && l.contains("\"roomid\":\"r33b\"")));
    }

    /**
     * Auction v1 (layout 3): the join answer's auction puts the user on the seller seat while the bidding runs; the
     * panel shows the bid button, the bidder list from the auction and the seller's apply button, whose tap applies for
     * the seller seat of that room.
     */
    @Test
    public void auctionV1ShowsAndSellerApplies() throws Exception {
        serve("auction-v1-room.json");
        RoomActivity room = joinRoom("r33a");
        View panel = templatePanel(room);
        // Gives the panel time to bind the auction from the join answer before its texts are read.
        idle(300);

        // `board` is used because `findViewById` searches depth first and could return a buyer
        // row's view of the same id.
        assertEquals("点击抢拍", ((TextView) board(panel, R.id.tv_auction_big_state)).getText().toString());
        // A row of the guest list must show the bidder from the auction.
        assertTrue(findText(panel.findViewById(R.id.rlv_auction_guest), "Mia") != null);
        TextView apply = (TextView) board(panel, R.id.tv_auction_apply_or_end);
        assertEquals("申请", apply.getText().toString());
        apply.performClick();
        waitFor(() -> requests().stream().anyMatch(l -> l.contains("/auction/seller/apply")));
        assertTrue(requests().stream().anyMatch(l -> l.contains("/auction/seller/apply") && l.contains("r33a")));
    }

    /** The panel's own view of the id (its buyer rows hold views of the same ids). */
    private static View board(View panel, int id) {
        if (panel.getId() == id) {
            return panel;
        }
        // A `RecyclerView` subtree is skipped, so a match can only come from the panel's own
        // views. A leaf that does not match gives null.
        if (!(panel instanceof ViewGroup) || panel instanceof RecyclerView) {
            return null;
        }
        // Children are searched in order, and the first match found is returned.
        for (int i = 0; i < ((ViewGroup) panel).getChildCount(); i++) {
            View found = board(((ViewGroup) panel).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        // Null when the panel has no such view, so the caller's `getText` would then throw.
        return null;
    }
}
