/*
 * Backs a RecyclerView of user profiles for inviting people into a group or room chat. Callers
 * load rows through setProfiles, setProfilesWithSelected or appendProfiles, and each load filters
 * the rows, applies any preselection, refreshes the optional action button and reapplies cached
 * invites. Binding switches between three layouts: edit mode, invite-button mode (selectable
 * false) and checkbox mode (selectable true). Shared click listeners read the row's Profile,
 * holder and position back from view tags, flip the selected flag or send an invite, and update
 * the action button. Selection state lives on the Profile objects themselves, and RoomStateManager
 * and InviteCache carry it across list reloads.
 */
package com.talvetra.vchat.module_group.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.base.net.NetRequests;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse.City;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse.Profile;
import com.talvetra.vchat.bb.common.entity.FollowerEntity;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.bb.common.profilenav.ProfileNavigator;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.bb.common.widget.ExtRippleCircleFrameLayout;
import com.talvetra.vchat.bb.common.widget.PortraitView;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.util.CollectionUtil;
import com.talvetra.vchat.module_group.GroupNavigator;
import com.talvetra.vchat.module_group.InviteCache;
import com.talvetra.vchat.module_group.R;
import com.talvetra.vchat.module_group.api.service.RoomInviteApi;
import com.talvetra.vchat.module_group.service.ServiceManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.router.RoomBehaveService;
import com.talvetra.vchat.satistics.log.GroupLog;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class InviteMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   /**
    * Methods that begin with PatchProxy.proxy pass this field together with their own numeric id.
    * When the returned result reports isSupported, the method returns that result, or returns with
    * no work if it is void, and its own body is skipped.
    */
   public static ChangeQuickRedirect changeQuickRedirect;
   /**
    * Set from the parent in onCreateViewHolder, so it stays null until the first view holder is
    * created. The portrait listener casts it to Activity, and fetchMemberData passes it to the
    * request.
    */
   private Context context;
   /**
    * Rows in display order, including at most one trailing footer Profile whose footerType is
    * true. The list is created lazily on the first load and then reused, so every load clears or
    * extends the same list.
    */
   private List<Profile> profiles;
   /**
    * Chooses between the checkbox layout (true) and the invite-button layout (false) when edit
    * mode is off. It also gates action-button updates and refreshGroupMembers.
    */
   private boolean selectable;
   private InviteMemberAdapter.InviteListener inviteListener;
   /**
    * Used as a set: each key maps to itself. onBindViewHolder checks it to set profile.groupMember
    * unless skipGroupCheck is on.
    */
   private HashMap<String, String> groupMemberIds = new HashMap();
   /**
    * When this is null or returns an empty id, item clicks store the profile in RoomStateManager
    * and room-based invite restoring is enabled.
    */
   public GroupIdProvider groupIdProvider;
   /**
    * Optional external button whose selected, focusable, enabled state and label follow whether
    * any row is selected. Every update path checks it for null first.
    */
   private TextView actionButton;
   /**
    * When true, binding keeps each profile's existing groupMember and inRoomDesc instead of
    * deriving them from groupMemberIds.
    */
   private boolean skipGroupCheck;
   /**
    * Only affects rows that are not in a room. In-room portraits always get the room listener
    * instead.
    */
   private boolean portraitClickable = true;
   /**
    * Overrides both other modes in bindItem, forces the action label to the delete text, and turns
    * refreshGroupMembers into a no-op.
    */
   private boolean inEditMode;
   private boolean showCompanionTime;
   private InviteMemberAdapter.MemberClickListener memberClickListener;
   private String sourceTag;
   /**
    * Attached to portraits of rows that are not in a room while portraitClickable is true. It
    * opens either the user's profile page or the group named by the row's gotoAction.
    */
   private OnClickListener portraitClickListener = new OnClickListener() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void onClick(View view) {
         if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 31924, new Class[]{View.class}, Void.TYPE).isSupported) {
            // DoubleClickInterceptor filters repeated taps on the same view so a quick double tap
            // opens only one screen.
            if (DoubleClickInterceptor.isNoDoubleClick(view)) {
               Profile profile = (Profile)view.getTag(R.id.room_invite_member_portrait_id);
               if (profile != null) {
                  // An empty gotoAction means a plain user row, so the user profile opens.
                  // Otherwise the row stands for a group and the action string is handed to
                  // GroupNavigator.
                  if (TextUtils.isEmpty(profile.gotoAction)) {
                     FollowerEntity entity = new FollowerEntity();
                     entity.age = profile.age;
                     entity.name = profile.name;
                     entity.avatar = profile.avatar;
                     entity.birthday = profile.birthday;
                     entity.constellation = profile.constellation;
                     entity.sex = profile.sex;
                     entity.relation = profile.relation;
                     entity.userid = profile.userid;
                     entity.sign = profile.sign;
                     City city = new City();
                     // A missing city becomes an empty name and type 0, so the copy never holds a
                     // null city.
                     city.name = profile.city == null ? "" : profile.city.name;
                     city.type = profile.city == null ? 0 : profile.city.type;
                     entity.city = city;
                     // Requires context to be an Activity; only the userid and the fixed source
                     // string are passed on.
                     ProfileNavigator.Companion.openProfile((Activity)InviteMemberAdapter.this.context, entity.userid, "native_room");
                  } else {
                     GroupNavigator.INSTANCE.openGroup(InviteMemberAdapter.this.context, profile.gotoAction);
                  }
               }

            }
         }
      }
   };
   /**
    * Row click handler used in checkbox and edit modes. It toggles the row's check icon, mirrors
    * the new state into profile.selected, and then re-evaluates the whole selection for the action
    * button.
    */
   private OnClickListener itemClickListener = new OnClickListener() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void onClick(View view) {
         if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 31925, new Class[]{View.class}, Void.TYPE).isSupported) {
            if (DoubleClickInterceptor.isNoDoubleClick(view)) {
               InviteMemberAdapter.ItemViewHolder vh = (InviteMemberAdapter.ItemViewHolder)view.getTag(R.id.room_invite_member_item_id);
               Profile profile = (Profile)view.getTag(R.id.room_invite_member_item_profile_id);
               Integer position = (Integer)view.getTag(R.id.room_invite_member_item_position_id);
               // All three tags are set together in bindItem for clickable rows. Rows bound as
               // group members get a null listener, so their tags are never read here.
               if (vh != null && profile != null && position != null) {
                  boolean preSelected = vh.relationIcon.isSelected();
                  // The icon is toggled first and profile.selected is copied from it, so the view
                  // and the data cannot disagree after the click.
                  vh.relationIcon.setSelected(!preSelected);
                  profile.selected = vh.relationIcon.isSelected();
                  // Uses the position captured at bind time to redraw only this row.
                  InviteMemberAdapter.this.notifyItemChanged(position);
                  if (InviteMemberAdapter.this.actionButton != null) {
                     // hasSelected scans the whole list, so one unchecked row leaves the button
                     // enabled while any other row is still selected.
                     InviteMemberAdapter.this.actionButton.setSelected(InviteMemberAdapter.this.hasSelected());
                     InviteMemberAdapter.this.actionButton.setFocusable(InviteMemberAdapter.this.hasSelected());
                     InviteMemberAdapter.this.actionButton.setEnabled(InviteMemberAdapter.this.hasSelected());
                     InviteMemberAdapter.this.updateActionText(InviteMemberAdapter.this.hasSelected());
                  }

                  // With no group id, the last clicked profile is kept in RoomStateManager so that
                  // refreshSelectionFromRoom can restore its selected flag after the list is
                  // rebuilt.
                  if (InviteMemberAdapter.this.isGroupIdEmpty()) {
                     RoomStateManager.getInstance().profile = profile;
                  }

                  if (InviteMemberAdapter.this.memberClickListener != null) {
                     InviteMemberAdapter.this.memberClickListener.memberClick();
                  }

               }
            }
         }
      }
   };
   /**
    * Handler for the invite button in invite-button mode. It logs the click and invites the tagged
    * profile.
    */
   private OnClickListener relationClickListener = new OnClickListener() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void onClick(View view) {
         if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 31926, new Class[]{View.class}, Void.TYPE).isSupported) {
            if (DoubleClickInterceptor.isNoDoubleClick(view)) {
               // an already selected button means the user was invited or has joined
               if (!(view instanceof TextView) || !view.isSelected()) {
                  Profile profile = (Profile)view.getTag(R.id.room_invite_member_relation_id);
                  if (profile != null) {
                     // The click is logged before the null check on inviteListener, so it is
                     // counted even when no listener is set.
                     GroupLog.instance.logInviteClick();
                     if (InviteMemberAdapter.this.inviteListener != null) {
                        // Order within the branch: the share request is sent, the listener
                        // performs the invite, then the user id is cached. Because of the cached
                        // id, refreshGroupMembers can mark this user as invited again after a
                        // reload.
                        InviteMemberAdapter.this.fetchMemberData();
                        InviteMemberAdapter.this.inviteListener.inviteMember(profile);
                        InviteCache.INSTANCE.addToCurrentRoom(profile.userid);
                     }
                  }
               }
            }
         }
      }
   };
   /**
    * Attached to portraits of rows whose profile.inRoom is true.
    */
   private OnClickListener roomClickListener = (view) -> {
      this.onRoomItemClick(view);
   };

   /**
    * Leaves selectable false, so rows start in invite-button mode.
    */
   public InviteMemberAdapter(InviteMemberAdapter.InviteListener inviteListener) {
      this.inviteListener = inviteListener;
   }

   public InviteMemberAdapter(InviteMemberAdapter.InviteListener inviteListener, boolean selectable) {
      this.selectable = selectable;
      this.inviteListener = inviteListener;
   }

   public void setPortraitClickable(boolean portraitClickable) {
      this.portraitClickable = portraitClickable;
   }

   public void setMemberClickListener(InviteMemberAdapter.MemberClickListener listener) {
      this.memberClickListener = listener;
   }

   public void setActionButton(TextView actionButton) {
      this.actionButton = actionButton;
   }

   public void setSkipGroupCheck(boolean skipGroupCheck) {
      this.skipGroupCheck = skipGroupCheck;
   }

   /**
    * Replaces the member set and the selectable mode in one call. It does not notify the adapter,
    * so the new membership shows only on the next bind; a null or empty list clears the set.
    */
   public void setGroupMembers(boolean selectable, List<String> groupMembers) {
      if (!PatchProxy.proxy(new Object[]{new Byte(selectable ? (byte) 1 : (byte) 0), groupMembers}, this, changeQuickRedirect, false, 31889, new Class[]{Boolean.TYPE, List.class}, Void.TYPE).isSupported) {
         this.selectable = selectable;
         this.groupMemberIds.clear();
         if (groupMembers != null && !groupMembers.isEmpty()) {
            Iterator iterator = groupMembers.iterator();

            while(iterator.hasNext()) {
               String l = (String)iterator.next();
               // Duplicate ids collapse into one map entry.
               this.groupMemberIds.put(l, l);
            }
         }

      }
   }

   public void setShowCompanionTime(boolean showCompanionTime) {
      this.showCompanionTime = showCompanionTime;
   }

   public void setInEditMode(boolean inEditMode) {
      this.inEditMode = inEditMode;
   }

   public void setSourceTag(String sourceTag) {
      this.sourceTag = sourceTag;
   }

   /**
    * Same as setProfilesWithSelected with no preselection.
    */
   public void setProfiles(List<Profile> profiles) {
      if (!PatchProxy.proxy(new Object[]{profiles}, this, changeQuickRedirect, false, 31890, new Class[]{List.class}, Void.TYPE).isSupported) {
         this.setProfilesWithSelected(profiles, (List)null);
      }
   }

   /**
    * Replaces all rows with a filtered copy of the input, applies the preselection, notifies the
    * adapter, syncs the action button, then reapplies cached invites. For example, if the input is
    * [A, B, C] and the message cache service reports a message for B, the adapter holds [A, C].
    */
   public void setProfilesWithSelected(List<Profile> profiles, List<Profile> selectedProfiles) {
      if (!PatchProxy.proxy(new Object[]{profiles, selectedProfiles}, this, changeQuickRedirect, false, 31891, new Class[]{List.class, List.class}, Void.TYPE).isSupported) {
         if (this.profiles == null) {
            this.profiles = new ArrayList();
         }

         // Clearing also drops any footer from the previous load.
         this.profiles.clear();
         if (profiles != null) {
            this.profiles.addAll(profiles);

            // The loop walks the caller's list and removes from the adapter's copy, so the
            // removals do not disturb the iteration.
            for(int i = 0; i < profiles.size(); ++i) {
               Profile profile = (Profile)profiles.get(i);
               if (profile != null && ServiceManager.vchatMessageCacheService != null && ServiceManager.vchatMessageCacheService.hasMessage(profile.userid)) {
                  this.profiles.remove(profile);
               }

               // Rows with this fixed user id are never shown.
               if (TextUtils.equals(profile.userid, "10605")) {
                  this.profiles.remove(profile);
               }
            }
         }

         // markSelected matches by userid, so the preselected profiles may be different objects
         // from the loaded ones.
         if (selectedProfiles != null && !selectedProfiles.isEmpty()) {
            this.markSelected(selectedProfiles);
         }

         this.notifyDataSetChanged();
         // Unlike the click path, this update leaves the button's enabled state untouched and runs
         // only in checkbox mode.
         if (this.actionButton != null && this.selectable) {
            this.actionButton.setSelected(this.hasSelected());
            this.actionButton.setFocusable(this.hasSelected());
            this.updateActionText(this.hasSelected());
         }

         // Runs last so that cached invites are applied over whatever the new rows brought with
         // them.
         this.refreshGroupMembers();
      }
   }

   /**
    * Extends the list for paging. The old footer is taken out first so it does not end up between
    * pages; callers add a new one with addFooter.
    */
   public void appendProfiles(List<Profile> profiles) {
      if (!PatchProxy.proxy(new Object[]{profiles}, this, changeQuickRedirect, false, 31892, new Class[]{List.class}, Void.TYPE).isSupported) {
         if (this.profiles == null) {
            this.profiles = new ArrayList();
         }

         Profile footer = this.findFooter();
         if (footer != null && footer.footerType) {
            this.profiles.remove(footer);
         }

         if (profiles != null) {
            // The same message-cache and fixed-id filtering as a full load is applied, but only to
            // the newly appended rows.
            this.profiles.addAll(profiles);

            for(int i = 0; i < profiles.size(); ++i) {
               Profile profile = (Profile)profiles.get(i);
               if (profile != null && ServiceManager.vchatMessageCacheService != null && ServiceManager.vchatMessageCacheService.hasMessage(profile.userid)) {
                  this.profiles.remove(profile);
               }

               if (TextUtils.equals(profile.userid, "10605")) {
                  this.profiles.remove(profile);
               }
            }
         }

         this.notifyDataSetChanged();
         if (this.actionButton != null && this.selectable) {
            this.actionButton.setSelected(this.hasSelected());
            this.actionButton.setFocusable(this.hasSelected());
            this.updateActionText(this.hasSelected());
         }

         this.refreshGroupMembers();
      }
   }

   /**
    * View type 12 inflates the footer layout; 11 and any other type inflate the profile row.
    */
   @NonNull
   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{parent, viewType}, this, changeQuickRedirect, false, 31893, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
      if (proxyResult.isSupported) {
         return (RecyclerView.ViewHolder)proxyResult.result;
      } else {
         // Captures the context that the click listeners and fetchMemberData rely on later.
         this.context = parent.getContext();
         switch(viewType) {
         default:
            return new InviteMemberAdapter.ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_relation, parent, false));
         case 11:
            return new InviteMemberAdapter.ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_relation, parent, false));
         case 12:
            return new InviteMemberAdapter.FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bbc_item_feed_comment_footer, parent, false));
         }
      }
   }

   /**
    * Recomputes group membership from groupMemberIds on every bind, then draws either the footer
    * spacing or a full profile row.
    */
   @Override
   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      if (!PatchProxy.proxy(new Object[]{holder, position}, this, changeQuickRedirect, false, 31894, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
         // Nothing is drawn while the list is null or empty.
         if (!CollectionUtil.isEmpty(this.profiles)) {
            Profile profile = (Profile)this.profiles.get(position);
            if (profile != null && !this.skipGroupCheck) {
               // Writes the result onto the shared Profile, so bindItem and the selection logic
               // read the freshly computed groupMember flag and label.
               if (this.groupMemberIds.get(profile.userid) != null) {
                  profile.groupMember = true;
                  profile.inRoomDesc = "群成员";
               } else {
                  profile.groupMember = false;
                  profile.inRoomDesc = "";
               }
            }

            if (profile != null) {
               // Any type other than 12, including the fallback type, is cast to ItemViewHolder,
               // which matches what onCreateViewHolder builds for those types.
               switch(this.getItemViewType(position)) {
               default:
                  this.bindItem(profile, (InviteMemberAdapter.ItemViewHolder)holder, position);
                  break;
               case 12:
                  // Adds 70 dp of bottom padding so the last real row can scroll clear of whatever
                  // overlays the bottom of the list.
                  holder.itemView.setPadding(0, 0, 0, DeviceInfo.INSTANCE.dpToPx(70.0F));
               }
            }

         }
      }
   }

   /**
    * Maps each row to 12 for a footer and 11 for a normal profile. For example, with [A, B,
    * footer], position 2 returns 12.
    */
   @Override
   public int getItemViewType(int position) {
      PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 31895, new Class[]{Integer.TYPE}, Integer.TYPE);
      if (patchProxyResult.isSupported) {
         return (Integer)patchProxyResult.result;
      } else {
         if (this.profiles != null && !this.profiles.isEmpty()) {
            Profile profile = (Profile)this.profiles.get(position);
            if (profile != null) {
               return profile.footerType ? 12 : 11;
            }
         }

         // Used only for an empty list or a null row; onCreateViewHolder treats this value as a
         // normal row.
         return super.getItemViewType(position);
      }
   }

   /**
    * True when there is no provider or its id is empty.
    */
   private boolean isGroupIdEmpty() {
      PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31896, new Class[0], Boolean.TYPE);
      if (patchProxyResult.isSupported) {
         return (Boolean)patchProxyResult.result;
      } else {
         return this.groupIdProvider == null || TextUtils.isEmpty(this.groupIdProvider.onGetGroupId());
      }
   }

   /**
    * Precondition: actionButton is non-null, as every caller checks it first. Edit mode takes
    * precedence over the selection state.
    */
   private void updateActionText(boolean selected) {
      if (!PatchProxy.proxy(new Object[]{new Byte(selected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31897, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
         if (this.inEditMode) {
            this.actionButton.setText("删除");
         } else if (selected) {
            this.actionButton.setText("发送邀请 进入群聊");
         } else {
            this.actionButton.setText("进入群聊");
         }

      }
   }

   /**
    * Sends the share request through NetRequests.subscribe3 with the adapter's context. Neither
    * callback changes adapter state, so the invite flow does not wait for the request or depend on
    * its result.
    */
   private void fetchMemberData() {
      if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31898, new Class[0], Void.TYPE).isSupported) {
         NetRequests.subscribe3(this.context, ServiceLocator.instance.createDefaultService(RoomInviteApi.class).shareCallback(), new ResponseCallback<Object>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(VchatResponse<Object> response) {
            }

            @Override
            public void onFailure(String message) {
            }
         });
      }
   }

   /**
    * Sends the user toward the room that the tapped profile is in, via the room-link service. The
    * service field is read at click time, so the click does nothing while it is unset.
    */
   private void onRoomItemClick(View view) {
      if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 31919, new Class[]{View.class}, Void.TYPE).isSupported) {
         if (DoubleClickInterceptor.isNoDoubleClick(view)) {
            Profile profile = (Profile)view.getTag(R.id.room_profile_relation_ship_item_bean_id);
            // This ServiceManager comes from the room-link router, not the one in this module that
            // provides the message cache.
            RoomBehaveService service = com.talvetra.vchat.roomlink.router.ServiceManager.roomBehaveService;
            if (service != null && profile != null) {
               String source = this.getContactsSource();
               // The same source string is passed in both source positions.
               service.checkInRoomAndGoTo(profile.userid, source, true, source, null);
            }

         }
      }
   }

   private String getContactsSource() {
      return "message_contacts_namedfriends";
   }

   /**
    * Fills one profile row. It picks one of three layouts (edit mode, invite-button mode, or
    * checkbox mode) and then sets the online dot and the in-room ripple and portrait behavior.
    * Every branch sets visibility and listeners explicitly, so recycled holders do not keep state
    * from earlier rows.
    */
   private void bindItem(final Profile profile, final ItemViewHolder holder, int position) {
      if (!PatchProxy.proxy(new Object[]{profile, holder, position}, this, changeQuickRedirect, false, 31899, new Class[]{Profile.class, ItemViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
         // Skips binding once the hosting Activity is finishing, so no image load or view work
         // starts for a screen that is closing.
         if (this.context instanceof Activity && ((Activity)this.context).isFinishing()) {
            return;
         }
         if (profile != null && holder != null) {
            holder.nickName.setText(profile.name);
            // Loads the small avatar size; a flat color shows while it loads and if the load
            // fails.
            RequestOptions options = new RequestOptions().skipMemoryCache(false).placeholder(R.color.color_EEEEEE).error(R.color.color_EEEEEE);
            Glide.with(holder.portrait.mCircleImageView).load(UrlUtil.getImageUrl(profile.avatar, UrlUtil.ImageSizeType.SMALL)).apply(options).into(holder.portrait.mCircleImageView);
            holder.portrait.setDecorators(profile.decorators);
            String companionText;
            int resId;
            // Edit mode shows companion time. Rows for group members are locked with the in-group
            // icon; other rows become tappable checkboxes.
            if (this.inEditMode) {
               holder.relationIcon.setVisibility(View.GONE);
               holder.genderIcon.setVisibility(View.VISIBLE);
               holder.relationButton.setVisibility(View.VISIBLE);
               resId = "M".equals(profile.sex) ? R.drawable.bbc_profile_sex_male : R.drawable.bbc_profile_sex_female;
               holder.genderIcon.setImageResource(resId);
               holder.otherMsg.setVisibility(View.VISIBLE);
               companionText = String.format(DeviceInfo.INSTANCE.getString2(R.string.room_profile_companion_time), profile.companion_time);
               holder.otherMsg.setText(companionText);
               holder.relationButton.setVisibility(4);
               holder.relationIcon.setVisibility(View.VISIBLE);
               holder.genderIcon.setVisibility(View.VISIBLE);
               holder.otherMsg.setVisibility(View.VISIBLE);
               holder.otherMsg.setText("陪伴过" + String.valueOf(profile.companion_time) + "分钟");
               // groupMember comes from groupMemberIds in onBindViewHolder, unlike isGroupMember,
               // which only markGroupMember sets.
               if (profile.groupMember) {
                  holder.relationIcon.setImageResource(R.drawable.icon_group_selected_normal_ingroup);
                  holder.itemView.setOnClickListener(null);
               } else {
                  holder.relationIcon.setImageResource(R.drawable.selector_group_invite);
                  holder.relationIcon.setSelected(profile.selected);
                  holder.itemView.setTag(R.id.room_invite_member_item_id, holder);
                  holder.itemView.setTag(R.id.room_invite_member_item_profile_id, profile);
                  holder.itemView.setTag(R.id.room_invite_member_item_position_id, position);
                  holder.itemView.setOnClickListener(this.itemClickListener);
               }
            } else if (!this.selectable) {
               holder.relationIcon.setVisibility(View.GONE);
               holder.genderIcon.setVisibility(View.VISIBLE);
               holder.relationButton.setVisibility(View.VISIBLE);
               resId = "M".equals(profile.sex) ? R.drawable.bbc_profile_sex_male : R.drawable.bbc_profile_sex_female;
               holder.genderIcon.setImageResource(resId);
               if (this.showCompanionTime) {
                  holder.otherMsg.setVisibility(View.VISIBLE);
                  companionText = String.format(DeviceInfo.INSTANCE.getString2(R.string.room_profile_companion_time), profile.companion_time);
                  holder.otherMsg.setText(companionText);
               } else {
                  holder.otherMsg.setVisibility(View.GONE);
               }

               if (profile.isGroupMember) {
                  holder.relationButton.setText("已加入");
                  holder.relationButton.setSelected(true);
               } else if (profile.selected) {
                  holder.relationButton.setText("已邀请");
                  holder.relationButton.setSelected(true);
               } else {
                  holder.relationButton.setText("邀请");
                  holder.relationButton.setSelected(false);
               }

               // The tag is rewritten on every bind so that the shared listener invites the row
               // now shown, not an earlier occupant of a recycled holder.
               holder.relationButton.setTag(R.id.room_invite_member_relation_id, profile);
               holder.relationButton.setOnClickListener(this.relationClickListener);
            } else {
               holder.relationIcon.setVisibility(View.VISIBLE);
               holder.genderIcon.setVisibility(View.GONE);
               if (TextUtils.isEmpty(profile.inRoomDesc)) {
                  holder.otherMsg.setVisibility(View.GONE);
               } else {
                  holder.otherMsg.setVisibility(View.VISIBLE);
                  holder.otherMsg.setText(profile.inRoomDesc);
               }

               holder.relationButton.setVisibility(View.GONE);
               // Rows for existing group members and for the signed-in user cannot be toggled.
               if (!profile.groupMember && !AccountHelper.getUserId().equals(profile.userid)) {
                  holder.relationIcon.setImageResource(R.drawable.selector_group_invite);
                  holder.relationIcon.setSelected(profile.selected);
                  holder.itemView.setTag(R.id.room_invite_member_item_id, holder);
                  holder.itemView.setTag(R.id.room_invite_member_item_profile_id, profile);
                  holder.itemView.setTag(R.id.room_invite_member_item_position_id, position);
                  holder.itemView.setOnClickListener(this.itemClickListener);
               } else {
                  // Locked rows are forced to selected, so after binding they count in
                  // hasSelected, getSelectedUserIds and getSelectedProfiles.
                  profile.selected = true;
                  holder.relationIcon.setImageResource(R.drawable.icon_group_selected_normal_ingroup);
                  holder.itemView.setOnClickListener(null);
               }
            }

            if (profile.isUserOnline) {
               holder.onlineIcon.setVisibility(View.VISIBLE);
            } else {
               holder.onlineIcon.setVisibility(View.GONE);
            }

            // An in-room row gets a running ripple, a bordered portrait, the room tag and the room
            // click. Otherwise each of these is turned off again, since the holder may be recycled
            // from an in-room row.
            if (profile.inRoom) {
               if (holder.ripple != null) {
                  holder.ripple.setEnableRipple(true);
                  holder.ripple.startRipple(true);
               }

               holder.portrait.mCircleImageView.setEnableBorderDraw(true);
               if (holder.onlineRoomTag != null) {
                  holder.onlineRoomTag.setVisibility(View.VISIBLE);
               }

               holder.portrait.setTag(R.id.room_profile_relation_ship_item_bean_id, profile);
               holder.portrait.setOnClickListener(this.roomClickListener);
            } else {
               if (holder.ripple != null) {
                  holder.ripple.hide();
                  holder.ripple.setEnableRipple(false);
               }

               holder.portrait.mCircleImageView.setEnableBorderDraw(false);
               if (holder.onlineRoomTag != null) {
                  holder.onlineRoomTag.setVisibility(View.GONE);
               }

               // When portraitClickable is false, the listener is cleared, so a recycled portrait
               // does not keep the listener left over from an earlier bind.
               if (this.portraitClickable) {
                  holder.portrait.setTag(R.id.room_invite_member_portrait_id, profile);
                  holder.portrait.setOnClickListener(this.portraitClickListener);
               } else {
                  holder.portrait.setOnClickListener(null);
               }
            }

         }
      }
   }

   /**
    * Returns true as soon as one non-null row has selected set. A null list, an empty list or no
    * selected rows give false.
    */
   private boolean hasSelected() {
      PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31900, new Class[0], Boolean.TYPE);
      if (patchProxyResult.isSupported) {
         return (Boolean)patchProxyResult.result;
      } else {
         if (this.profiles != null && !this.profiles.isEmpty()) {
            Iterator iterator = this.profiles.iterator();

            Profile profile;
            do {
               if (!iterator.hasNext()) {
                  return false;
               }

               profile = (Profile)iterator.next();
            } while(profile == null || !profile.selected);

            return true;
         } else {
            return false;
         }
      }
   }

   /**
    * Collects userids of selected rows in list order and skips null rows. For [A selected, null, B
    * unselected] it returns ["A"]; when nothing is selected it returns null rather than an empty
    * array.
    */
   public String[] getSelectedUserIds() {
      PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31901, new Class[0], String[].class);
      if (patchProxyResult.isSupported) {
         return (String[])patchProxyResult.result;
      } else {
         List<String> selectedIds = new ArrayList();
         if (this.profiles != null && !this.profiles.isEmpty()) {
            Iterator iterator = this.profiles.iterator();

            while(true) {
               Profile profile;
               do {
                  if (!iterator.hasNext()) {
                     if (!selectedIds.isEmpty()) {
                        return (String[])selectedIds.toArray(new String[0]);
                     }

                     return null;
                  }

                  profile = (Profile)iterator.next();
               } while(profile == null);

               if (profile.selected) {
                  selectedIds.add(profile.userid);
               }
            }
         } else {
            return null;
         }
      }
   }

   @Override
   public int getItemCount() {
      PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31902, new Class[0], Integer.TYPE);
      if (patchProxyResult.isSupported) {
         return (Integer)patchProxyResult.result;
      } else {
         return this.profiles != null ? this.profiles.size() : 0;
      }
   }

   /**
    * Resets every row's flag but does not notify the adapter or touch the action button; the
    * caller must refresh the view. A null row in the list would throw here.
    */
   public void clearSelection() {
      if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31903, new Class[0], Void.TYPE).isSupported) {
         if (this.profiles != null) {
            Iterator iterator = this.profiles.iterator();

            while(iterator.hasNext()) {
               Profile profile = (Profile)iterator.next();
               profile.selected = false;
            }

         }
      }
   }

   public void selectUser(String userid) {
      if (!PatchProxy.proxy(new Object[]{userid}, this, changeQuickRedirect, false, 31904, new Class[]{String.class}, Void.TYPE).isSupported) {
         this.selectByUserId(userid, true);
      }
   }

   /**
    * Sets selected on every row with this userid, so duplicate rows all change. It returns true
    * only if at least one of them was not already selected; a null or empty id changes nothing.
    */
   public boolean selectByUserId(@Nullable String userId, boolean notifyChanged) {
      PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{userId, new Byte(notifyChanged ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31905, new Class[]{String.class, Boolean.TYPE}, Boolean.TYPE);
      if (patchProxyResult.isSupported) {
         return (Boolean)patchProxyResult.result;
      } else {
         boolean changed = false;
         if (!TextUtils.isEmpty(userId) && this.profiles != null && !this.profiles.isEmpty()) {
            Iterator iterator = this.profiles.iterator();

            while(iterator.hasNext()) {
               Profile profile = (Profile)iterator.next();
               if (profile != null && userId.equals(profile.userid) && !profile.selected) {
                  profile.selected = true;
                  changed = true;
               }
            }
         }

         // Notifies when asked even if nothing changed, so callers that batch several calls pass
         // false and notify once.
         if (notifyChanged) {
            this.notifyDataSetChanged();
         }

         return changed;
      }
   }

   /**
    * Same matching rules as selectByUserId, but sets isGroupMember, which only the invite-button
    * layout reads.
    */
   public boolean markGroupMember(@Nullable String userId, boolean notifyChanged) {
      PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{userId, new Byte(notifyChanged ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31906, new Class[]{String.class, Boolean.TYPE}, Boolean.TYPE);
      if (patchProxyResult.isSupported) {
         return (Boolean)patchProxyResult.result;
      } else {
         boolean changed = false;
         if (!TextUtils.isEmpty(userId) && this.profiles != null && !this.profiles.isEmpty()) {
            Iterator iterator = this.profiles.iterator();

            while(iterator.hasNext()) {
               Profile profile = (Profile)iterator.next();
               if (profile != null && userId.equals(profile.userid) && !profile.isGroupMember) {
                  profile.isGroupMember = true;
                  changed = true;
               }
            }
         }

         if (notifyChanged) {
            this.notifyDataSetChanged();
         }

         return changed;
      }
   }

   /**
    * Appends a footer only after a list exists and when none is present, so repeated calls add at
    * most one.
    */
   public void addFooter() {
      if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31907, new Class[0], Void.TYPE).isSupported) {
         if (this.profiles != null && !this.hasFooter()) {
            this.profiles.add(this.createFooter());
            // The footer is the last item, so only that position is announced as inserted.
            this.notifyItemInserted(this.profiles.size() - 1);
         }
      }
   }

   /**
    * A blank Profile whose only set field is footerType.
    */
   private Profile createFooter() {
      PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31908, new Class[0], Profile.class);
      if (patchProxyResult.isSupported) {
         return (Profile)patchProxyResult.result;
      } else {
         Profile profile = new Profile();
         profile.footerType = true;
         return profile;
      }
   }

   /**
    * Scans from the end, where addFooter puts the footer, but checks every row.
    */
   private boolean hasFooter() {
      PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31909, new Class[0], Boolean.TYPE);
      if (patchProxyResult.isSupported) {
         return (Boolean)patchProxyResult.result;
      } else {
         if (this.profiles != null && !this.profiles.isEmpty()) {
            for(int i = this.profiles.size() - 1; i >= 0; --i) {
               Profile profile = (Profile)this.profiles.get(i);
               if (profile != null && profile.footerType) {
                  return true;
               }
            }

         }

         return false;
      }
   }

   /**
    * Restores the selected flag of the last clicked profile, as stored by itemClickListener, onto
    * the matching row after a reload. It only runs when no group id is set and a profile was
    * stored.
    */
   public void refreshSelectionFromRoom() {
      if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31910, new Class[0], Void.TYPE).isSupported) {
         if (RoomStateManager.getInstance().profile != null) {
            if (this.isGroupIdEmpty()) {
               String userId = RoomStateManager.getInstance().profile.userid;
               if (!TextUtils.isEmpty(userId)) {
                  Profile existingProfile = this.findProfile(userId);
                  if (existingProfile != null) {
                     // Matching by userid lets the flag carry over even if the list now holds a
                     // new Profile object for that user.
                     existingProfile.selected = RoomStateManager.getInstance().profile.selected;
                  }
               }

               // The adapter is notified and the button updated even when no matching row exists
               // or the stored userid is empty.
               this.notifyDataSetChanged();
               if (this.actionButton != null && this.selectable) {
                  this.actionButton.setSelected(this.hasSelected());
                  this.actionButton.setFocusable(this.hasSelected());
                  this.updateActionText(this.hasSelected());
               }

               this.refreshGroupMembers();
            }
         }
      }
   }

   /**
    * Returns the first row whose userid equals the given id, or null for an empty id or no match.
    */
   @Nullable
   private Profile findProfile(String userId) {
      PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{userId}, this, changeQuickRedirect, false, 31911, new Class[]{String.class}, Profile.class);
      if (patchProxyResult.isSupported) {
         return (Profile)patchProxyResult.result;
      } else if (TextUtils.isEmpty(userId)) {
         return null;
      } else {
         if (this.profiles != null) {
            Iterator iterator = this.profiles.iterator();

            while(iterator.hasNext()) {
               Profile profile = (Profile)iterator.next();
               if (userId.equals(profile.userid)) {
                  return profile;
               }
            }
         }

         return null;
      }
   }

   /**
    * Same backward scan as hasFooter, but returns the footer row itself so that appendProfiles can
    * remove it.
    */
   @Nullable
   private Profile findFooter() {
      PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31912, new Class[0], Profile.class);
      if (patchProxyResult.isSupported) {
         return (Profile)patchProxyResult.result;
      } else {
         if (this.profiles != null && !this.profiles.isEmpty()) {
            for(int i = this.profiles.size() - 1; i >= 0; --i) {
               Profile profile = (Profile)this.profiles.get(i);
               if (profile != null && profile.footerType) {
                  return profile;
               }
            }

         }

         return null;
      }
   }

   /**
    * For each non-null incoming profile, selects the first loaded row with the same non-empty
    * userid, then notifies and refreshes as a full load does. Later duplicates of a matched userid
    * are left unselected.
    */
   public void markSelected(List<Profile> selectedProfiles) {
      if (!PatchProxy.proxy(new Object[]{selectedProfiles}, this, changeQuickRedirect, false, 31913, new Class[]{List.class}, Void.TYPE).isSupported) {
         if (selectedProfiles != null && !selectedProfiles.isEmpty()) {
            Iterator selectedIterator = selectedProfiles.iterator();

            label51:
            while(true) {
               Profile selectedProfile;
               do {
                  if (!selectedIterator.hasNext()) {
                     this.notifyDataSetChanged();
                     if (this.actionButton != null && this.selectable) {
                        this.actionButton.setSelected(this.hasSelected());
                        this.actionButton.setFocusable(this.hasSelected());
                        this.updateActionText(this.hasSelected());
                     }

                     this.refreshGroupMembers();
                     break label51;
                  }

                  selectedProfile = (Profile)selectedIterator.next();
               } while(selectedProfile == null);

               Iterator originIterator = this.profiles.iterator();

               while(originIterator.hasNext()) {
                  Profile originProfile = (Profile)originIterator.next();
                  if (originProfile != null && !TextUtils.isEmpty(originProfile.userid) && originProfile.userid.equals(selectedProfile.userid)) {
                     originProfile.selected = true;
                     // Stops at the first match, so each incoming profile marks at most one row.
                     break;
                  }
               }
            }
         }

      }
   }

   /**
    * Returns a new list holding the selected Profile objects themselves, in display order; it is
    * empty, never null, when nothing is selected.
    */
   public List<Profile> getSelectedProfiles() {
      PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31914, new Class[0], List.class);
      if (patchProxyResult.isSupported) {
         return (List)patchProxyResult.result;
      } else {
         List<Profile> selectedProfiles = new ArrayList();
         if (this.profiles != null && !this.profiles.isEmpty()) {
            Iterator iterator = this.profiles.iterator();

            while(iterator.hasNext()) {
               Profile profile = (Profile)iterator.next();
               if (profile != null && profile.selected) {
                  selectedProfiles.add(profile);
               }
            }
         }

         return selectedProfiles;
      }
   }

   /**
    * A trailing footer counts as a profile here.
    */
   public boolean hasProfiles() {
      PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31915, new Class[0], Boolean.TYPE);
      if (patchProxyResult.isSupported) {
         return (Boolean)patchProxyResult.result;
      } else {
         return this.profiles != null && !this.profiles.isEmpty();
      }
   }

   /**
    * Empties the list in place, so later appends reuse the same list.
    */
   public void clearProfiles() {
      if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31916, new Class[0], Void.TYPE).isSupported) {
         if (this.profiles != null) {
            this.profiles.clear();
         }

         this.notifyDataSetChanged();
      }
   }

   /**
    * Looks up each id with findProfile and removes the matches in one removeAll. Unknown ids and a
    * null or empty id list remove nothing, but the adapter is still notified.
    */
   public void removeProfiles(@Nullable List<String> removeUserIds) {
      if (!PatchProxy.proxy(new Object[]{removeUserIds}, this, changeQuickRedirect, false, 31917, new Class[]{List.class}, Void.TYPE).isSupported) {
         List<Profile> toRemove = new ArrayList();
         if (this.profiles != null && !this.profiles.isEmpty()) {
            if (removeUserIds != null && !removeUserIds.isEmpty()) {
               Iterator iterator = removeUserIds.iterator();

               while(iterator.hasNext()) {
                  String uid = (String)iterator.next();
                  Profile profile = this.findProfile(uid);
                  if (profile != null) {
                     toRemove.add(profile);
                  }
               }
            }

            this.profiles.removeAll(toRemove);
         }

         this.notifyDataSetChanged();
      }
   }

   /**
    * Re-marks users from InviteCache as selected so that their buttons show "invited" after a
    * reload. It runs only in invite-button mode, outside edit mode, inside a room, and when no
    * group id is set.
    */
   public void refreshGroupMembers() {
      if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31918, new Class[0], Void.TYPE).isSupported) {
         if (!this.inEditMode) {
            if (!this.selectable) {
               if (!TextUtils.isEmpty(RoomStateManager.getInstance().roomId) && this.isGroupIdEmpty()) {
                  List<String> inviteUserIds = InviteCache.INSTANCE.getInviteUserIds();
                  if (inviteUserIds != null) {
                     if (!inviteUserIds.isEmpty()) {
                        Iterator iterator = inviteUserIds.iterator();

                        while(iterator.hasNext()) {
                           String uid = (String)iterator.next();
                           if (!TextUtils.isEmpty(uid)) {
                              // Passing false defers the redraw, so the whole cached list costs
                              // one notify below instead of one per id.
                              this.selectByUserId(uid, false);
                           }
                        }

                        this.notifyDataSetChanged();
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Called after each checkbox toggle, once the action button has been updated.
    */
   public interface MemberClickListener {
      void memberClick();
   }

   /**
    * Polled on demand through isGroupIdEmpty rather than stored, so the id may change between
    * calls.
    */
   public interface GroupIdProvider {
      String onGetGroupId();
   }

   /**
    * Receives the profile whose invite button was tapped. It is not called when the button is
    * already selected.
    */
   public interface InviteListener {
      void inviteMember(Profile profile);
   }

   /**
    * Holds the footer layout; binding only sets its bottom padding.
    */
   public static class FooterViewHolder extends RecyclerView.ViewHolder {
      public FooterViewHolder(View itemView) {
         super(itemView);
      }
   }

   /**
    * Caches the row's subviews once per holder. The room tag and the ripple container may be
    * missing from the layout, and the binding code checks both for null.
    */
   public static class ItemViewHolder extends RecyclerView.ViewHolder {
      PortraitView portrait;
      ImageView genderIcon;
      TextView nickName;
      TextView otherMsg;
      TextView relationButton;
      ImageView onlineIcon;
      ImageView relationIcon;
      TextView onlineRoomTag;
      ExtRippleCircleFrameLayout ripple;

      ItemViewHolder(View itemView) {
         super(itemView);
         this.portrait = (PortraitView)itemView.findViewById(R.id.civ_portrait);
         this.genderIcon = (ImageView)itemView.findViewById(R.id.iv_gender_logo);
         this.nickName = (TextView)itemView.findViewById(R.id.tv_nick_name);
         this.otherMsg = (TextView)itemView.findViewById(R.id.tv_other_msg);
         this.relationButton = (TextView)itemView.findViewById(R.id.tv_relation_button);
         this.relationIcon = (ImageView)itemView.findViewById(R.id.iv_relation_button);
         this.onlineRoomTag = (TextView)itemView.findViewById(R.id.relation_user_online_room_tag);
         this.onlineIcon = (ImageView)itemView.findViewById(R.id.iv_online);
         // The ripple color and an 18 dp ring width are set once here, so bindItem only has to
         // switch the ripple on or off.
         this.ripple = (ExtRippleCircleFrameLayout)itemView.findViewById(R.id.rl_portrait_parent);
         if (this.ripple != null) {
            this.ripple.setRippleColor(255, 0, 241, 247);
            this.ripple.setRippleWidth((int)DisplayUtils2.dpToPx(18.0F, AppEnvironment.context));
         }

      }
   }
}
