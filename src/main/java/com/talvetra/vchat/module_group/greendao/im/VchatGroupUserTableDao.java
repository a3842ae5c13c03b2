/*
 * Maps VchatGroupUser entities to rows of the VCHAT_GROUP_USER SQLite table through greenDAO's
 * AbstractDao contract. The overridden hooks (bind, read, key handling) each delegate to a typed
 * helper further down, and the helpers do the column work. Column positions are shared by three
 * places: the Properties ordinals, the 0-based cursor offsets, and the 1-based bind indexes
 * (ordinal plus one). Changing a column means editing all three together with the CREATE TABLE
 * text. Most methods first hand their arguments to PatchProxy.proxy, and when the returned result
 * reports isSupported, that result is used instead of the local logic.
 */
package com.talvetra.vchat.module_group.greendao.im;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talvetra.vchat.module_group.entity.VchatGroupUser;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Works on raw Object entities, so every hook casts to VchatGroupUser before delegating. Passing
 * any other entity type fails with a ClassCastException.
 */
public class VchatGroupUserTableDao extends AbstractDao {
    /**
     * Static, so one value is shared by all DAO instances and by the static createTable/dropTable
     * calls. It is handed to every PatchProxy.proxy call in the class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String TABLENAME = "VCHAT_GROUP_USER";

    /**
     * Column metadata for query building, declared out of ordinal order. The first argument is the
     * column position, and it must match the cursor offset used in readUser and readUserFields.
     * For example, Age is 6, so it is read at offset + 6 and bound at index 7. DbId is the only
     * primary-key property and maps to the "_id" column.
     */
    public static class Properties {
        public static final Property Age = new Property(6, Integer.TYPE, "age", false, "AGE");
        public static final Property Avatar = new Property(4, String.class, "avatar", false, "AVATAR");
        public static final Property DbId = new Property(0, Long.class, "dbId", true, "_id");
        public static final Property GroupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public static final Property GroupNick = new Property(8, String.class, "groupNick", false, "GROUP_NICK");
        public static final Property Name = new Property(3, String.class, "name", false, "NAME");
        public static final Property Relation = new Property(9, String.class, "relation", false, "RELATION");
        public static final Property Role = new Property(7, Integer.TYPE, "role", false, "ROLE");
        public static final Property Sex = new Property(5, String.class, "sex", false, "SEX");
        public static final Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
    }

    public VchatGroupUserTableDao(DaoConfig config, AbstractDaoSession session) {
        super(config, session);
    }

    /**
     * Overload used with greenDAO's DatabaseStatement wrapper. It writes the same ten columns as
     * the SQLiteStatement overload below.
     */
    @Override
    public void bindValues(DatabaseStatement stmt, Object entity) {
        if (!PatchProxy.proxy(new Object[]{stmt, entity}, this, changeQuickRedirect, false, 32170, new Class[]{DatabaseStatement.class, Object.class}, Void.TYPE).isSupported) {
            bindUserToDatabaseStatement(stmt, (VchatGroupUser) entity);
        }
    }

    @Override
    public void bindValues(SQLiteStatement stmt, Object entity) {
        if (!PatchProxy.proxy(new Object[]{stmt, entity}, this, changeQuickRedirect, false, 32169, new Class[]{SQLiteStatement.class, Object.class}, Void.TYPE).isSupported) {
            bindUserToSQLiteStatement(stmt, (VchatGroupUser) entity);
        }
    }

