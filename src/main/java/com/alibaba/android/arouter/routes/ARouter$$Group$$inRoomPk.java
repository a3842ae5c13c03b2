/*
 * Registers one provider route, the pick-song service, under a group whose name is stored
 * lower-cased as "inroompk", while the map key "/inRoomPk/pickSong" keeps its mixed case.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.talvetra.vchat.module_room.service.impl.InRoomPkPickSongServiceImpl;

import java.util.Map;

public class ARouter$$Group$$inRoomPk implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/inRoomPk/pickSong", RouteMeta.build(RouteType.PROVIDER, InRoomPkPickSongServiceImpl.class, "/inroompk/picksong", "inroompk", null, -1, Integer.MIN_VALUE));
  }
}
