/*
 * Declares a Retrofit service with one method: it posts to the game/list path and emits the
 * server's wrapped list of game items as an RxJava Observable.
 */
package com.talvetra.vchat.match.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.match.bean.GameListItem;

import io.reactivex.Observable;

import java.util.List;

import kotlin.Metadata;

import retrofit2.http.POST;

@Metadata
public interface GameListApi {
    /**
     * 获取游戏列表
     *
     * @return 游戏列表
     */
    @POST("game/list")
    Observable<VchatResponse<List<GameListItem>>> fetchGameList();
}
