/*
 * Cases across room templates, each serving its data file before joining by link. They cover the
 * KTV song demand and queue with the background music, a game panel, wedding seats with the choice
 * and the host's announce, the blind date choice, an eight-mic seat apply, and a manager's seat
 * card with mute and gift. joinRoom is overridden to assert that RoomStateManager holds the joined
 * id, so every case checks this first. Room messages go straight to RoomMessageDispatcher and the
 * main looper is idled after each one. Dialogs are reached through their fragment tags.
 */
package com.talvetra.vchat.module_room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.talvetra.vchat.R;
import com.talvetra.vchat.bb.common.entity.OtherUserProfileBean;
import com.talvetra.vchat.module_room.activity.RoomActivity;
import com.talvetra.vchat.module_room.music.player.MusicPlayer;
import com.talvetra.vchat.module_room.profile.OtherUserProfileDialogFragment;
import com.talvetra.vchat.roomlink.room.RoomMessageDispatcher;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Of a logged-in app: a room link (goto_join_room) joins the room whose join answer names the
 * template, the room screen opens, and the room's template table (RoomModeList) gives the panel of that layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_room.sud_game", "com.dorviria.proxy"})
public class RoomTemplateJobsTest extends RoomApp {
    /**
     * The KTV room's play layout asks for a song; its order-song button opens the room's song menu, which lists
     * the songs of its first chart; picking one and confirming asks the server for it; the queue then shows the picked
     * song; the background music player follows the room's music messages.
     */
    @Test
    public void ktvPickedSongIsDemandedAndQueued() throws Exception {
        serve("ktv-room.json");
        RoomActivity room = joinRoom("r31");
        // The demand button is tapped right after the join, without waiting.
        room.findViewById(R.id.room_ktv_demand_start_btn).performClick();
        View[] song = new View[1];
        // firstSong gives null until the song menu's Dialog exists and a shown song list has rows.
        assertWait(() -> (song[0] = firstSong(room)) != null);
        assertEquals("Moon River", ((TextView) song[0].findViewById(R.id.listitem_song_name)).getText().toString());

        song[0].performClick();
        // The idle lets the tap show its confirm dialog before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive_halert).performClick();
        // The demand request must carry song s1 and room r31 in the same line.
        assertWait(() -> requests().stream().anyMatch(l -> l.contains("/ktv/song/demand") && l.contains("\"songid\":\"s1\"")
                && l.contains("r31")));

        // the room's channel tells the room that its song queue changed; the menu's "selected" count opens the queue
        roomMessage("{\"eventType\":\"ktvMenuRefresh\"}");
        // songMenus fills only after the refresh message has been handled, and it must be
        // non-empty before the selected count is tapped.
        assertWait(() -> RoomStateManager.getInstance().songMenus != null && !RoomStateManager.getInstance().songMenus.isEmpty());
        menu(room).findViewById(R.id.commend_selected).performClick();
        // The search starts at the queue view, so the row comes from a shown ktv_rlv list inside
        // it.
        assertWait(() -> (song[0] = firstSong(menu(room).findViewById(R.id.ktv_order_list))) != null);
        assertEquals("Moon River", ((TextView) song[0].findViewById(R.id.order_song_name)).getText().toString());
        assertEquals("Lin", ((TextView) song[0].findViewById(R.id.order_song_singer)).getText().toString());
        assertTrue(requests().stream().anyMatch(l -> l.contains("/ktv/menu/lists") && l.contains("r31")));

        // the room's background music: musicChange sets the player on the album's playing song, musicClose stops it
        roomMessage("{\"eventType\":\"musicChange\",\"music\":{\"albumid\":\"a1\",\"play_list\":"
                + "[{\"songid\":\"b0\",\"status\":\"0\"},{\"songid\":\"b1\",\"name\":\"Sunny\",\"status\":\"1\"}]}}");
        // Asserted at once without waiting, because roomMessage has already idled the main looper.
        assertTrue(MusicPlayer.getInstance().isPlayingSong("b1"));
        roomMessage("{\"eventType\":\"musicClose\"}");
        assertFalse(MusicPlayer.getInstance().isPlayingSong("b1"));
    }

