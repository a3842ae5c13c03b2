/*
 * Keeps group records and group member records in the local greenDAO database, with an in-memory
 * LRU cache of each group's members keyed by user id. Member reads fill that cache, and member
 * saves replace the cached entry before comparing the new list with the stored rows by position.
 * When rows change, the save posts a GroupLevelEvent on the DeviceInfo handler. Group writes also
 * pass the group's mute flag to the message cache service when one is registered. The two
 * member-update entry points, group removal and member removal queue their database work on
 * ThreadDispatcher.executor, so callers return before it finishes.
 */
package com.talvetra.vchat.module_group.cache;

import android.database.Cursor;
import android.text.TextUtils;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.common.dao.DatabaseManager;
import com.talvetra.vchat.app.common.event.TokenEvent;
import com.talvetra.vchat.chat.common.util.ThreadDispatcher;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.module_group.api.response.ChatGroupMemberResponse;
import com.talvetra.vchat.module_group.entity.GroupProfileMemberInfo;
import com.talvetra.vchat.module_group.entity.VchatGroup;
import com.talvetra.vchat.module_group.entity.VchatGroupUser;
import com.talvetra.vchat.module_group.event.GroupLevelEvent;
import com.talvetra.vchat.module_group.greendao.im.VchatGroupTableDao;
import com.talvetra.vchat.module_group.greendao.im.VchatGroupUserTableDao;
import com.talvetra.vchat.module_group.service.ServiceManager;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupCacheManager {

    /**
     * Eager singleton, created when the class is loaded, so getInstance never returns null.
     */
    private static GroupCacheManager instance = new GroupCacheManager();

    /**
     * Holds at most 10 groups, evicting the least recently used one. Each value maps user id to
     * member row and is replaced as a whole, never edited in place.
     */
    private androidx.collection.LruCache<String, Map<String, VchatGroupUser>> userCache = new androidx.collection.LruCache<>(10);


    private GroupCacheManager() {

    }

    public static GroupCacheManager getInstance() {
        return instance;
    }

    /**
     * Returns the first row whose groupId matches. It returns null when the DAO is unavailable,
     * when no row matches, or when any exception is thrown, and the exception is silently
     * swallowed.
     */
    public VchatGroup findGroup(String groupId) {
        try {
            VchatGroupTableDao dao = DatabaseManager.INSTANCE.getDao(VchatGroupTableDao.class);
            if (dao != null) {
                QueryBuilder<VchatGroup> qb = dao.queryBuilder().
                        where(VchatGroupTableDao.Properties.GroupId.eq(groupId));
                Query<VchatGroup> query = qb.build();
                List<VchatGroup> chatGroupList = query.list();
                if (chatGroupList != null && !chatGroupList.isEmpty()) {
                    return chatGroupList.get(0);
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Reads with raw SQL and copies each column into a new VchatGroup by hand. A column added to
     * the table is not loaded here until a matching setter line is added.
     */
    public VchatGroup loadGroup(String groupId, boolean isNewCreate) {
        String sql;
        Cursor c = null;
        VchatGroup chatGroup = null;
        try {
            if (!TextUtils.isEmpty(groupId)) {
                sql = "select * from VCHAT_GROUP  where " +
                        VchatGroupTableDao.Properties.GroupId.columnName + "=?";
                c = DatabaseManager.INSTANCE.getDatabase().rawQuery(sql, new String[]{groupId});
                if (c != null) {
                    // On a fresh cursor, moveToNext moves to the first row. Only that row is read,
                    // even if several rows share the groupId.
                    if (c.moveToNext()) {
                        chatGroup = new VchatGroup();
                        chatGroup.setDbId(c.getLong(c.getColumnIndex(VchatGroupTableDao.Properties.DbId.columnName)));
                        chatGroup.setGroupId(c.getString(c.getColumnIndex(VchatGroupTableDao.Properties.GroupId.columnName)));
                        chatGroup.setOwnerId(c.getString(c.getColumnIndex(VchatGroupTableDao.Properties.OwnerId.columnName)));
                        chatGroup.setName(c.getString(c.getColumnIndex(VchatGroupTableDao.Properties.Name.columnName)));
                        chatGroup.setPhotos(c.getString(c.getColumnIndex(VchatGroupTableDao.Properties.Photos.columnName)));
                        chatGroup.setCreateTime(c.getLong(c.getColumnIndex(VchatGroupTableDao.Properties.CreateTime.columnName)));
                        chatGroup.setMute(c.getInt(c.getColumnIndex(VchatGroupTableDao.Properties.Mute.columnName)));
                        chatGroup.setRole(c.getInt(c.getColumnIndex(VchatGroupTableDao.Properties.Role.columnName)));
                        chatGroup.setGroupName(c.getString(c.getColumnIndex(VchatGroupTableDao.Properties.GroupName.columnName)));
                        chatGroup.setStatus(c.getInt(c.getColumnIndex(VchatGroupTableDao.Properties.Status.columnName)));

                        chatGroup.setShareSecret(c.getString(c.getColumnIndex(VchatGroupTableDao.Properties.ShareSecret.columnName)));
                        chatGroup.setSharePaste(c.getString(c.getColumnIndex(VchatGroupTableDao.Properties.SharePaste.columnName)));
                        chatGroup.setShareTab(c.getInt(c.getColumnIndex(VchatGroupTableDao.Properties.ShareTab.columnName)));

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when a column read throws part way
            // through the mapping.
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }
        // An empty groupId or a failed query also reaches this point with chatGroup null. For
        // example, loadGroup("g1", true) with no stored row returns an unsaved group with dbId 0
        // and groupId "g1", while loadGroup("g1", false) returns null.
        if (isNewCreate && chatGroup == null) {
            chatGroup = new VchatGroup();
            chatGroup.setDbId(0L);
            chatGroup.setGroupId(groupId);
        }
        return chatGroup;
    }

    /**
     * insertOrReplace overwrites any row with the same primary key. The mute notification still
     * runs when the DAO is unavailable.
     */
    public void saveGroup(VchatGroup groupInfo) {
        if (groupInfo == null) {
            return;
        }
        VchatGroupTableDao dao = DatabaseManager.INSTANCE.getDao(VchatGroupTableDao.class);
        if (dao != null) {
            dao.insertOrReplace(groupInfo);
        }
        notifyGroupChanged(groupInfo);
    }

    /**
     * Looks up the stored row by groupId and copies its dbId into the caller's object, so update
     * overwrites that row instead of adding a duplicate. With no match, the object is inserted as
     * given.
     */
    public void upsertGroup(VchatGroup groupInfo) {
        VchatGroupTableDao dao = DatabaseManager.INSTANCE.getDao(VchatGroupTableDao.class);
        if (dao != null) {
            QueryBuilder<VchatGroup> qb = dao.queryBuilder().
                    where(VchatGroupTableDao.Properties.GroupId.eq(groupInfo.getGroupId()));
            Query<VchatGroup> query = qb.build();
            List<VchatGroup> chatGroupList = query.list();
            if (chatGroupList != null && !chatGroupList.isEmpty()) {
                groupInfo.setDbId(chatGroupList.get(0).getDbId());
                dao.update(groupInfo);
            } else {
                dao.insertOrReplace(groupInfo);
            }
        }
        notifyGroupChanged(groupInfo);
    }

    /**
     * Relies on groupInfo already carrying the dbId of a stored row, because update matches on the
     * primary key.
     */
    public void updateGroup(VchatGroup groupInfo) {
        VchatGroupTableDao dao = DatabaseManager.INSTANCE.getDao(VchatGroupTableDao.class);
        if (dao != null) {
            dao.update(groupInfo);
        }
        notifyGroupChanged(groupInfo);
    }

    /**
     * Passes the groupId and whether mute equals 1 to setMessageRead. Nothing happens when no
     * message cache service is registered.
     */
    private void notifyGroupChanged(VchatGroup groupInfo) {
        if (ServiceManager.vchatMessageCacheService != null) {
            ServiceManager.vchatMessageCacheService.setMessageRead(groupInfo.getGroupId(), groupInfo.getMute() == 1);
        }
    }

    /**
     * Rows come back in ascending dbId order, and the cache entry is refreshed as a side effect.
     * An empty result leaves the old cache entry in place, because cacheGroupUsers then returns
     * early without storing anything.
     */
    public List<VchatGroupUser> findGroupUsers(String groupId) {
        try {
            VchatGroupUserTableDao dao = DatabaseManager.INSTANCE.getDao(VchatGroupUserTableDao.class);
            if (dao != null) {
                List<VchatGroupUser> userList = dao.queryBuilder().
                        where(VchatGroupUserTableDao.Properties.GroupId.eq(groupId)).
                        orderAsc(VchatGroupUserTableDao.Properties.DbId).build().list();
                cacheGroupUsers(groupId, userList);
                return userList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A cached map counts as a hit only when it is non-empty. An empty map, which saveGroupMembers
     * can store, falls through to the database.
     */
    public Map<String, VchatGroupUser> getGroupUserMap(String groupId) {
        try {
            //优先从缓存中取用户数据
            Map<String, VchatGroupUser> userMap = userCache.get(groupId);
            if (userMap != null && !userMap.isEmpty()) {
                return userMap;
            } else {
                //缓存中不存在，那么去数据库中加载数据，并存入缓存中
                VchatGroupUserTableDao dao =
                        DatabaseManager.INSTANCE.getDao(VchatGroupUserTableDao.class);
                if (dao != null) {
                    List<VchatGroupUser> userList = dao.queryBuilder().
                            where(VchatGroupUserTableDao.Properties.GroupId.eq(groupId)).
                            orderAsc(VchatGroupUserTableDao.Properties.DbId).build().list();
                    Map<String, VchatGroupUser>  userMap2 = cacheGroupUsers(groupId, userList);
                    // If the database has no rows, cacheGroupUsers returns null. The value
                    // returned is then the cached lookup, which is either null or an empty map.
                    return userMap2 == null ? userMap : userMap2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null without touching the cache for a null or empty list. If the same user id
     * appears twice, the later row wins in the map.
     */
    private Map<String, VchatGroupUser> cacheGroupUsers(String groupId, List<VchatGroupUser> userList) {
        if (userList == null || userList.isEmpty()) {
            return null;
        }
        Map<String, VchatGroupUser> userMap = new HashMap<>();
        for (VchatGroupUser user : userList) {
            userMap.put(user.getUserId(), user);
        }
        userCache.put(groupId, userMap);
        return userMap;
    }

    /**
     * A null or empty list is ignored. Otherwise conversion and storage happen on the executor, so
     * the cache and table update after this call returns.
     */
    public void updateMembers(final String groupId, final List<ChatGroupMemberResponse> memberList) {
        if (memberList == null || memberList.isEmpty()) {
            return;
        }
        ThreadDispatcher.executor.execute(() -> runUpdateMembers(groupId, memberList));
    }

    private void runUpdateMembers(String groupId, List<ChatGroupMemberResponse> memberList) {
        saveGroupMembers(groupId, memberList, null);
    }

    /**
     * The members go into GroupMemberCache at once, on the caller's thread, while the database
     * save runs later on the executor.
     */
    public void updateProfileMembers(final String groupId, final List<GroupProfileMemberInfo> memberList) {
        if (memberList == null || memberList.isEmpty()) {
            return;
        }
        GroupMemberCache.getInstance().putMembers(groupId, memberList);
        ThreadDispatcher.executor.execute(() -> notifyProfileMembersUpdated(groupId, memberList));
    }

    /**
     * The TokenEvent is posted from the executor thread only after the save. If the save throws,
     * the exception is swallowed and no event is posted.
     */
    private void notifyProfileMembersUpdated(String groupId, List<GroupProfileMemberInfo> memberList) {
        try {
            saveGroupMembers(groupId, null, memberList);
            EventBusUtil.postEvent(new TokenEvent(groupId));
        } catch (Exception e) {
        }
    }

    /**
     * Runs synchronously on the caller's thread. Both the cache and the table end up mirroring the
     * given list in its order.
     */
    public void saveGroupMembers(String groupId, List<ChatGroupMemberResponse> memberList,
                                 List<GroupProfileMemberInfo> memberList2) {
        if ((memberList == null || memberList.isEmpty()) && (memberList2 == null || memberList2.isEmpty())) {
            return;
        }
        List<VchatGroupUser> newMemberList = new ArrayList<>();
        Map<String, VchatGroupUser> userMap = new HashMap<>();

        // only one of the two lists is expected; when both are given nothing is converted
        int length = memberList == null ?
                memberList2.size() : (memberList2 == null ? memberList.size() : 0);
        for (int i = 0; i < length; i++) {
            VchatGroupUser user = null;
            if (memberList != null) {
                ChatGroupMemberResponse member = memberList.get(i);
                // Response entries without a user are skipped, so newMemberList can be shorter
                // than the input.
                if (member.user == null) {
                    continue;
                }
                user = VchatGroupUser.convert(groupId, member);
            } else {
                user = VchatGroupUser.convert(groupId, memberList2.get(i));
            }
            if (user != null) {
                newMemberList.add(user);
                userMap.put(user.getUserId(), user);
            }
        }
        // The cache entry is replaced even when nothing converted. If both lists were passed, an
        // empty map is stored, and getGroupUserMap treats that as a miss.
        userCache.put(groupId, userMap);

        if (newMemberList.isEmpty()) {
            return;
        }

        VchatGroupUserTableDao dao =
                DatabaseManager.INSTANCE.getDao(VchatGroupUserTableDao.class);
        if (dao != null) {
            boolean isChanged = false;
            // Stored rows are read in ascending dbId order, the same order findGroupUsers returns,
            // so they can be compared with the new list position by position.
            List<VchatGroupUser> oldMemberList = dao.queryBuilder().
                    where(VchatGroupUserTableDao.Properties.GroupId.eq(groupId)).
                    orderAsc(VchatGroupUserTableDao.Properties.DbId).build().list();

            if (oldMemberList != null && !oldMemberList.isEmpty()) {
                List<VchatGroupUser> deleteUserList = new ArrayList<>();
                List<VchatGroupUser> updateUserList = new ArrayList<>();
                List<VchatGroupUser> insertUserList = new ArrayList<>();

                int index = 0;
                boolean needReplace = false;
                // Walks both lists by index. For example, old [A,B,C] and new [A,B'] updates B in
                // place and deletes C. Old [A] and new [A,D] inserts D. Old [A,B] and new [B,A]
                // sets needReplace at index 0.
                while (index < oldMemberList.size() || index < newMemberList.size()) {

                    // Past the end of the new list, every remaining old row is queued for
                    // deletion.
                    if (index >= newMemberList.size()) {
                        deleteUserList.add(oldMemberList.get(index));
                        index++;
                        continue;
                    }
                    // Past the end of the old list, every remaining new row is queued for
                    // insertion.
                    if (index >= oldMemberList.size()) {
                        insertUserList.add(newMemberList.get(index));
                        index++;
                        continue;
                    }

                    VchatGroupUser oldUser = oldMemberList.get(index);
                    VchatGroupUser newUser = newMemberList.get(index);
                    if (oldUser.getUserId().equals(newUser.getUserId())) {
                        // Matching ids with equal rows, as judged by VchatGroupUser.equals, cause
                        // no database write.
                        if (!oldUser.equals(newUser)) {
                            // Copying the stored dbId makes updateInTx overwrite the existing row
                            // instead of missing it.
                            newUser.setDbId(oldUser.getDbId());
                            updateUserList.add(newUser);
                        }
                    } else {
                        needReplace = true;
                        break;
                    }

                    index++;
                }

                // A single id mismatch at a shared position deletes every old row and inserts the
                // whole new list. Whatever was queued in the three partial lists before the break
                // is discarded.
                if (needReplace) {
                    dao.deleteInTx(oldMemberList);
                    dao.insertOrReplaceInTx(newMemberList);
                    isChanged = true;
                } else {
                    if (!deleteUserList.isEmpty()) {
                        dao.deleteInTx(deleteUserList);
                        isChanged = true;
                    }
                    if (!insertUserList.isEmpty()) {
                        dao.insertOrReplaceInTx(insertUserList);
                        isChanged = true;
                    }
                    if (!updateUserList.isEmpty()) {
                        dao.updateInTx(updateUserList);
                        isChanged = true;
                    }
                }

            } else {
                if (!newMemberList.isEmpty()) {
                    dao.insertOrReplaceInTx(newMemberList);
                    isChanged = true;
                }
            }

            if (isChanged) {
                // The event is posted through the DeviceInfo handler with type 2, and only when
                // the table changed. A cache-only change posts nothing.
                DeviceInfo.INSTANCE.getHandler().post(() -> notifyMemberAdded(groupId));
            }
        }
    }

    private static void notifyMemberAdded(String groupId) {
        EventBusUtil.postEvent(new GroupLevelEvent(2, groupId));
    }

    /**
     * Returns at once. The executor then deletes the group row, its member rows and, if the
     * service is registered, the group's messages.
     */
    public void removeGroup(String groupId) {
        ThreadDispatcher.executor.execute(() -> deleteGroupData(groupId));
    }

    private static void deleteGroupData(String groupId) {
        try {
            VchatGroupTableDao dao = DatabaseManager.INSTANCE.getDao(VchatGroupTableDao.class);
            VchatGroupUserTableDao dao2 = DatabaseManager.INSTANCE.getDao(VchatGroupUserTableDao.class);
            if (dao != null) {
                String sql = "delete from VCHAT_GROUP where " +
                        VchatGroupTableDao.Properties.GroupId.columnName + "=?";
                // Deletes by groupId with a bound argument, so every row with that id is removed,
                // not just the first.
                dao.getDatabase().execSQL(sql, new Object[]{groupId});

                sql = "delete from VCHAT_GROUP_USER where " +
                        VchatGroupUserTableDao.Properties.GroupId.columnName + "=?";
                dao2.getDatabase().execSQL(sql, new Object[]{groupId});

                if (ServiceManager.vchatMessageCacheService != null) {
                    ServiceManager.vchatMessageCacheService.removeMessage(groupId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeMembers(String groupId, List<String> userIdList) {
        // userIdList is read later on the executor thread, not during this call.
        ThreadDispatcher.executor.execute(() -> deleteMembersData(userIdList, groupId));
    }

    private static void deleteMembersData(List<String> userIdList, String groupId) {
        VchatGroupUserTableDao dao = DatabaseManager.INSTANCE.getDao(VchatGroupUserTableDao.class);
        if (dao != null) {
            List<VchatGroupUser> deleteUserList = new ArrayList<>();
            // Runs one query per user id, matching both user and group. Ids with no stored row are
            // skipped.
            for (String userId : userIdList) {
                List<VchatGroupUser> dataList = dao.queryBuilder().where(
                        VchatGroupUserTableDao.Properties.UserId.eq(userId),
                        VchatGroupUserTableDao.Properties.GroupId.eq(groupId)).build().list();
                if (dataList == null || dataList.isEmpty()) {
                    continue;
                }
                deleteUserList.addAll(dataList);
            }
            if (!deleteUserList.isEmpty()) {
                dao.deleteInTx(deleteUserList);
                // Drops the group's whole cached map, so the next getGroupUserMap reloads from the
                // table. This and the type 1 event happen only when at least one row was deleted.
                getInstance().userCache.remove(groupId);
                DeviceInfo.INSTANCE.getHandler().post(() -> notifyMemberRemoved(groupId));
            }
        }
    }

    private static void notifyMemberRemoved(String groupId) {
        EventBusUtil.postEvent(new GroupLevelEvent(1, groupId));
    }
}
