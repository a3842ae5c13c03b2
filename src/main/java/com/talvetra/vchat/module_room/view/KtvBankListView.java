/*
 * Declares callbacks for a KTV bank list: the loaded list of bank entries, and a refresh signal
 * that carries no data.
 */
package com.talvetra.vchat.module_room.view;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.roomlink.room.api.response.KTVResponse;

import java.util.List;

import kotlin.Metadata;

@Metadata
public interface KtvBankListView extends BaseView {
    void onBankListLoaded(List<KTVResponse.BankListResponse> bankListResponses);

    void onBankRefreshed();
}
