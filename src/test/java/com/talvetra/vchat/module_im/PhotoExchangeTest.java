/*
 * Drives a photo-exchange reply from end to end in the chat with 20002. The run's inbox holds a
 * received exchange card. Tapping that card must launch the camera screen for a result, and the
 * result is handed back as a real JPEG path. The reply that appears in the chat adapter must reach
 * SENT and link to the card. The upload request must appear in the request log.
 */
package com.talvetra.vchat.module_im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;
import com.talvetra.vchat.chat.common.util.StoragePaths;
import com.talvetra.vchat.module_im.activity.ChatActivity;
import com.talvetra.vchat.module_im.adapter.ChatAdapter;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.entity.VchatMessageStatusType;
import com.talvetra.vchat.module_im.entity.VchatPhotoExchangeMessage;
import com.talvetra.vchat.module_im.entity.VchatUIMessage;
import com.talvetra.vchat.module_im.photoexchange.ChatPhotoExchangeCameraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * In the chat with 20002 (reached as ChatSendTest reaches it), a tap on the received photo-exchange card
 * (m-20002-93, the IM server's held message) opens the camera screen; the photo it hands back is uploaded (the API
 * stand-in names it exchange-1.jpg) and sent as a photo-exchange message (type 93) answering that card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_im.photoexchange"})
public class PhotoExchangeTest extends LoggedInApp {
    @Override
    protected String data() {
        return "photo-exchange.json";
    }

    @Before
    @Override
    public void up() throws Exception {
        // Both the inbox file and the device id are set before super.up(), so the base class's
        // setup already runs with this run's held message and an ANDROID_ID value in place.
        inbox("photo-exchange-inbox.json");
        // Gives the device an ANDROID_ID; LoveMatchTest notes that the IM auth carries this id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        super.up();
    }

    @Test
    public void tapOnReceivedCardTakesPhotoAndSendsItAsExchangeReply() throws Exception {
        // Reuses ChatSendTest's path into the chat with 20002, so this test starts where that one
        // does.
        ChatActivity chat = ChatSendTest.openChat();
        ChatAdapter adapter = (ChatAdapter) ((RecyclerView) chat.findViewById(R.id.xrv_chat_list)).getAdapter();
        // Picks the row holding the received card by its message id and clicks the card's
        // other-side status view, which is what starts the camera.
        ChatSendTest.row(chat, m -> "m-20002-93".equals(m.getMessageID())).findViewById(R.id.parent_exchange_status_other).performClick();

        // Null here would mean the tap launched nothing for a result.
        ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
        assertNotNull(camera);
        assertEquals(ChatPhotoExchangeCameraActivity.class.getName(), camera.intent.getComponent().getClassName());

        // what the camera screen hands back: the path of the photo it saved
        File photo = new File(StoragePaths.getSaveImageDir(), "taken.jpg");
        // A real 8×8 JPEG at quality 90 is written, so the path handed back points to an existing,
        // decodable file for the upload.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result is delivered against the camera's own intent, so the chat matches it to that
        // request. The path goes under the extra key the camera result uses.
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("chat_photo_exchange_camera_result_key", photo.getAbsolutePath()));

        VchatMessage[] sent = new VchatMessage[1];
        // The reply can show up before it is SENT, so each poll re-reads it and checks the status
        // too; the wait ends only on a sent reply.
        waitFor(() -> (sent[0] = reply(adapter)) != null && sent[0].getMessageStatusType() == VchatMessageStatusType.SENT);
        assertNotNull(sent[0]);
        assertEquals(VchatMessageStatusType.SENT, sent[0].getMessageStatusType());
        assertEquals("20002", sent[0].getToUserId());
        // The upload's file name becomes the guid on both the outer message and the nested
        // exchange message.
        assertEquals("exchange-1.jpg", sent[0].getGuid());
        VchatPhotoExchangeMessage exchange = sent[0].getPhotoExchangeServerMessage().getPhotoExchangeMessage();
        assertEquals("m-20002-93", exchange.getReplyMessageId());
        assertEquals("exchange-1.jpg", exchange.getGuid());
        assertEquals(photo.getAbsolutePath(), exchange.getFilePath());
        // isTake is compared as the number 1, which marks this exchange as a photo actually taken.
        assertEquals(1, exchange.isTake());
        assertTrue(requests().stream().anyMatch(r -> r.contains("/im/upload/image")));
    }

    // Returns the first type-93 message in the adapter that is not the received card itself, so
    // the original card is never mistaken for the reply. Returns null while no reply exists yet.
    private static VchatMessage reply(ChatAdapter adapter) {
        for (VchatUIMessage ui : adapter.getItems()) {
            VchatMessage m = ui.getMessage();
            if (m != null && m.getContentType() == 93 && !"m-20002-93".equals(m.getMessageID())) return m;
        }
        return null;
    }
}
