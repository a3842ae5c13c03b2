/*
 * Declares the ARouter provider for room operations that other modules call. These include opening
 * rooms in several ways, leaving, showing member cards, handling and sending room messages,
 * reporting events, entering a room link, applying resources, clearing cache, binding adapters,
 * and looking up the room id and name. The nested RoomBehaveDefaults fills optional arguments of
 * checkInRoomAndGoTo from a bit mask and then delegates to the service.
 */
package com.talvetra.vchat.roomlink.router;

import android.content.Context;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.entity.RoomRecommendBean;
import com.talvetra.vchat.bb.common.entity.RoomResourceBean;
import com.talvetra.vchat.bb.common.adapter2.RecyclerAdapterHolder;
import com.talvetra.vchat.bb.common.adapter2.RoomStatusRecyclerBinder;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;

import java.util.List;
import java.util.Map;

/**
 * 房间相关方法
 */
public interface RoomBehaveService extends IProvider {

    void setRoomState(int roomState);

    void leaveRoom();

    void openRoomList(Context context);

    void openRoomById(Context context, String ameowId);

    void openRoomWithInfo(Context context, String id, String extension);

    void openRoomWithParams(Context context, Map<String, String> params);

    void showMemberCard(FragmentManager fm, RoomMemberInfo userInfo, String roomId);

    void handleRoomMessage(RoomMessage msg);

    void showToast(String msg);

    void reportEvent(String eventId, String actionId);

    void startRoomLink(String uid, String ameowId, String remoteRid, String remoteAppId);

    /**
     * The last two arguments are the ones that RoomBehaveDefaults can replace with null.
     */
    void checkInRoomAndGoTo(String remoteAppInfo,
                            String remoteChannel,
                            boolean needFinishSource,
                            String remoteRid,
                            String remoteAppId);

    void applyRoomResources(List<RoomRecommendBean> roomInfos, RoomResourceBean info);

    void clearRoomCache();

    <T extends RecyclerView.Adapter<?>> RoomStatusRecyclerBinder<T> bindAdapter(RecyclerView rv, T adapter, RecyclerAdapterHolder<T> binderHolder);

    void openRoomPage(Context context, String type, String jsonString);

    void sendRoomMessage(RoomMessage msg);

    void cancelRoomAction(String roomId);

    void refreshRoom();

    void subscribeRoomTopic(String roomId);


    String getRoomId();

    String getRoomNameById(String id);

    /**
     * checkInRoomAndGoTo 的默认参数调用：mask 中置位的参数取 null
     */
    public static final class RoomBehaveDefaults {

        /**
         * Bits in mask choose which of the last two parameters fall back to null: 8 clears
         * remoteRid and 16 clears remoteAppId, and other bits are ignored. For example, mask 24 (8
         * | 16) calls the service with both set to null, mask 8 nulls only remoteRid, and mask 0
         * passes everything unchanged.
         */
        public static void checkInRoomAndGoTo(
                RoomBehaveService service,
                String remoteAppInfo,
                String remoteChannel,
                boolean needFinishSource,
                String remoteRid,
                String remoteAppId,
                int mask,
                Object superCall
        ) {
            if (superCall != null) {
                // A non-null superCall always throws, and the service is then never called.
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: checkInRoomAndGoTo");
            } else {
                if ((mask & 8) != 0) {
                    remoteRid = null;
                }

                if ((mask & 16) != 0) {
                    remoteAppId = null;
                }

                // remoteAppInfo, remoteChannel and needFinishSource are always passed through
                // unchanged.
                service.checkInRoomAndGoTo(remoteAppInfo, remoteChannel, needFinishSource, remoteRid, remoteAppId);
            }
        }

    }
}
