/*
 * Feeds an ExpandableListView of push-notification settings: each PushSettingInfo group becomes a
 * title header, and each PushSettingItemInfo inside it becomes a row with a switch, a time text,
 * an optional time chooser, market text and a tip icon. setData copies the groups in, reapplies
 * the header click listener and expands the groups; getGroupView and getChildView recycle rows
 * through view holders and bind them. Switch events go through onSwitchIntercept (confirmChange)
 * and onSwitchChanged (notifyChanged) on the callback, with the row's item and positions read back
 * from tags written at bind time. updateSetting and syncSwitches write results back into the
 * shared model, coordinated by the updating flag, which each bind clears 200 ms later. Most
 * methods first call PatchProxy.proxy, and when its result is supported that result replaces the
 * method's own work.
 */
package com.talvetra.vchat.pushsetting;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.talvetra.vchat.R;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.api.response.PushSettingInfo;
import com.talvetra.vchat.app.common.api.response.PushSettingItemInfo;
import com.talvetra.vchat.fragment.DatePickerDialogFragment;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.talvetra.vchat.widget.ControlListenerSwitchCompat;
import com.talvetra.vchat.widget.SettingInfoDialog2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class PushSettingAdapter extends BaseExpandableListAdapter {
   /**
    * Passed to each PatchProxy.proxy call in this class.
    */
   public static ChangeQuickRedirect changeQuickRedirect;
   private ExpandableListView listView;
   private Context context;
   private FragmentManager fragmentManager;
   /**
    * Adapter-owned list, created on the first setData and refilled in place after that. It is null
    * until then, which getGroupCount reports as 0 groups. The PushSettingInfo objects inside are
    * the caller's and are edited in place by updateSetting and syncSwitches.
    */
   private List<PushSettingInfo> groups;
   /**
    * Created lazily on the first time-chooser tap and reused for every row after that.
    */
   private DatePickerDialogFragment datePicker;
   private PushSettingAdapter2.SettingActionListener callback;
   private SettingInfoDialog2 tipDialog;
   /**
    * Quiet-hours range shared by all rows. It is set when a do_not_disturb row with both bounds is
    * bound or when a range is picked, and it is sent with each switch event, whatever the row's
    * type.
    */
   private String startTime;
   private String endTime;

   public PushSettingAdapter(FragmentManager fragmentManager, Context context) {
      this.context = context;
      this.fragmentManager = fragmentManager;
   }

   public void setCallback(PushSettingAdapter2.SettingActionListener callback) {
      this.callback = callback;
   }

   /**
    * Stores the list for later expand, collapse and child scans, and installs a header listener
    * that swallows taps. A null argument clears the stored list and installs nothing.
    */
   public void setListView(ExpandableListView view) {
      if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 14331, new Class[]{ExpandableListView.class}, Void.TYPE).isSupported) {
         return;
      }
      this.listView = view;
      view = this.listView;
      if (view != null) {
         view.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            // Groups stay expanded: the click on a header is consumed.
            public boolean onGroupClick(ExpandableListView parent, View groupView, int groupPosition, long id) {
               return true;
            }
         });
      }
   }

   /**
    * Expands groups 0 through size-1 one by one. Nothing happens when no list view is stored. The
    * method relies on groups being non-null, which setData guarantees before calling it.
    */
   private void expandAllGroups() {
      if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14332, new Class[0], Void.TYPE).isSupported) {
         return;
      }
      for(int position = 0; position < this.groups.size(); ++position) {
         ExpandableListView view = this.listView;
         if (view != null) {
            view.expandGroup(position);
         }
      }
   }

   public void setData(List<PushSettingInfo> list) {
      if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 14333, new Class[]{List.class}, Void.TYPE).isSupported) {
         return;
      }
      // The reference is created once and then refilled, so a null or empty argument leaves zero
      // groups rather than a null list.
      if (this.groups == null) {
         this.groups = new ArrayList();
      }
      this.groups.clear();
      // The caller's list is copied, but its PushSettingInfo elements are shared, not cloned.
      if (list != null && !list.isEmpty()) {
         this.groups.addAll(list);
      }
      // The data change is announced first, then the header listener is reapplied and the groups
      // are expanded, so a refresh reopens every group.
      this.notifyDataSetChanged();
      this.setListView(this.listView);
      this.expandAllGroups();
   }

   public int getGroupCount() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14334, new Class[0], Integer.TYPE);
      if (result.isSupported) {
         return (Integer)result.result;
      } else {
         List groupList = this.groups;
         return groupList == null ? 0 : groupList.size();
      }
   }

   /**
    * groupPosition must be within groups. A null group or a null item list counts as 0 children.
    */
   public int getChildrenCount(int groupPosition) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(groupPosition)}, this, changeQuickRedirect, false, 14335, new Class[]{Integer.TYPE}, Integer.TYPE);
      if (result.isSupported) {
         return (Integer)result.result;
      } else {
         List groupList = this.groups;
         if (groupList != null) {
            PushSettingInfo info = (PushSettingInfo)groupList.get(groupPosition);
            if (info != null && info.getLists() != null) {
               return info.getLists().size();
            }
         }

         return 0;
      }
   }

   public Object getGroup(int groupPosition) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(groupPosition)}, this, changeQuickRedirect, false, 14336, new Class[]{Integer.TYPE}, Object.class);
      if (result.isSupported) {
         return result.result;
      } else {
         List groupList = this.groups;
         Object group;
         if (groupList == null) {
            group = null;
         } else {
            group = groupList.get(groupPosition);
         }

         return group;
      }
   }

   /**
    * Returns null when there is no group list, or when the group or its item list is null.
    */
   public Object getChild(int groupPosition, int childPosition) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(groupPosition), new Integer(childPosition)}, this, changeQuickRedirect, false, 14337, new Class[]{Integer.TYPE, Integer.TYPE}, Object.class);
      if (result.isSupported) {
         return result.result;
      } else {
         List groupList = this.groups;
         if (groupList != null) {
            PushSettingInfo info = (PushSettingInfo)groupList.get(groupPosition);
            if (info != null && info.getLists() != null) {
               return info.getLists().get(childPosition);
            }
         }

         return null;
      }
   }

   public long getGroupId(int groupPosition) {
      return (long)groupPosition;
   }

   /**
    * Packs the group and child positions into one long via getCombinedChildId, so the id is unique
    * per position pair, not per item.
    */
   public long getChildId(int groupPosition, int childPosition) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(groupPosition), new Integer(childPosition)}, this, changeQuickRedirect, false, 14338, new Class[]{Integer.TYPE, Integer.TYPE}, Long.TYPE);
      return result.isSupported ? (Long)result.result : getCombinedChildId((long)groupPosition, (long)childPosition);
   }

   public boolean hasStableIds() {
      return true;
   }

   /**
    * A recycled header view carries its GroupViewHolder in the view tag, so inflation and
    * findViewById run only when no view is passed in.
    */
   public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(groupPosition), new Byte((byte)(isExpanded ? 1 : 0)), convertView, parent}, this, changeQuickRedirect, false, 14339, new Class[]{Integer.TYPE, Boolean.TYPE, View.class, ViewGroup.class}, View.class);
      if (result.isSupported) {
         return (View)result.result;
      } else {
         PushSettingAdapter.GroupViewHolder holder;
         if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_push_setting_group, parent, false);
            holder = new PushSettingAdapter.GroupViewHolder(convertView);
            convertView.setTag(holder);
         } else {
            holder = (PushSettingAdapter.GroupViewHolder)convertView.getTag();
         }

         List groupList = this.groups;
         if (groupList != null) {
            this.bindGroupTitle((PushSettingInfo)groupList.get(groupPosition), holder);
         }

         return convertView;
      }
   }

   /**
    * A null or empty title hides the header text view instead of leaving a blank line; any other
    * title shows it.
    */
   private void bindGroupTitle(PushSettingInfo info, PushSettingAdapter.GroupViewHolder holder) {
      if (PatchProxy.proxy(new Object[]{info, holder}, this, changeQuickRedirect, false, 14340, new Class[]{PushSettingInfo.class, PushSettingAdapter.GroupViewHolder.class}, Void.TYPE).isSupported) {
         return;
      }
      if (holder != null && info != null) {
         String title = info.getTitle();
         if (TextUtils.isEmpty(title)) {
            holder.titleView.setVisibility(View.GONE);
         } else {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(title);
         }
      }
   }

   /**
    * Same recycling scheme as getGroupView, with a ChildViewHolder stored in the tag.
    */
   public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(groupPosition), new Integer(childPosition), new Byte((byte)(isLastChild ? 1 : 0)), convertView, parent}, this, changeQuickRedirect, false, 14341, new Class[]{Integer.TYPE, Integer.TYPE, Boolean.TYPE, View.class, ViewGroup.class}, View.class);
      if (result.isSupported) {
         return (View)result.result;
      } else {
         PushSettingAdapter.ChildViewHolder holder;
         if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_push_setting_group_child, parent, false);
            holder = new PushSettingAdapter.ChildViewHolder(convertView);
            convertView.setTag(holder);
         } else {
            holder = (PushSettingAdapter.ChildViewHolder)convertView.getTag();
         }

         List groupList = this.groups;
         if (groupList != null) {
            this.bindChild((PushSettingInfo)groupList.get(groupPosition), holder, groupPosition, childPosition, isLastChild);
         }

         return convertView;
      }
   }

   /**
    * Binds one row and stores the item and its positions on the switch so the shared listeners can
    * find them later. It may also overwrite the shared startTime/endTime. For any non-null group,
    * even one without items, it schedules updating to be cleared 200 ms later.
    */
   private void bindChild(final PushSettingInfo info, final PushSettingAdapter.ChildViewHolder holder, final int groupPosition, final int childPosition, boolean isLastChild) {
      if (PatchProxy.proxy(new Object[]{info, holder, new Integer(groupPosition), new Integer(childPosition), new Byte((byte)(isLastChild ? 1 : 0))}, this, changeQuickRedirect, false, 14342, new Class[]{PushSettingInfo.class, PushSettingAdapter.ChildViewHolder.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
         return;
      }
      if (info != null) {
         List items = info.getLists();
         if (items != null && !items.isEmpty()) {
            final PushSettingItemInfo item = (PushSettingItemInfo)items.get(childPosition);
            if (item != null && holder != null) {
               final String enable = item.getEnable();
               String type = item.getType();
               String start = item.getStart();
               String end = item.getEnd();
               String name = item.getName();
               String market = item.getMarket();
               StringBuilder builder = new StringBuilder();
               // For example, start 22:00 and end 08:00 show as 22:00至08:00. A null bound is
               // appended as the text null.
               builder.append(start);
               builder.append("至");
               builder.append(end);
               holder.timeText.setText(builder.toString());
               // Only a do_not_disturb row with both bounds set overwrites the shared range. Other
               // rows, and rows with empty bounds, leave the last value in place.
               if ("do_not_disturb".equals(type) && !TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                  this.startTime = start;
                  this.endTime = end;
               }

               // The time chooser shows only for do_not_disturb with enable "1", and every other
               // type hides it. Its click listener is attached for do_not_disturb even while it is
               // hidden.
               if ("do_not_disturb".equals(type)) {
                  if ("1".equals(enable)) {
                     holder.timeChooser.setVisibility(View.VISIBLE);
                  } else {
                     holder.timeChooser.setVisibility(View.GONE);
                  }

                  holder.timeChooser.setOnClickListener(new View.OnClickListener() {
                     public void onClick(View view) {
                        PushSettingAdapter.this.showTimePicker(holder, item, groupPosition, childPosition, view);
                     }
                  });
               } else {
                  holder.timeChooser.setVisibility(View.GONE);
               }

               holder.titleView.setText(name);
               // The switch state comes from the model through setCheckedWithoutListener, before
               // this bind's change listeners are attached.
               holder.disturbSwitch.setCheckedWithoutListener("1".equals(enable));
               // The plain tag holds the type, matched by syncSwitches. The keyed tags hold the
               // item, group and child position for onSwitchChanged and onSwitchIntercept; the
               // keys are view ids used here only as tag keys.
               holder.disturbSwitch.setTag(item.getType());
               holder.disturbSwitch.setTag(R.id.setting_time_chooser, item);
               holder.disturbSwitch.setTag(R.id.setting_disturb_time, groupPosition);
               holder.disturbSwitch.setTag(R.id.setting_account_logoff, childPosition);
               holder.disturbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                  public void onCheckedChanged(CompoundButton button, boolean checked) {
                     PushSettingAdapter.this.onSwitchChanged(button, checked);
                  }
               });
               holder.disturbSwitch.setOnInterceptCheckedChangeListener((view, checked) -> PushSettingAdapter.this.onSwitchIntercept((View) view, checked));
               // Gives the row a no-op click listener so a tap on the row body does nothing.
               holder.itemView.setOnClickListener(new View.OnClickListener() {
                  public void onClick(View view) {
                     PushSettingAdapter.consumeClick(view);
                  }
               });
               if (TextUtils.isEmpty(market)) {
                  holder.marketText.setVisibility(View.GONE);
               } else {
                  holder.marketText.setVisibility(View.VISIBLE);
                  holder.marketText.setText(market);
               }

               // Only the last child of a non-final group shows a divider. With 3 groups, the last
               // child of group 1 shows one (1 < 2), while the last child of group 2 hides it (2
               // >= 2). Non-last children always hide it.
               if (isLastChild) {
                  List groupList = this.groups;
                  if (groupList != null) {
                     if (groupPosition >= groupList.size() - 1) {
                        holder.divider.setVisibility(View.GONE);
                     } else {
                        holder.divider.setVisibility(View.VISIBLE);
                     }
                  }
               } else {
                  holder.divider.setVisibility(View.GONE);
               }

               // The tip icon and its dialog appear only when the item carries tip info.
               if (item.getSettingItemTipInfo() == null) {
                  holder.tipsIcon.setVisibility(View.GONE);
               } else {
                  holder.tipsIcon.setVisibility(View.VISIBLE);
                  holder.tipsIcon.setOnClickListener(new View.OnClickListener() {
                     public void onClick(View view) {
                        PushSettingAdapter.this.showTipDialog(item, view);
                     }
                  });
               }
            }
         }

         // Each bind reschedules the reset, so updating returns to false roughly 200 ms after the
         // last bind that follows an updateSetting.
         DeviceInfo.INSTANCE.getHandler().postDelayed(new Runnable() {
            public void run() {
               PushSettingAdapter.this.resetUpdating();
            }
         }, 200L);
      }
   }

   /**
    * Rapid repeat taps are filtered by DoubleClickInterceptor. The single picker's listener is
    * replaced on each open, so a picked range is saved for the row that opened it most recently.
    */
   void showTimePicker(PushSettingAdapter.ChildViewHolder holder, PushSettingItemInfo item, int groupPosition, int childPosition, View view) {
      if (!PatchProxy.proxy(new Object[]{holder, item, groupPosition, childPosition, view}, this, changeQuickRedirect, false, 14349, new Class[]{PushSettingAdapter.ChildViewHolder.class, PushSettingItemInfo.class, Integer.TYPE, Integer.TYPE, View.class}, Void.TYPE).isSupported) {
         if (DoubleClickInterceptor.isNoDoubleClick(view)) {
            if (this.datePicker == null) {
               this.datePicker = new DatePickerDialogFragment();
            }

            this.datePicker.setListener((start, end) -> PushSettingAdapter.this.saveTime(holder, item, groupPosition, childPosition, start, end));
            this.datePicker.show(this.fragmentManager, "timePicker");
         }
      }
   }

   /**
    * Hours become H:00 without padding: 22 and 7 give 22:00 and 7:00. The result replaces the
    * shared range and goes to notifyChanged with the row's current switch state and the updating
    * flag. callback must be set before a range is picked, since it is dereferenced without a
    * check.
    */
   private void saveTime(PushSettingAdapter.ChildViewHolder holder, PushSettingItemInfo item, int groupPosition, int childPosition, int startHour, int endHour) {
      if (!PatchProxy.proxy(new Object[]{holder, item, groupPosition, childPosition, startHour, endHour}, this, changeQuickRedirect, false, 14350, new Class[]{PushSettingAdapter.ChildViewHolder.class, PushSettingItemInfo.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
         StringBuilder builder = new StringBuilder();
         builder.append(startHour);
         builder.append(":");
         builder.append("00");
         this.startTime = builder.toString();
         builder = new StringBuilder();
         builder.append(endHour);
         builder.append(":");
         builder.append("00");
         this.endTime = builder.toString();
         this.callback.notifyChanged(this.updating, holder.disturbSwitch.isChecked(), item.getType(), this.startTime, this.endTime, groupPosition, childPosition);
      }
   }

   /**
    * Registering this empty listener makes the row view clickable, so a tap on it is handled and
    * has no effect.
    */
   private static void consumeClick(View view) {
   }

   /**
    * Does nothing without a callback. It reads back the tags set in bindChild; missing tags fall
    * back to type "" and positions 0. Start and end come from the shared range, not from the
    * toggled item.
    */
   private void onSwitchChanged(CompoundButton button, boolean checked) {
      if (!PatchProxy.proxy(new Object[]{button, new Byte((byte)(checked ? 1 : 0))}, this, changeQuickRedirect, false, 14348, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE).isSupported) {
         if (this.callback != null) {
            PushSettingItemInfo item = (PushSettingItemInfo)button.getTag(R.id.setting_time_chooser);
            Integer groupTag = (Integer)button.getTag(R.id.setting_disturb_time);
            Integer childTag = (Integer)button.getTag(R.id.setting_account_logoff);
            PushSettingAdapter2.SettingActionListener listener = this.callback;
            boolean isUpdating = this.updating;
            String type;
            if (item == null) {
               type = "";
            } else {
               type = item.getType();
            }

            String start = this.startTime;
            String end = this.endTime;
            int groupPosition;
            if (groupTag == null) {
               groupPosition = 0;
            } else {
               groupPosition = groupTag;
            }

            int childPosition;
            if (childTag == null) {
               childPosition = 0;
            } else {
               childPosition = childTag;
            }

            listener.notifyChanged(isUpdating, checked, type, start, end, groupPosition, childPosition);
         }

      }
   }

   /**
    * Uses the same tag lookup and fallbacks as onSwitchChanged, but asks confirmChange and returns
    * its answer. Without a callback it returns false.
    */
   private boolean onSwitchIntercept(View view, boolean checked) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{view, new Byte((byte)(checked ? 1 : 0))}, this, changeQuickRedirect, false, 14347, new Class[]{View.class, Boolean.TYPE}, Boolean.TYPE);
      if (result.isSupported) {
         return (Boolean)result.result;
      } else {
         PushSettingItemInfo item = (PushSettingItemInfo)view.getTag(R.id.setting_time_chooser);
         Integer groupTag = (Integer)view.getTag(R.id.setting_disturb_time);
         Integer childTag = (Integer)view.getTag(R.id.setting_account_logoff);
         PushSettingAdapter2.SettingActionListener listener = this.callback;
         if (listener == null) {
            return false;
         } else {
            boolean isUpdating = this.updating;
            String type;
            if (item == null) {
               type = "";
            } else {
               type = item.getType();
            }

            String start = this.startTime;
            String end = this.endTime;
            int groupPosition;
            if (groupTag == null) {
               groupPosition = 0;
            } else {
               groupPosition = groupTag;
            }

            int childPosition;
            if (childTag == null) {
               childPosition = 0;
            } else {
               childPosition = childTag;
            }

            return listener.confirmChange(isUpdating, checked, type, start, end, groupPosition, childPosition);
         }
      }
   }

   /**
    * Reuses one dialog, refreshing its tip info from this item before each show. Nothing is shown
    * when no fragment manager was given.
    */
   private void showTipDialog(PushSettingItemInfo item, View view) {
      if (!PatchProxy.proxy(new Object[]{item, view}, this, changeQuickRedirect, false, 14346, new Class[]{PushSettingItemInfo.class, View.class}, Void.TYPE).isSupported) {
         if (this.tipDialog == null) {
            this.tipDialog = new SettingInfoDialog2();
         }

         if (this.fragmentManager != null) {
            this.tipDialog.setTipInfo(item.getSettingItemTipInfo());
            this.tipDialog.show(this.fragmentManager, "tip_tag");
         }

      }
   }

   /**
    * Set true by a full-group updateSetting and cleared by the updateSetting fallback path or the
    * delayed resetUpdating. While it is true, syncSwitches does nothing. It is also passed to the
    * callback with each switch event and picked range.
    */
   private boolean updating = false;

   private void resetUpdating() {
      this.updating = false;
   }

   public boolean isChildSelectable(int groupPosition, int childPosition) {
      return true;
   }

   public int getGroupType(int groupPosition) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(groupPosition)}, this, changeQuickRedirect, false, 14343, new Class[]{Integer.TYPE}, Integer.TYPE);
      return result.isSupported ? (Integer)result.result : super.getGroupType(groupPosition);
   }

   /**
    * Has two paths. When newInfo has a title and a list, the group at groupPosition is rewritten
    * from it in place and updating is set. Otherwise a single item gets enable "1" or "0" plus the
    * given start and end; only the model changes, and the row shows the change on its next bind.
    */
   public void updateSetting(boolean enabled, int groupPosition, int childPosition, String start, String end, PushSettingInfo newInfo) {
      if (PatchProxy.proxy(new Object[]{new Byte((byte)(enabled ? 1 : 0)), new Integer(groupPosition), new Integer(childPosition), start, end, newInfo}, this, changeQuickRedirect, false, 14344, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE, String.class, String.class, PushSettingInfo.class}, Void.TYPE).isSupported) {
         return;
      }
      List groupList = this.groups;
      if (groupList != null && !groupList.isEmpty()) {
         if (newInfo != null && newInfo.getTitle() != null && newInfo.getLists() != null) {
            this.updating = true;
            PushSettingInfo group = (PushSettingInfo)this.groups.get(groupPosition);
            group.setTitle(newInfo.getTitle());
            // A group whose list is null keeps null; only its title changes.
            if (group.getLists() != null) {
               group.getLists().clear();
               group.getLists().addAll(newInfo.getLists());
            }

            // Collapsing and re-expanding makes the list rebuild this group's rows from the new
            // items. This path needs setListView to have stored a list.
            this.listView.collapseGroup(groupPosition);
            this.listView.expandGroup(groupPosition);
         } else {
            this.updating = false;
            PushSettingInfo group = (PushSettingInfo)this.groups.get(groupPosition);
            if (group != null) {
               List items = group.getLists();
               if (items != null && !items.isEmpty()) {
                  PushSettingItemInfo item = (PushSettingItemInfo)items.get(childPosition);
                  if (item != null) {
                     String enable;
                     if (enabled) {
                        enable = "1";
                     } else {
                        enable = "0";
                     }

                     item.setEnable(enable);
                     item.setStart(start);
                     item.setEnd(end);
                  }
               }
            }
         }

      }
   }

   /**
    * Applies an enable value to each item of one group whose type matches and whose enable
    * differs, then updates the matching on-screen switch without its listener. It is skipped while
    * updating, and a group index at or past the size is ignored.
    */
   public void syncSwitches(ExpandableListView view, String enable, int groupPosition, String type) {
      if (!PatchProxy.proxy(new Object[]{view, enable, groupPosition, type}, this, changeQuickRedirect, false, 14345, new Class[]{ExpandableListView.class, String.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
         if (!this.updating) {
            if (this.groups != null) {
               if (this.groups.size() > groupPosition) {
                  PushSettingInfo group = (PushSettingInfo)this.groups.get(groupPosition);
                  if (group != null) {
                     if (group.getLists() != null) {
                        for(int itemIndex = 0; itemIndex < group.getLists().size(); ++itemIndex) {
                           PushSettingItemInfo item = (PushSettingItemInfo)group.getLists().get(itemIndex);
                           if (item != null && TextUtils.equals(item.getType(), type) && !TextUtils.equals(item.getEnable(), enable)) {
                              item.setEnable(enable);

                              // Only the list's current child views are scanned. The first switch
                              // whose plain tag equals type is set, and the scan stops there. Rows
                              // off screen pick up the new enable value from the model when they
                              // are bound.
                              for(int childIndex = 0; childIndex < view.getChildCount(); ++childIndex) {
                                 View child = view.getChildAt(childIndex);
                                 ControlListenerSwitchCompat switchView = (ControlListenerSwitchCompat)child.findViewById(R.id.switch_no_disturb);
                                 if (switchView != null) {
                                    Object tag = switchView.getTag();
                                    if (tag instanceof String && TextUtils.equals((String)tag, type)) {
                                       switchView.setCheckedWithoutListener(enable.equals("1"));
                                       break;
                                    }
                                 }
                              }
                           }
                        }
                     }

                  }
               }
            }
         }
      }
   }

   /**
    * Holds a row's views, each looked up once when the row is inflated. The switch, time chooser
    * and time text ids double as tag keys in bindChild.
    */
   public static class ChildViewHolder {
      public static ChangeQuickRedirect changeQuickRedirect;
      /**
       * Kept so bindChild can attach the row-wide click listener.
       */
      private View itemView;
      ControlListenerSwitchCompat disturbSwitch;
      View divider;
      View tipsIcon;
      TextView timeText;
      TextView titleView;
      View timeChooser;
      TextView marketText;

      ChildViewHolder(View itemView) {
         this.itemView = itemView;
         this.titleView = (TextView)itemView.findViewById(R.id.tv_title);
         this.disturbSwitch = (ControlListenerSwitchCompat)itemView.findViewById(R.id.switch_no_disturb);
         this.timeChooser = itemView.findViewById(R.id.setting_time_chooser);
         this.timeText = (TextView)itemView.findViewById(R.id.setting_disturb_time);
         this.marketText = (TextView)itemView.findViewById(R.id.tv_bottom_desc);
         this.divider = itemView.findViewById(R.id.view_line);
         this.tipsIcon = itemView.findViewById(R.id.iv_item_tips);
      }
   }

   /**
    * Holds the header's title view, looked up once per inflated header.
    */
   public static class GroupViewHolder {
      TextView titleView;

      GroupViewHolder(View itemView) {
         this.titleView = (TextView)itemView.findViewById(R.id.tv_push_group_title);
      }
   }
}
