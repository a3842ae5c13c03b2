/*
 * Declares the callbacks of a room auction view: the auction's end, candidate loads and changes, a
 * bid's result with its price, closing, the bidder list, other auction actions and seller info.
 */
package com.talvetra.vchat.module_room.view;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.entity.RoomOverResponse;
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionSellerResponse;
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2CandidateResponse;

import java.util.List;

public interface RoomAuctionView extends BaseView {
    void onAuctionOver(VchatResponse<RoomOverResponse> response);

    /**
     * Candidate changes and candidate loads both deliver the bare response, not a VchatResponse
     * wrapper.
     */
    void onCandidateChanged(AuctionV2CandidateResponse response);

    /**
     * The bid price string is handed back beside the untyped response.
     */
    void onAuctionBidDone(VchatResponse<Object> response, String price);

    void onAuctionClosed();

    void onBidderListLoaded(List<BaseProfileNoCompanionResponse.Profile> profiles);

    void onAuctionActionDone(VchatResponse<Object> response);

    void onSellerInfoLoaded(VchatResponse<RoomAuctionSellerResponse> response);

    void onCandidateLoaded(AuctionV2CandidateResponse response);
}