    /** A room message as the room's message channel hands it on. */
    private static void roomMessage(String json) {
        // Dispatching and then idling runs the handlers' posted work before the caller checks its
        // results.
        RoomMessageDispatcher.dispatchMessage(new Gson().fromJson(json, RoomMessage.class), null, false, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The song menu's window. */
    private static View menu(RoomActivity room) {
        // Callers use this only once the menu is open, since a missing fragment or Dialog throws
        // NullPointerException here.
        return ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag("KTVSongMenuFragment"))
                .getDialog().getWindow().getDecorView();
    }

    /**
     * The game room's panel opens; the room's game change message makes it ask the API for the game's login
     * code and tell the user no game loads.
     */
    @Test
    public void sudGamePanelReportsNoGame() throws Exception {
        serve("sud-game.json");
        templatePanel(joinRoom("r35"));

        roomMessage("{\"eventType\":\"subGameChange\",\"miniGameId\":\"1468434504892882946\"}");
        // The toast must name the very game id sent in the message.
        assertWait(() -> "game 1468434504892882946 not found".equals(ShadowToast.getTextOfLatestToast()));
        // The request lines are joined into one string, so the path may appear in any line.
        assertTrue(String.join("\n", requests()).contains("/game/getCode"));
    }

    /**
     * The wedding room's panel (layout 13) asks for the wedding's state and shows its stages with the current
     * one selected and eight seats, the member on mic 2 on the first; tapping the third, empty seat and confirming
     * applies for mic 4.
     */
    @Test
    public void weddingPanelAppliesForTappedSeat() throws Exception {
        serve("wedding-room.json");
        View panel = templatePanel(joinRoom("r13"));
        ViewGroup steps = panel.findViewById(R.id.rlv_unfold_step);
        ViewGroup seats = panel.findViewById(R.id.rlv_circle_member);
        // Four stage rows and eight seats must be bound before they are read.
        assertWait(() -> steps.getChildCount() == 4 && seats.getChildCount() == 8);
        // Child 1 is the second stage row, and being selected marks it as the current stage.
        assertTrue(((TextView) steps.getChildAt(1).findViewById(R.id.tv_step_name)).isSelected());
        // The first seat's row keeps its user id as a tag under blind_date_v2_avatar_item_user_id.
        assertEquals("10003", seats.getChildAt(0).getTag(R.id.blind_date_v2_avatar_item_user_id));
        assertTrue(requests().stream().anyMatch(l -> l.contains("/marryv2/info") && l.contains("r13")));

        // Child 2 is the third seat, and the apply expects mic 4, so this panel maps seat index i
        // to mic i + 2.
        seats.getChildAt(2).findViewById(R.id.iv_invite_member).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive_halert).performClick();
        assertWait(() -> requests().stream().anyMatch(l -> l.contains("\"/room/mic/apply\"")
                && l.contains("\"roomid\":\"r13\"") && l.contains("\"number\":\"4\"")));
    }

    /**
     * In the wedding's choose stage a guest on a seat taps the portrait of another seat's user, which shows the
     * choose mark, and the choice goes to the server with that user's id.
     */
    @Test
    public void weddingGuestChoosesSeatUser() throws Exception {
        serve("wedding-choose.json");
        View panel = templatePanel(joinRoom("r13"));
        ViewGroup seats = panel.findViewById(R.id.rlv_circle_member);
        // The first seat must show the choose mark and the second must not.
        assertWait(() -> seats.getChildCount() == 8 && seats.getChildAt(0).findViewById(R.id.iv_member_selected).isShown());
        assertFalse(seats.getChildAt(1).findViewById(R.id.iv_member_selected).isShown());

        // The avatar tapped belongs to the first seat, whose user 10003 is expected as remoteId.
        seats.getChildAt(0).findViewById(R.id.on_mic_user_avatar_iv).performClick();
        assertWait(() -> requests().stream().anyMatch(l -> l.contains("\"/marryv2/user/select\"")
                && l.contains("\"roomId\":\"r13\"") && l.contains("\"remoteId\":\"10003\"")));
    }

