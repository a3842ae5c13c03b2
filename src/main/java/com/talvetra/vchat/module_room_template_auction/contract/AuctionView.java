/*
 * Callbacks an auction screen implements so other code can drive its loading, error and empty
 * states, member selection, refresh, dismissal and tip text.
 */
package com.talvetra.vchat.module_room_template_auction.contract;

import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;

public interface AuctionView {

     public void showLoading();

     public void setLoading(Boolean flag);

     public void onMemberSelected(Integer siteId, RoomMemberInfo info);

     public void showError(String error);

     public void showEmpty();

     public void onRefresh();

     public void dismissView();

     public String getAuctionTip(int size, String tip);
}
