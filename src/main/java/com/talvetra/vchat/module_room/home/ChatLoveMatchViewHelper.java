/*
 * Holds recommendation lists by love-match id in memory, next to an insertion-ordered map of
 * integer positions by string key that callers fill through getPositionCache. Both maps are static
 * and shared by every caller, and clearCache empties them together.
 */
package com.talvetra.vchat.module_room.home;

import com.talvetra.vchat.bb.common.entity.RoomRecommendBean;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 缓存推荐列表，一次请求，多次使用
 */
public final class ChatLoveMatchViewHelper {

    public static final ChatLoveMatchViewHelper instance = new ChatLoveMatchViewHelper();

    private static HashMap<String, List<RoomRecommendBean>> recommendCache = new HashMap<>();
    private static Map<String, Integer> positionCache = new LinkedHashMap<>();

    private ChatLoveMatchViewHelper() {}

    //缓存列表
    public void cacheRecommendList(String loveMatchId, List<? extends RoomRecommendBean> list){
        recommendCache.put(loveMatchId, (List<RoomRecommendBean>) list);
    }

    //取出缓存
    public List<RoomRecommendBean> getCachedRecommendList(String loveMatchId){
        // Returns null for an id that was never cached, or that was cached before the last
        // clearCache.
        return recommendCache.get(loveMatchId);
    }

    //清除缓存
    public  void clearCache(){
        recommendCache.clear();
        if (positionCache != null) {
            positionCache.clear();
        }
    }

    /**
     * Returns the live map, not a copy, so callers' edits stay until clearCache.
     */
    public Map<String, Integer> getPositionCache() {
        return positionCache;
    }
}