    /**
     * The blind date room (layout 4) in its choose stage shows the seats of the room's join answer; a member on
     * a seat taps another seat user's tag, which sends that user as the choice.
     */
    @Test
    public void blindDateMemberChoosesSeatUser() throws Exception {
        serve("blind-date-room.json");
        View panel = templatePanel(joinRoom("r4"));
        RecyclerView steps = panel.findViewById(R.id.rlv_fold_step);
        // The seats are searched inside the first stage's container, not in the whole panel.
        RecyclerView seats = panel.findViewById(R.id.fl_step_1_container_view).findViewById(R.id.rlv_circle_member);
        // Two stage rows and four seats must be bound first.
        assertWait(() -> steps.getChildCount() == 2 && seats.getChildCount() == 4);
        TextView stage = steps.getChildAt(1).findViewById(R.id.tv_step_name);
        assertEquals("Choose", stage.getText().toString());
        assertTrue(stage.isSelected());
        assertEquals("10003", seats.getChildAt(0).getTag(R.id.blind_date_avatar_item_user_id));

        // The tap goes to the name tag of the first seat, whose user 10003 is expected as
        // remoteid.
        seats.getChildAt(0).findViewById(R.id.tv_name_title).performClick();
        assertWait(() -> requests().stream().anyMatch(l -> l.contains("\"/marry/behave/choose\"")
                && l.contains("\"roomid\":\"r4\"") && l.contains("\"remoteid\":\"10003\"")));
    }

    /**
     * The wedding's host, in the choose stage with no mutual choice, announces; the server answers that the
     * round cannot go on (431), and confirming the dialog that tells so ends the round.
     */
    @Test
    public void weddingHostAnnounceWithNoPairEndsRound() throws Exception {
        serve("wedding-host.json");
        RoomActivity room = joinRoom("r13");
        View panel = templatePanel(room);
        TextView next = panel.findViewById(R.id.tv_next_stage);
        // The next-stage button shows 公布 for the host in the choose stage.
        assertWait(() -> "公布".contentEquals(next.getText()));
        assertEquals("当前无人互选", ((TextView) panel.findViewById(R.id.tv_relation_form)).getText().toString());

        next.performClick();
        DialogFragment[] dialog = new DialogFragment[1];
        // Both the fragment under this tag and its Dialog must exist before the dialog is read.
        assertWait(() -> (dialog[0] = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("CommonConfirmDialog_nextStepDialog")) != null
                && dialog[0].getDialog() != null);
        // The switch-stage request is checked once the dialog shows, before it is confirmed.
        assertTrue(requests().stream().anyMatch(l -> l.contains("\"/marryv2/switch/stage\"") && l.contains("r13")));
        dialog[0].getDialog().findViewById(R.id.common_confirm_dialog_confirm).performClick();
        // Confirming the dialog is what sends the finish request for r13.
        assertWait(() -> requests().stream().anyMatch(l -> l.contains("\"/marryv2/finish\"") && l.contains("r13")));
    }

    /**
     * The eight-mic panel of the room; tapping its fourth, empty seat applies for mic number 4 and tells the
     * user.
     */
    @Test
    public void eightMicEmptySeatAppliesForIt() throws Exception {
        serve("pk-room.json");
        RoomActivity room = joinRoom("r34");
        RecyclerView seats = templatePanel(room).findViewById(R.id.room_member_on_mic_recycler_view);
        assertWait(() -> seats.getChildCount() == 8);
        // The row itself takes the tap; child 3 is the fourth seat, and number 4 is expected, so
        // seat index i maps to mic i + 1 here.
        seats.getChildAt(3).performClick();
        assertWait(() -> requests().stream().anyMatch(l -> l.contains("\"/room/mic/apply\"")
                && l.contains("\"roomid\":\"r34\"") && l.contains("\"number\":\"4\"")));
        // The toast is read once the apply request has been seen.
        assertEquals("申请成功，主持人同意后即可上麦聊天", ShadowToast.getTextOfLatestToast());
    }

    /** A room manager opens a seat user's card from the eight-mic panel and turns that user's mic off. */
    @Test
    public void managerMutesSeatUserFromCard() throws Exception {
        RoomActivity room = openSeatUsersCard();
        View[] mute = new View[1];
        // cardButton gives null until the card is open and a page holds the button bound to user
        // 10003, and the button must also be shown.
        assertWait(() -> (mute[0] = cardButton(room, R.id.owner_manager_btn_mic_mute, "10003")) != null && mute[0].isShown());
        mute[0].performClick();
        // "switch":"1" and remoteid 10003 must sit in the same mute request line.
        assertWait(() -> requests().stream().anyMatch(l -> l.contains("\"/room/mic/mute\"") && l.contains("\"roomid\":\"r27\"")
                && l.contains("\"switch\":\"1\"") && l.contains("\"remoteid\":\"10003\"")));
    }

