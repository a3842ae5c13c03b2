/*
 * Defines the MVP contract for the soul-match entice flow: a view that receives entice and
 * behave-close responses, and an abstract presenter base bound to that view and to any
 * SoulMatchEnticeModel.
 */
package com.talvetra.vchat.match.soulmatch;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.framework.basemvp.BasePresenter;
import com.talvetra.vchat.framework.basemvp.MvpPresenter;
import com.talvetra.vchat.match.model.response.SoulBehaveCloseResponse;
import com.talvetra.vchat.match.model.response.SoulMatchEnticeResponse;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class SoulMatchEnticeContract {

    @Metadata
    public interface SoulMatchEnticeView extends MvpPresenter {

        void onEnticeResult(VchatResponse<SoulMatchEnticeResponse> response);

        void onBehaveCloseResult(VchatResponse<SoulBehaveCloseResponse> response);
    }


    /**
     * Declares only the static redirect hook; concrete subclasses provide every request and
     * response path.
     */
    @Metadata
    public static abstract class SoulMatchEnticePresenter<M extends SoulMatchEnticeModel> extends BasePresenter<M, SoulMatchEnticeView> {
        public static ChangeQuickRedirect changeQuickRedirect;
    }
}
