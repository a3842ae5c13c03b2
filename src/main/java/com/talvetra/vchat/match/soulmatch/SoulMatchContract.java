/*
 * Groups the MVP contract types for the soul-match feature. The model produces a resonance request
 * as an Observable. The view receives six kinds of wrapped server responses: resonance, follow
 * toggle, cancel, report, behave-close and join-client. The abstract presenter base ties any such
 * model to that view through BasePresenter's two type parameters.
 */
package com.talvetra.vchat.match.soulmatch;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse;
import com.talvetra.vchat.framework.basemvp.BasePresenter;
import com.talvetra.vchat.framework.basemvp.MvpMarker;
import com.talvetra.vchat.framework.basemvp.MvpPresenter;
import com.talvetra.vchat.match.model.response.SoulBehaveCloseResponse;
import com.talvetra.vchat.match.model.response.SoulMatchJoinClientResponse;
import com.talvetra.vchat.match.model.response.SoulMatchResonanceResponse;
import com.meituan.robust.ChangeQuickRedirect;

import io.reactivex.Observable;

import kotlin.Metadata;

@Metadata
public final class SoulMatchContract {

    @Metadata
    public interface SoulMatchModel extends MvpMarker {
        /**
         * Takes action, keyword, input and time as strings and returns the wrapped resonance
         * response as an Observable, leaving it to the caller to subscribe and choose threads.
         */
        Observable<VchatResponse<SoulMatchResonanceResponse>> requestResonance(String action, String keyword, String input, String time);
    }

    @Metadata
    public interface SoulMatchView extends MvpPresenter {

        void onResonanceResult(VchatResponse<SoulMatchResonanceResponse> response);

        void onFollowToggleResult(VchatResponse<FollowToggleResponse> response);

        void onCancelResult(VchatResponse<Object> response);

        void onReportResult(VchatResponse<Object> response);

        void onBehaveCloseResult(VchatResponse<SoulBehaveCloseResponse> response);

        void onJoinClientResult(VchatResponse<SoulMatchJoinClientResponse> response);
    }


    /**
     * Fixes BasePresenter's view type to SoulMatchView and leaves the model type open to any
     * SoulMatchModel; it adds only the static redirect hook, so subclasses supply all behavior.
     */
    @Metadata
    public static abstract class SoulMatchPresenter2<M extends SoulMatchModel> extends BasePresenter<M, SoulMatchView> {
        public static ChangeQuickRedirect changeQuickRedirect;
    }
}