    /** With the gift send: a seat user's card; its send-gift button opens the room's gift panel, whose gift goes to that user only. */
    @Test
    public void cardSendGiftOpensGiftPanelForItsUser() throws Exception {
        RoomActivity room = openSeatUsersCard();
        View[] send = new View[1];
        assertWait(() -> (send[0] = cardButton(room, R.id.tv_card_send_gift_owner, "10003")) != null && send[0].isShown());
        send[0].performClick();

        View[] rose = new View[1];
        // The gift panel is the dialog under the tag RoomGiftPanelWindowV2, searched for the Rose
        // label.
        assertWait(() -> (rose[0] = findText(dialogView(room, "RoomGiftPanelWindowV2"), "Rose")) != null);
        clickableParent(rose[0]).performClick();
        // The idle lets the gift selection's posted work run before the send button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        dialogView(room, "RoomGiftPanelWindowV2").findViewById(R.id.tv_gift_send).performClick();
        assertWait(() -> requests().stream().anyMatch(l -> l.contains("\"/v1/vgift/service/sendGift\"") && l.contains("\"gift_id\":\"501\"")
                && l.contains("\"remote_id\":\"10003\"") && l.contains("\"scene_id\":\"r27\"")));
        // No gift request may name 10002, so the gift went only to the card's user.
        assertFalse(requests().stream().anyMatch(l -> l.contains("\"/v1/vgift/service/sendGift\"") && l.contains("\"remote_id\":\"10002\"")));
    }

    /** The manager's eight-mic room (app config: the new card), whose second seat's user's card is opened. */
    private RoomActivity openSeatUsersCard() throws Exception {
        serve("room-manager.json");
        start();
        RoomActivity room = joinRoom("r27");
        RecyclerView seats = templatePanel(room).findViewById(R.id.room_member_on_mic_recycler_view);
        assertWait(() -> seats.getChildCount() == 8);
        // Child 1 is the second seat, whose user 10003 the callers look for on the card.
        seats.getChildAt(1).performClick();
        return room;
    }

    /** The card page's view of this id whose user is user (null: none). */
    private static View cardButton(RoomActivity room, int id, String user) {
        // Walks the pages of the card's view pager and returns the first button of this id whose
        // tagged bean is an OtherUserProfileBean with a matching userid; a button without a bean,
        // or bound to another user, is passed over.
        View card = cardView(room);
        ViewGroup pager = card == null ? null : card.findViewById(R.id.other_profile_view_pager);
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(id);
            Object bean = button == null ? null : button.getTag(R.id.other_profile_item_bean);
            if (bean instanceof OtherUserProfileBean && user.equals(((OtherUserProfileBean) bean).userid)) {
                return button;
            }
        }
        return null;
    }

    /** The window of the room card that is open (null: none). */
    private static View cardView(RoomActivity room) {
        // The instanceof check also covers a missing fragment, since null is no instance of any
        // type.
        Fragment card = room.getSupportFragmentManager().findFragmentByTag("OtherUserProfileDialogFragment");
        return card instanceof OtherUserProfileDialogFragment && ((DialogFragment) card).getDialog() != null
                ? ((DialogFragment) card).getDialog().getWindow().getDecorView() : null;
    }

    /** The room joined by its link, which the room's state then holds. */
    @Override
    protected RoomActivity joinRoom(String roomId) throws InterruptedException {
        // The base class joins the room; the state check then runs in every case that joins a room
        // in this class.
        RoomActivity room = super.joinRoom(roomId);
        assertEquals(roomId, RoomStateManager.getInstance().roomId);
        return room;
    }

    /** The first song row that the song menu shows. */
    private static View firstSong(RoomActivity room) {
        // Null while the menu fragment or its Dialog is missing, so polling callers keep waiting.
        Fragment menu = room.getSupportFragmentManager().findFragmentByTag("KTVSongMenuFragment");
        Dialog dialog = menu == null ? null : ((DialogFragment) menu).getDialog();
        return dialog == null ? null : firstSong(dialog.getWindow().getDecorView());
    }

    private static View firstSong(View view) {
        // Searches depth-first in child order and returns the first row of the first ktv_rlv that
        // is shown and has rows. isShown is false when any ancestor is hidden, so lists in hidden
        // tabs are passed over, and an empty list lets the search go on to later views.
        if (view.getId() == R.id.ktv_rlv && view.isShown() && ((ViewGroup) view).getChildCount() > 0) {
            return ((ViewGroup) view).getChildAt(0);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstSong(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // Waits, then asserts the condition once more, so a timeout fails the case.
    private static void assertWait(BooleanSupplier done) throws InterruptedException {
        waitFor(done);
        assertTrue(done.getAsBoolean());
    }
}
