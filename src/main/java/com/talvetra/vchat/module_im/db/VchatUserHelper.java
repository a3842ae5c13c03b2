/*
 * Keeps a local table of chat user records keyed by user id: it reads rows, merges in relations,
 * flags and profile fields, and writes them back through greenDAO DAOs obtained from
 * DatabaseManager. Lookups by id take the first matching row. updateRelation, updateRelations and
 * updateFromProfile hand their work to ThreadDispatcher, while the other methods run on the
 * caller's thread. Batch profile saves go through savePending: users collect in pendingUsers, the
 * saving flag lets one asynchronous insertOrReplace batch run at a time, and each batch callback
 * posts flushTask so users queued meanwhile are written in the next batch.
 */
package com.talvetra.vchat.module_im.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.talvetra.vchat.app.common.FeatureSwitch;
import com.talvetra.vchat.bb.common.dao.DaoAsyncHelper;
import com.talvetra.vchat.common.dao.DatabaseManager;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse.Profile;
import com.talvetra.vchat.bb.common.entity.FollowBatchInfo;
import com.talvetra.vchat.chat.common.util.ThreadDispatcher;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.framework.util.GsonUtils;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.module_im.entity.VchatUser;
import com.talvetra.vchat.module_im.greendao.im.VchatSessionTableDao;
import com.talvetra.vchat.module_im.greendao.im.VchatUserTableDao;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class VchatUserHelper {
    private static final String TAG = VchatUserHelper.class.getSimpleName();
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static VchatUserHelper instance = new VchatUserHelper();
    /**
     * True while a savePending batch is being written; set by compareAndSet and cleared in each of
     * the three batch callbacks.
     */
    private AtomicBoolean saving = new AtomicBoolean(false);
    private AtomicBoolean flushing = new AtomicBoolean(false);
    /**
     * Users waiting for the next batch write; it is read and changed only inside the synchronized
     * savePending.
     */
    private List<VchatUser> pendingUsers = new ArrayList<>();

    public static VchatUserHelper getInstance() {
        return instance;
    }

    private VchatUserHelper() {
        // Built once in the constructor so each batch callback removes and reposts this same
        // Runnable object rather than a new one each time.
        flushTask = () -> {
            flushPending();
        };
    }

    /**
     * For an existing row, avatar and name are ignored: only relation (when non-empty and
     * different), isCommunicated and offical can change, and the row is written only if one of
     * them did. For an unknown id the new user is returned without being saved.
     */
    public VchatUser mergeUser(String id, String avatar, String name, String relation, int offical) {
        boolean updated = false;
        List<VchatUser> list = queryUsers(id);
        VchatUser user = null;
        if (list != null && !list.isEmpty()) {
            user = list.get(0);
            if (!TextUtils.isEmpty(relation)) {
                if (!relation.equals(user.getRelation())) {
                    user.setRelation(relation);
                    updated = true;
                }
            }
            // Example: offical 1 sets isCommunicated to 2 and offical to 1; offical 0 sets offical
            // to 0 but leaves isCommunicated alone; offical -1 changes neither.
            if(offical > 0) {
                if (user.getIsCommunicated() != 2) {
                    user.setIsCommunicated(2);
                    updated = true;
                }
            }
            if (offical >= 0) {
                if (offical != user.getOffical()) {
                    user.setOffical(offical);
                    updated = true;
                }
            }
            if (updated)
                updateUser(user);
        } else {
            user = new VchatUser();
            user.setUserId(id);
            user.setAvatar(avatar);
            user.setName(name);
            user.setRelation(relation);
            if(offical > 0) {
                user.setIsCommunicated(2);
            }
            if (offical >= 0) {
                user.setOffical(offical);
            }
        }
        return user;
    }

    /**
     * Overwrites ext_str3 with ps_name even when it is null or already equal; an id with no stored
     * row is left alone.
     */
    public void updateExtStr3(String id,String ps_name) {
        if (TextFormatUtils.isBlank(id)) {
            return;
        }
        List<VchatUser> list = queryUsers(id);
        if (list != null && !list.isEmpty()) {
            VchatUser user = list.get(0);
            user.setExt_str3(ps_name);
            updateUser(user);
        }
    }

    /**
     * Returns null for an empty id, for no matching row, or when the query throws, so callers
     * cannot tell these cases apart.
     */
    public VchatUser getUser(String uid) {
        try {
            if (TextUtils.isEmpty(uid)) {
                return null;
            }
            List<VchatUser> list = queryUsers(uid);
            if (list != null && !list.isEmpty()) {
                return list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the row with raw SQL through the session DAO's database handle and copies each column
     * by name into a new VchatUser; only the first matching row is used.
     */
    public VchatUser queryUserFromDb(String uid, boolean needNull) {
        VchatUser temp = null;
        if (!TextUtils.isEmpty(uid)) {
            Cursor cursor = null;
            try {
                String sql = "select * from VCHAT_USER where "
                        + VchatUserTableDao.Properties.UserId.columnName + "=?";
                VchatSessionTableDao dao = DatabaseManager.INSTANCE.getDao(VchatSessionTableDao.class);
                if (dao != null) {
                    cursor = dao.getDatabase().rawQuery(sql, new String[]{uid});
                }
                // moveToNext on a fresh cursor moves to the first row and returns false when the
                // query matched nothing, so temp stays null.
                if (cursor != null && cursor.moveToNext()) {
                    temp = new VchatUser();
                    temp.setDbId(cursor.getLong(cursor.getColumnIndex(VchatUserTableDao.Properties.DbId.columnName)));
                    temp.setUserId(cursor.getString(cursor.getColumnIndex(VchatUserTableDao.Properties.UserId.columnName)));
                    temp.setName(cursor.getString(cursor.getColumnIndex(VchatUserTableDao.Properties.Name.columnName)));
                    temp.setAvatar(cursor.getString(cursor.getColumnIndex(VchatUserTableDao.Properties.Avatar.columnName)));
                    temp.setSex(cursor.getString(cursor.getColumnIndex(VchatUserTableDao.Properties.Sex.columnName)));
                    temp.setDistance(cursor.getInt(cursor.getColumnIndex(VchatUserTableDao.Properties.Distance.columnName)));
                    temp.setTimeesc(cursor.getLong(cursor.getColumnIndex(VchatUserTableDao.Properties.Timeesc.columnName)));
                    temp.setRelation(cursor.getString(cursor.getColumnIndex(VchatUserTableDao.Properties.Relation.columnName)));
                    temp.setIsCommunicated(cursor.getInt(cursor.getColumnIndex(VchatUserTableDao.Properties.IsCommunicated.columnName)));
                    temp.setSign(cursor.getString(cursor.getColumnIndex(VchatUserTableDao.Properties.Sign.columnName)));
                    temp.setAge(cursor.getInt(cursor.getColumnIndex(VchatUserTableDao.Properties.Age.columnName)));
                    temp.setDecorators(cursor.getString(cursor.getColumnIndex(VchatUserTableDao.Properties.Decorators.columnName)));

                    temp.setOffical(cursor.getInt(cursor.getColumnIndex(VchatUserTableDao.Properties.Offical.columnName)));
                    temp.setIs_spam(cursor.getInt(cursor.getColumnIndex(VchatUserTableDao.Properties.Is_spam.columnName)));
                    temp.setExt_int1(cursor.getInt(cursor.getColumnIndex(VchatUserTableDao.Properties.Ext_int1.columnName)));
                    temp.setExt_int2(cursor.getInt(cursor.getColumnIndex(VchatUserTableDao.Properties.Ext_int2.columnName)));
                    temp.setExt_int3(cursor.getInt(cursor.getColumnIndex(VchatUserTableDao.Properties.Ext_int3.columnName)));

                    temp.setExt_str1(cursor.getString(cursor.getColumnIndex(VchatUserTableDao.Properties.Ext_str1.columnName)));
                    temp.setExt_str2(cursor.getString(cursor.getColumnIndex(VchatUserTableDao.Properties.Ext_str2.columnName)));
                    temp.setExt_str3(cursor.getString(cursor.getColumnIndex(VchatUserTableDao.Properties.Ext_str3.columnName)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // The cursor is closed even when reading a column throws; any error from close
                    // itself is ignored.
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception ex2) {
                }
            }
        }
        // With needNull set, a missing row or an empty id yields a placeholder with dbId 0 rather
        // than null; applyProfile treats a dbId that is not above 0 as a new row.
        if (temp == null && needNull) {
            temp = new VchatUser();
            temp.setDbId((long) 0);
            temp.setUserId(uid);
        }
        return temp;
    }

    /**
     * Example: "a;b;;" gives ["a", "b"] because String.split drops trailing empty parts, while
     * ";a" gives ["", "a"]. The list from Arrays.asList is fixed-size, so callers cannot add or
     * remove items.
     */
    public List<String> splitSemicolon(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return Arrays.asList(str.split(";"));
    }

    /**
     * Returns null when the id is empty, the DAO is unavailable, or the query throws (the
     * exception is discarded); callers check for both null and empty.
     */
    private List<VchatUser> queryUsers(String uid) {
        VLog.info("VchatUserHelper", "queryUser:" + uid);
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        try {
            VchatUserTableDao dao = DatabaseManager.INSTANCE.getDao(VchatUserTableDao.class);
            if (dao != null) {
                return dao.queryBuilder().where(VchatUserTableDao.Properties.UserId.eq(uid)).build().list();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns at once; the write happens later on ThreadDispatcher, and a null relation is passed
     * through unchanged.
     */
    public void updateRelation(String uid, String relation) {
        ThreadDispatcher.INSTANCE.execute(()->{
            updateRelationSync(uid,relation);
        });
    }

    /**
     * Writes only when the first matching row's relation differs from the new value; ids with no
     * stored row are skipped.
     */
    static private void  updateRelationSync(String uid, String relation) {
            VchatUserTableDao dao = DatabaseManager.INSTANCE.getDao(VchatUserTableDao.class);
            if (dao == null) {
                return;
            }
            List<VchatUser> list = dao.queryBuilder().where(VchatUserTableDao.Properties.UserId.eq(uid)).build().list();
            if (list != null && !list.isEmpty()) {
                VchatUser user = list.get(0);
                if (TextFormatUtils.notEqual(relation, user.getRelation())) {
                    user.setRelation(relation);
                    dao.update(user);
                }
            }
    }

    /**
     * Null or empty input returns before anything is dispatched.
     */
    public void updateRelations(List<FollowBatchInfo> profiles) {
        if (profiles == null || profiles.isEmpty()) {
            return;
        }
        ThreadDispatcher.INSTANCE.execute(()-> {
            updateRelationsSync(profiles);
        });
    }

    /**
     * Runs one query per entry; entries with an empty userid are skipped.
     */
    static private void updateRelationsSync(List<FollowBatchInfo> profiles) {
            VchatUserTableDao dao = DatabaseManager.INSTANCE.getDao(VchatUserTableDao.class);
            if (dao == null) {
                return;
            }
            for (int i = 0; i < profiles.size(); i++) {
                String uid = profiles.get(i).userid;
                String relation = profiles.get(i).relation;
                if(!TextUtils.isEmpty(uid)) {
                    // A missing relation is stored as "none", so an entry without one overwrites a
                    // stored relation such as "follow" with "none".
                    relation = TextUtils.isEmpty(relation) ? "none" : relation;
                    List<VchatUser> list = dao.queryBuilder().where(VchatUserTableDao.Properties.UserId.eq(uid)).build().list();
                    if (list != null && !list.isEmpty()) {
                        VchatUser user = list.get(0);
                        if (TextFormatUtils.notEqual(relation, user.getRelation())) {
                            user.setRelation(relation);
                            dao.update(user);
                        }
                    }
                }
            }
    }

    /**
     * Relies on the user's dbId to find the row, so the user should come from the table; the log
     * line is written only after update returns.
     */
    public void updateUser(VchatUser user) {
        VchatUserTableDao dao = DatabaseManager.INSTANCE.getDao(VchatUserTableDao.class);
        if (dao == null) {
            return;
        }
        dao.update(user);
        VLog.info("VchatUserHelper", "updateUser:" + user.getUserId());
    }

    /**
     * Picks update or save so that a user is not stored twice under the same user id.
     */
    public void saveOrUpdateUser(VchatUser user) {
        if (user == null) {
            return;
        }
        VchatUserTableDao dao = DatabaseManager.INSTANCE.getDao(VchatUserTableDao.class);
        if (dao == null) {
            return;
        }
        // A user with a dbId already has a row and is updated in place.
        if (user.getDbId() != null) {
            dao.update(user);
        } else {
            List<VchatUser> list = queryUsers(user.getUserId());
            if (list != null && !list.isEmpty()) {
                // Taking the stored row's dbId makes update overwrite that row instead of save
                // inserting a second row for the same user id.
                user.setDbId(list.get(0).getDbId());
                dao.update(user);
            } else {
                dao.save(user);
            }
        }
    }

    /**
     * Profiles without a userid are dropped before dispatch.
     */
    public void updateFromProfile(Profile profile) {
        if (profile == null || TextUtils.isEmpty(profile.userid)) {
            return;
        }

        ThreadDispatcher.INSTANCE.execute(()-> {
            updateProfileSync(profile);
          });
    }

    /**
     * For an existing row, each field is compared and the row is written only if one changed;
     * without a row a new one is inserted from the profile. Any exception is logged with
     * VLog.error.
     */
    static private void updateProfileSync(Profile profile) {
            boolean updated = false;
            VchatUserTableDao dao = DatabaseManager.INSTANCE.getDao(VchatUserTableDao.class);
            if (dao == null) {
                return;
            }
            try {
                List<VchatUser> list = dao.queryBuilder().where(VchatUserTableDao.Properties.UserId.eq(profile.userid)).build().list();
                if (list != null && !list.isEmpty()) {
                    VchatUser user = list.get(0);
                    if (TextFormatUtils.notEqual(user.getName(), profile.name)) {
                        user.setName(profile.name);
                        updated = true;
                    }

                    if (TextFormatUtils.notEqual(user.getAvatar(), profile.avatar)) {
                        user.setAvatar(profile.avatar);
                        updated = true;
                    }
                    if (TextFormatUtils.notEqual(user.getSex(), profile.sex)) {
                        user.setSex(profile.sex);
                        updated = true;
                    }
                    if (TextFormatUtils.notEqual(user.getRelation(), profile.relation)) {
                        user.setRelation(profile.relation);
                        updated = true;
                    }
                    if (profile.offical != user.getOffical()) {
                        user.setOffical(profile.offical);
                        updated = true;
                    }
                    if (profile.is_spam != user.getIs_spam()) {
                        user.setIs_spam(profile.is_spam);
                        updated = true;
                    }
                    if (TextFormatUtils.notEqual(user.getExt_str1(), profile.spam_type)) {
                        user.setExt_str1(profile.spam_type);
                        updated = true;
                    }
                    if (user.getExt_int1() != profile.spam_time) {
                        user.setExt_int1(profile.spam_time);
                        updated = true;
                    }

                    // These branches form one else-if chain, so ps_name is checked only when
                    // neither wealth branch fires. Example: wealth null with a stored ext_str2 of
                    // "x" clears ext_str2, and a new ps_name in that same profile is not stored.
                    if (profile.wealth == null && !TextUtils.isEmpty(user.getExt_str2())) {
                        user.setExt_str2("");
                        updated = true;
                    } else if (profile.wealth != null && TextFormatUtils.notEqual(user.getExt_str2(), profile.wealth.icon)) {
                        user.setExt_str2(profile.wealth.icon);
                        updated = true;
                    } else if(profile.ps_name != null && TextFormatUtils.notEqual(user.getExt_str3(),profile.ps_name)){
                        user.setExt_str3(profile.ps_name);
                        updated = true;
                    }


                    if (updated) {
                        dao.update(user);
                    }
                    // Returning here keeps the insert below from adding a second row for a user
                    // who already has one.
                    return;
                }

                VchatUser user = new VchatUser();
                user.setUserId(profile.userid);
                user.setName(profile.name);
                user.setAvatar(profile.avatar);
                user.setSex(profile.sex);
                user.setRelation(profile.relation);
                user.setOffical(profile.offical);

                user.setIs_spam(profile.is_spam);
                user.setExt_str1(profile.spam_type);
                user.setExt_int1(profile.spam_time);
                user.setExt_str3(profile.ps_name);
                if (profile.wealth != null) {
                    user.setExt_str2(profile.wealth.icon);
                }
                // In this new-row path ps_name is copied whatever the wealth value, unlike the
                // else-if chain for existing rows.
                dao.insert(user);
            } catch (Exception e) {
                VLog.error(e.getMessage());
            }
    }

    /**
     * Uses insertOrReplace, so an entity whose key already exists replaces that row; the user null
     * check guards only the log call.
     */
    public void saveUser(VchatUser user) {
        VchatUserTableDao dao = DatabaseManager.INSTANCE.getDao(VchatUserTableDao.class);
        if (dao != null) {
            dao.insertOrReplace(user);
            if (FeatureSwitch.INSTANCE.isFeatureEnabled() && user != null) {
                VLog.info("VchatUserHelper", "saveUser:" + user.getUserId());
            }
        }
    }

    /**
     * Updates the room member first when RoomMemberManager holds one, then merges the profile into
     * the stored user and writes only when updateByProfile reports a change. Exceptions are
     * printed and swallowed.
     */
    public void applyProfile(Profile profile) {
        if (profile == null) {
            return;
        }
        try {
            if (RoomMemberManager.getInstance().getMember(profile.userid) != null) {
                RoomMemberManager.getInstance().updateProfile(profile);
            }
            VchatUser user = VchatUserHelper.getInstance().getUser(profile.userid);
            if (user == null) {
                user = new VchatUser();
            }
            boolean updateN = user.updateByProfile(profile);
            if (updateN) {
                // A dbId above 0 means a stored row to update; a null or 0 dbId, as on a new
                // object or the needNull placeholder, goes to saveUser's insertOrReplace.
                if (user.getDbId() != null && user.getDbId() > 0) {
                    VchatUserHelper.getInstance().updateUser(user);
                } else {
                    VchatUserHelper.getInstance().saveUser(user);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each user is built from its profile alone, not merged with a stored row, and the whole list
     * is queued for one batch write.
     */
    public void applyProfiles(List<Profile> profiles) {
        if (profiles != null && !profiles.isEmpty()) {
            List<VchatUser> users = new ArrayList<>();
            for (Profile profile : profiles) {
                VchatUser user = new VchatUser();
                user.updateByProfile(profile);
                users.add(user);
            }
            // Serializing every user to JSON happens only while the feature switch is on.
            if (FeatureSwitch.INSTANCE.isFeatureEnabled()) {
                VLog.info(TAG, "size = " + users.size() + ",  users = " + GsonUtils.toJson(users));
            }
            savePending(users);
        }
    }

    private Runnable flushTask;

    /**
     * Passing null adds nothing and only drains what is already queued; when the queue is empty it
     * returns and the chain of flushes stops.
     */
    private void flushPending() {
        savePending((List<VchatUser>) null);
    }

    // Queues users and writes them in one batch; users queued meanwhile are flushed once the batch finishes.
    private synchronized void savePending(List<VchatUser> users) {
        // Being synchronized makes appending, copying and clearing one step for all callers.
        // Example: a call with 3 users starts a batch of 3; a call with 2 during that write only
        // queues them; the first batch's callback posts flushTask, which writes the 2; the next
        // callback finds the queue empty.
        if (users != null && !users.isEmpty()) {
            pendingUsers.addAll(users);
        }
        if (pendingUsers.isEmpty()) {
            return;
        }

        VchatUserTableDao dao = DatabaseManager.INSTANCE.getDao(VchatUserTableDao.class);
        // Without a DAO the users stay queued and are written by a later call once the DAO is
        // available.
        if (dao == null) {
            return;
        }
        // If a batch is already running, the users just stay queued; that batch's callback will
        // pick them up.
        if (saving.compareAndSet(false, true)) {
            // The write gets its own copy, so pendingUsers can keep taking new users while the
            // batch runs.
            List<VchatUser> users2 = new ArrayList<>(pendingUsers);
            pendingUsers.clear();
            DaoAsyncHelper.insertOrReplaceEntities("Thread-VchatUH-savePL", dao, users2, new DaoAsyncHelper.DaoCallback<Long>() {
                @Override
                public void onSuccess(Long aLong) {
                    // Clearing the flag before posting lets the posted flush start the next batch.
                    saving.set(false);
                    ThreadPool.INSTANCE.getMainHandler().remove(flushTask);
                    ThreadPool.INSTANCE.getMainHandler().post(flushTask);
                }

                @Override
                public void onListSuccess(List<Long> list) {
                    saving.set(false);
                    ThreadPool.INSTANCE.getMainHandler().remove(flushTask);
                    ThreadPool.INSTANCE.getMainHandler().post(flushTask);
                }

                @Override
                public void onError() {
                    // An error also clears the flag and reposts the flush, so later batches still
                    // run; the users in the failed batch have already left the queue and are not
                    // queued again.
                    saving.set(false);
                    ThreadPool.INSTANCE.getMainHandler().remove(flushTask);
                    ThreadPool.INSTANCE.getMainHandler().post(flushTask);
                }
            });
        }
    }

}
