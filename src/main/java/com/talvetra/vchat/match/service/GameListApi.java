package com.talvetra.vchat.match.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.match.bean.GameListItem;

import io.reactivex.q_2;

import java.util.List;

import kotlin.Metadata;

import retrofit2.b.o_2;

/**
 * Retrofit service for the game list; the request is made only when the returned stream is
 * subscribed.
 */
@Metadata
public interface GameListApi {
    /**
     * 获取游戏列表
     *
     * @return 游戏列表
     */
    @o_2(a = "game/list")
    q_2<VchatResponse<List<GameListItem>>> fetchGameList();
}
