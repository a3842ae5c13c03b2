/*
 * Callback interface for a voice sonic play reply, which arrives as a bare payload without a
 * VchatResponse envelope.
 */
package com.talvetra.vchat.match.mvp.presenter;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.match.model.response.VoiceSonicPlayResponse;

public interface VoiceSonicView extends BaseView{

        void onVoiceSonicPlay(VoiceSonicPlayResponse vchatResponse);

}
