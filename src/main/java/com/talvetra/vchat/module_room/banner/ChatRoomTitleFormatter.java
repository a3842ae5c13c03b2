/*
 * Builds the chat room title as styled text: the room owner's name at 20dp, followed by a fixed
 * suffix at 12dp. The owner is read from RoomMemberManager on every call, and a missing owner
 * member gives an empty name, so the title then holds only the suffix.
 */
package com.talvetra.vchat.module_room.banner;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;

import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ChatRoomTitleFormatter {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static SpannableStringBuilder buildTitle() {
        // When a patch handles the call (isSupported), its result is returned and the method body
        // is skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 55331, new Class[0], SpannableStringBuilder.class);
        if (result.isSupported) {
            return (SpannableStringBuilder) result.result;
        }
        String ownerName = RoomMemberManager.getInstance().ownerMember == null ?
                "" : RoomMemberManager.getInstance().ownerMember.name;

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(ownerName);
        builder.setSpan(new AbsoluteSizeSpan(20, true), 0, ownerName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        builder.append(" 的聊天室");
        // The suffix is a space plus four characters, so the 12dp span covers exactly those 5;
        // e.g. owner "Ann" gives 3..8.
        builder.setSpan(new AbsoluteSizeSpan(12, true), ownerName.length(), ownerName.length() + 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return builder;
    }
}
