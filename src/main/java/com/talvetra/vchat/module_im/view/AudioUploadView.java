/*
 * Callback contract for an audio message upload: one method receives the server response together
 * with its message, and the other receives a message that is ready.
 */
package com.talvetra.vchat.module_im.view;

import com.talvetra.vchat.app.common.api.response.AudioUploadResponse;
import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_im.entity.VchatUIMessage;

public interface AudioUploadView extends BaseView {
    void onAudioUploaded(VchatResponse<AudioUploadResponse> response, VchatUIMessage message);
    void onAudioMessageReady(VchatUIMessage message);
}
