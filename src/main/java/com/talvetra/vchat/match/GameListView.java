/*
 * MVP view contract that receives the game list, a list of GameListItem wrapped in VchatResponse.
 */
package com.talvetra.vchat.match;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.match.bean.GameListItem;

import java.util.List;

import kotlin.Metadata;

@Metadata
public interface GameListView extends MvpView {
    void onGameListLoaded(VchatResponse<List<GameListItem>> response);
}
