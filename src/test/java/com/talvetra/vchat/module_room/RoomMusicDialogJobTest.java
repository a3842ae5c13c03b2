package com.talvetra.vchat.module_room;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talvetra.vchat.module_room.widget.popupwindow.MusicPlayerDialog;
import com.talvetra.vchat.web.activity.DeepLinkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The room's background music setting (goto_room_bgm_change) in a room opened by its link (data room-bgm.json): the
 * room screen opens the music dialog, which lists the albums of the room's album answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_room.widget.popupwindow", "com.talvetra.vchat.module_room.music.test"})
public class RoomMusicDialogJobTest extends RoomApp {
    @Override
    protected String data() {
        return "room-bgm.json";
    }

    @Test
    public void bgmGotoOpensMusicDialogWithAlbums() throws Exception {
        // The room is joined first: the goto acts on the current room, and the album request must
        // carry r31.
        joinRoom("r31");
        // The goto is a JSON object whose "prm" is itself a JSON string; Uri.encode keeps its
        // braces and quotes intact in the query.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vchat://app/android-app?goto="
                + Uri.encode("{\"m\":{\"a\":\"goto_room_bgm_change\",\"prm\":\"{}\"}}")));
        // An explicit class lets Robolectric build DeepLinkActivity directly instead of resolving
        // the vchat scheme.
        link.setClass(RuntimeEnvironment.getApplication(), DeepLinkActivity.class);
        Robolectric.buildActivity(DeepLinkActivity.class, link).setup();
        Dialog[] music = new Dialog[1];
        // Another dialog can be the latest until the music dialog opens, so both its type and a
        // listed album are polled.
        waitFor(() -> (music[0] = ShadowDialog.getLatestDialog()) instanceof MusicPlayerDialog && shown(music[0], "Rain Piano") != null);
        assertTrue(music[0] instanceof MusicPlayerDialog);
        assertTrue(requests().stream().anyMatch(l -> l.contains("\"/music/album/lists\"") && l.contains("\"roomid\":\"r31\"")));
        assertNotNull(shown(music[0], "Night Jazz"));
        assertNotNull(shown(music[0], "Rain Piano"));
    }

    /** The shown text view of the dialog, laid out on a screen, whose text is text. */
    private static View shown(Dialog dialog, String text) {
        View screen = dialog.getWindow().getDecorView();
        // Laid out at a fixed screen size before searching, so the album list has its rows.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        return findText(screen, text);
    }
}
