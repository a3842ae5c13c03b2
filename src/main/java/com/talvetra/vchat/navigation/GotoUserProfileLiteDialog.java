package com.talvetra.vchat.navigation;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.bb.common.callback2.ResultCallback;
import com.talvetra.vchat.bb.common.dimen.ContextKt;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.module_room.oldstyle.OtherUserProfileDialogFragmentOld;
import com.talvetra.vchat.module_room.profile.OtherUserProfileDialogFragment;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;

import java.util.HashMap;

/**
 * goto_user_profile_lite: the room card of the room member "userid" (prm also gives "source" and the seat's
 * "showMicBanned" flag), in the card style that the app config's room_card selects.
 */
public class GotoUserProfileLiteDialog implements BaseGotoNavigationHandler {

  @Override
  public void gotoAction(Context context, HashMap<String, String> map, ResultCallback callback) {
    Activity activity = ContextKt.findActivity(context);
    // Only members the room currently holds get a card; an unknown id shows nothing.
    RoomMemberInfo member = RoomMemberManager.getInstance().getMember(map.get("userid"));
    // Without a FragmentActivity there is no fragment manager to show the dialog on, so nothing is
    // shown and the callback is never called.
    if (!(activity instanceof FragmentActivity) || member == null)
      return;
    FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
    // Only the exact string "1" turns the mic-ban option on; a missing key, "true" or "0" leave it
    // off.
    boolean showMicBanned = "1".equals(map.get("showMicBanned"));
    if (VchatCloundConfig.INSTANCE.isRoomCardOldStyle()) {
      OtherUserProfileDialogFragmentOld.showProfile(manager, member, showMicBanned, map.get("source"));
    } else {
      OtherUserProfileDialogFragment.showForMember(manager, member, showMicBanned, map.get("source"));
    }
  }
}