    /**
     * Reads only the primary key (column offset + 0) and returns null when that column is NULL.
     */
    @Override
    public Object readKey(Cursor cursor, int offset) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cursor, new Integer(offset)}, this, changeQuickRedirect, false, 32172, new Class[]{Cursor.class, Integer.TYPE}, Object.class);
        return proxy.isSupported ? proxy.result : readDbId(cursor, offset);
    }

    /**
     * Builds a fresh entity from the row. The overload below fills an existing instance instead.
     */
    @Override
    public Object readEntity(Cursor cursor, int offset) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cursor, new Integer(offset)}, this, changeQuickRedirect, false, 32173, new Class[]{Cursor.class, Integer.TYPE}, Object.class);
        if (proxy.isSupported) {
            return proxy.result;
        }
        return readUser(cursor, offset);
    }

    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        if (!PatchProxy.proxy(new Object[]{cursor, entity, new Integer(offset)}, this, changeQuickRedirect, false, 32171, new Class[]{Cursor.class, Object.class, Integer.TYPE}, Void.TYPE).isSupported) {
            readUserFields(cursor, (VchatGroupUser) entity, offset);
        }
    }

    /**
     * After an insert, stores the database-assigned row id in the entity and returns it as the
     * key. For example, rowId 42 gives dbId 42 and the key 42.
     */
    @Override
    public Object updateKeyAfterInsert(Object entity, long rowId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{entity, new Long(rowId)}, this, changeQuickRedirect, false, 32168, new Class[]{Object.class, Long.TYPE}, Object.class);
        return proxy.isSupported ? proxy.result : attachDbId((VchatGroupUser) entity, rowId);
    }

    @Override
    public Object getKey(Object entity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 32167, new Class[]{Object.class}, Object.class);
        return proxy.isSupported ? proxy.result : extractKey((VchatGroupUser) entity);
    }

    /**
     * Unlike getKey, this path has no null check, so entity must be non-null.
     */
    @Override
    public boolean hasKey(Object entity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 32166, new Class[]{Object.class}, Boolean.TYPE);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : hasDbId((VchatGroupUser) entity);
    }

    /**
     * Returning true lets greenDAO write row values back into already loaded entities through
     * readEntity(cursor, entity, offset).
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * ifNotExists puts the same "IF NOT EXISTS " prefix on both the table and the index. For
     * example, true yields "CREATE TABLE IF NOT EXISTS ..." and "CREATE UNIQUE INDEX IF NOT EXISTS
     * IDX_...". Static calls pass null as the instance and true as the static flag to PatchProxy.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String str;
        if (!PatchProxy.proxy(new Object[]{db, new Byte(ifNotExists ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 32156, new Class[]{Database.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            if (ifNotExists) {
                str = "IF NOT EXISTS ";
            } else {
                str = "";
            }
            // AGE and ROLE are NOT NULL because the binders write them unconditionally from ints.
            // The TEXT columns accept NULL because null fields are left unbound.
            db.execSQL("CREATE TABLE " + str + "\"VCHAT_GROUP_USER\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + "\"GROUP_ID\" TEXT," + "\"USER_ID\" TEXT," + "\"NAME\" TEXT," + "\"AVATAR\" TEXT," + "\"SEX\" TEXT," + "\"AGE\" INTEGER NOT NULL ," + "\"ROLE\" INTEGER NOT NULL ," + "\"GROUP_NICK\" TEXT," + "\"RELATION\" TEXT);");
            // The unique index makes a second row with the same GROUP_ID and USER_ID pair violate
            // the constraint. Under SQLite's rules, rows whose USER_ID or GROUP_ID is NULL do not
            // collide with each other.
            db.execSQL("CREATE UNIQUE INDEX " + str + "IDX_VCHAT_GROUP_USER_GROUP_ID_USER_ID ON \"VCHAT_GROUP_USER\"" + " (\"GROUP_ID\" ASC,\"USER_ID\" ASC" + ");");
        }
    }

    /**
     * With ifExists false, dropping a table that is absent makes SQLite report an error instead of
     * doing nothing.
     */
    public static void dropTable(Database db, boolean ifExists) {
        if (!PatchProxy.proxy(new Object[]{db, new Byte(ifExists ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 32157, new Class[]{Database.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VCHAT_GROUP_USER\"");
        }
    }

    public final void bindUserToSQLiteStatement(SQLiteStatement stmt, VchatGroupUser entity) {
        if (!PatchProxy.proxy(new Object[]{stmt, entity}, this, changeQuickRedirect, false, 32159, new Class[]{SQLiteStatement.class, VchatGroupUser.class}, Void.TYPE).isSupported) {
            // Clears the previous entity's values first, so a reused statement never carries a
            // stale string into a column this entity leaves null.
            stmt.clearBindings();
            Long dbId = entity.getDbId();
            // A null dbId leaves parameter 1 unbound (NULL), so on insert SQLite assigns the next
            // AUTOINCREMENT id.
            if (dbId != null) {
                stmt.bindLong(1, dbId.longValue());
            }
            String groupId = entity.getGroupId();
            if (groupId != null) {
                stmt.bindString(2, groupId);
            }
            String userId = entity.getUserId();
            if (userId != null) {
                stmt.bindString(3, userId);
            }
            String name = entity.getName();
            if (name != null) {
                stmt.bindString(4, name);
            }
            String avatar = entity.getAvatar();
            if (avatar != null) {
                stmt.bindString(5, avatar);
            }
            String sex = entity.getSex();
            if (sex != null) {
                stmt.bindString(6, sex);
            }
            // Age and role are primitive ints, bound without a null check and widened to long.
            stmt.bindLong(7, (long) entity.getAge());
            stmt.bindLong(8, (long) entity.getRole());
            String groupNick = entity.getGroupNick();
            if (groupNick != null) {
                stmt.bindString(9, groupNick);
            }
            String relation = entity.getRelation();
            if (relation != null) {
                stmt.bindString(10, relation);
            }
        }
    }

    /**
     * Mirrors bindUserToSQLiteStatement index for index. Both must change together, or the two
     * statement paths will write different columns.
     */
    public final void bindUserToDatabaseStatement(DatabaseStatement stmt, VchatGroupUser entity) {
        if (!PatchProxy.proxy(new Object[]{stmt, entity}, this, changeQuickRedirect, false, 32158, new Class[]{DatabaseStatement.class, VchatGroupUser.class}, Void.TYPE).isSupported) {
            stmt.clearBindings();
            Long dbId = entity.getDbId();
            if (dbId != null) {
                stmt.bindLong(1, dbId.longValue());
            }
            String groupId = entity.getGroupId();
            if (groupId != null) {
                stmt.bindString(2, groupId);
            }
            String userId = entity.getUserId();
            if (userId != null) {
                stmt.bindString(3, userId);
            }
            String name = entity.getName();
            if (name != null) {
                stmt.bindString(4, name);
            }
            String avatar = entity.getAvatar();
            if (avatar != null) {
                stmt.bindString(5, avatar);
            }
            String sex = entity.getSex();
            if (sex != null) {
                stmt.bindString(6, sex);
            }
            stmt.bindLong(7, (long) entity.getAge());
            stmt.bindLong(8, (long) entity.getRole());
            String groupNick = entity.getGroupNick();
            if (groupNick != null) {
                stmt.bindString(9, groupNick);
            }
            String relation = entity.getRelation();
            if (relation != null) {
                stmt.bindString(10, relation);
            }
        }
    }

    /**
     * offset is where this entity's columns start within the cursor row, so the same reader works
     * when the row carries other columns first.
     */
    public Long readDbId(Cursor cursor, int offset) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cursor, new Integer(offset)}, this, changeQuickRedirect, false, 32160, new Class[]{Cursor.class, Integer.TYPE}, Long.class);
        return proxy.isSupported ? (Long) proxy.result : (cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
    }

    public VchatGroupUser readUser(Cursor cursor, int offset) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cursor, new Integer(offset)}, this, changeQuickRedirect, false, 32161, new Class[]{Cursor.class, Integer.TYPE}, VchatGroupUser.class);
        if (proxy.isSupported) {
            return (VchatGroupUser) proxy.result;
        }
        // Constructor arguments follow column order 0 to 9, so the argument order here must match
        // the VchatGroupUser constructor. Columns 6 and 7 are read with getInt without a NULL
        // test, relying on their NOT NULL schema.
        VchatGroupUser entity = new VchatGroupUser(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), cursor.getInt(offset + 6), cursor.getInt(offset + 7), cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        return entity;
    }

    /**
     * Overwrites every field of the given instance, including dbId. Nullable columns that are NULL
     * in the row set the field to null rather than keeping the old value.
     */
    public void readUserFields(Cursor cursor, VchatGroupUser user, int offset) {
        if (!PatchProxy.proxy(new Object[]{cursor, user, new Integer(offset)}, this, changeQuickRedirect, false, 32162, new Class[]{Cursor.class, VchatGroupUser.class, Integer.TYPE}, Void.TYPE).isSupported) {
            user.setDbId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
            user.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
            user.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
            user.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
            user.setAvatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
            user.setSex(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
            user.setAge(cursor.getInt(offset + 6));
            user.setRole(cursor.getInt(offset + 7));
            user.setGroupNick(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
            user.setRelation(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        }
    }

    public final Long attachDbId(VchatGroupUser user, long insertedId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{user, new Long(insertedId)}, this, changeQuickRedirect, false, 32163, new Class[]{VchatGroupUser.class, Long.TYPE}, Long.class);
        if (proxy.isSupported) {
            return (Long) proxy.result;
        }
        // Mutates the caller's entity, so after an insert the same object reports hasKey true.
        user.setDbId(insertedId);
        return Long.valueOf(insertedId);
    }

    /**
     * Returns null both for a null entity and for an entity that has not been inserted yet (null
     * dbId).
     */
    public Long extractKey(VchatGroupUser entity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 32164, new Class[]{VchatGroupUser.class}, Long.class);
        if (proxy.isSupported) {
            return (Long) proxy.result;
        }
        if (entity != null) {
            return entity.getDbId();
        }
        return null;
    }

    /**
     * A key counts as present only when dbId is non-null. A dbId of 0 still counts as present.
     */
    public boolean hasDbId(VchatGroupUser entity) {
        boolean z = false;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 32165, new Class[]{VchatGroupUser.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (entity.getDbId() != null) {
            z = true;
        }
        return z;
    }
}
