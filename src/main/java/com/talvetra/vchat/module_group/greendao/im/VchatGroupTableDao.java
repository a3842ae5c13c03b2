/*
 * Maps VchatGroup entities to the VCHAT_GROUP SQLite table for greenDAO. createTable and dropTable
 * manage the schema, the bind methods write an entity's 13 fields into a statement, and the read
 * methods build or refill an entity from a cursor row. The untyped AbstractDao overrides cast to
 * VchatGroup and delegate to typed helpers. Column order is shared by createTable, the bind
 * indices 1 to 13, the cursor offsets 0 to 12 and the Properties ordinals, so moving or adding a
 * column means changing all four together. A null _id lets SQLite assign the key on insert, and
 * updateKeyAfterInsert then stores it on the entity.
 */
package com.talvetra.vchat.module_group.greendao.im;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talvetra.vchat.module_group.entity.VchatGroup;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class VchatGroupTableDao extends AbstractDao {
    /**
     * The SQL in createTable and dropTable writes this name out separately, so a rename must touch
     * both.
     */
    public static final String TABLENAME = "VCHAT_GROUP";
    /**
     * Checked by every PatchProxy.proxy call; when the call is reported as supported, the method
     * returns the proxy's result instead of running its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public VchatGroupTableDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        if (PatchProxy.proxy(new Object[]{db, new Byte(ifNotExists ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 32138, new Class[]{Database.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // With ifNotExists true, the statement begins CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // GROUP_ID is UNIQUE, so inserting a second row with the same groupId violates the
        // constraint. Columns backed by primitives are NOT NULL, while String columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"VCHAT_GROUP\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: dbId
                "\"GROUP_ID\" TEXT UNIQUE ," + // 1: groupId
                "\"OWNER_ID\" TEXT," + // 2: ownerId
                "\"NAME\" TEXT," + // 3: name
                "\"PHOTOS\" TEXT," + // 4: photos
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 5: createTime
                "\"MUTE\" INTEGER NOT NULL ," + // 6: mute
                "\"ROLE\" INTEGER NOT NULL ," + // 7: role
                "\"GROUP_NAME\" TEXT," + // 8: groupName
                "\"STATUS\" INTEGER NOT NULL ," + // 9: status
                "\"SHARE_SECRET\" TEXT," + // 10: shareSecret
                "\"SHARE_PASTE\" TEXT," + // 11: sharePaste
                "\"SHARE_TAB\" INTEGER NOT NULL );"); // 12: shareTab
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        if (PatchProxy.proxy(new Object[]{db, new Byte(ifExists ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 32139, new Class[]{Database.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VCHAT_GROUP\"";
        db.execSQL(sql);
    }

    /**
     * Writes to greenDAO's DatabaseStatement wrapper; bindGroupToSqliteStatement does the same for
     * a raw SQLiteStatement.
     */
    public final void bindGroupToStatement(DatabaseStatement stmt, VchatGroup entity) {
        if (PatchProxy.proxy(new Object[]{stmt, entity}, this, changeQuickRedirect, false, 32140, new Class[]{DatabaseStatement.class, VchatGroup.class}, Void.TYPE).isSupported) {
            return;
        }
        // Statements are reused between rows, so old bindings are cleared first; any null field
        // below is then left unbound and stored as NULL.
        stmt.clearBindings();

        Long dbId = entity.getDbId();
        if (dbId != null) {
            // Bind positions are 1-based: dbId goes to parameter 1 and shareTab to parameter 13,
            // one above its cursor offset.
            stmt.bindLong(1, dbId);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }

        String ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindString(3, ownerId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String photos = entity.getPhotos();
        if (photos != null) {
            stmt.bindString(5, photos);
        }
        // createTime, mute, role, status and shareTab are primitives, so they are always bound,
        // matching their NOT NULL columns.
        stmt.bindLong(6, entity.getCreateTime());
        stmt.bindLong(7, entity.getMute());
        stmt.bindLong(8, entity.getRole());

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(9, groupName);
        }
        stmt.bindLong(10, entity.getStatus());

        String shareSecret = entity.getShareSecret();
        if (shareSecret != null) {
            stmt.bindString(11, shareSecret);
        }

        String sharePaste = entity.getSharePaste();
        if (sharePaste != null) {
            stmt.bindString(12, sharePaste);
        }
        stmt.bindLong(13, entity.getShareTab());
    }

    /**
     * Binds the same columns in the same order as bindGroupToStatement; a change to one must be
     * made to the other.
     */
    public final void bindGroupToSqliteStatement(SQLiteStatement stmt, VchatGroup entity) {
        if (PatchProxy.proxy(new Object[]{stmt, entity}, this, changeQuickRedirect, false, 32141, new Class[]{SQLiteStatement.class, VchatGroup.class}, Void.TYPE).isSupported) {
            return;
        }
        stmt.clearBindings();

        Long dbId = entity.getDbId();
        if (dbId != null) {
            stmt.bindLong(1, dbId);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }

        String ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindString(3, ownerId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String photos = entity.getPhotos();
        if (photos != null) {
            stmt.bindString(5, photos);
        }
        stmt.bindLong(6, entity.getCreateTime());
        stmt.bindLong(7, entity.getMute());
        stmt.bindLong(8, entity.getRole());

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(9, groupName);
        }
        stmt.bindLong(10, entity.getStatus());

        String shareSecret = entity.getShareSecret();
        if (shareSecret != null) {
            stmt.bindString(11, shareSecret);
        }

        String sharePaste = entity.getSharePaste();
        if (sharePaste != null) {
            stmt.bindString(12, sharePaste);
        }
        stmt.bindLong(13, entity.getShareTab());
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update statements for this entity.
        return true;
    }

    /**
     * Reads the _id column at offset; a NULL column gives null rather than 0.
     */
    public Long readDbId(Cursor cursor, int offset) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cursor, new Integer(offset)}, this, changeQuickRedirect, false, 32142, new Class[]{Cursor.class, Integer.TYPE}, Long.class);
        if (result.isSupported) {
            return (Long) result.result;
        }
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from 13 consecutive columns starting at offset. Offset 0 reads dbId from
     * column 0 and shareTab from column 12, while offset 5 moves them to columns 5 and 17. Key and
     * String columns turn NULL into null, and primitive columns are read directly.
     */
    public VchatGroup readGroup(Cursor cursor, int offset) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cursor, new Integer(offset)}, this, changeQuickRedirect, false, 32143, new Class[]{Cursor.class, Integer.TYPE}, VchatGroup.class);
        if (result.isSupported) {
            return (VchatGroup) result.result;
        }
        VchatGroup entity = new VchatGroup( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // dbId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ownerId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // photos
                cursor.getLong(offset + 5), // createTime
                cursor.getInt(offset + 6), // mute
                cursor.getInt(offset + 7), // role
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // groupName
                cursor.getInt(offset + 9), // status
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // shareSecret
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // sharePaste
                cursor.getInt(offset + 12) // shareTab
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing entity from the row, using the same offsets as
     * readGroup.
     */
    public void readGroupInto(Cursor cursor, VchatGroup entity, int offset) {
        if (PatchProxy.proxy(new Object[]{cursor, entity, new Integer(offset)}, this, changeQuickRedirect, false, 32144, new Class[]{Cursor.class, VchatGroup.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        entity.setDbId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOwnerId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhotos(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTime(cursor.getLong(offset + 5));
        entity.setMute(cursor.getInt(offset + 6));
        entity.setRole(cursor.getInt(offset + 7));
        entity.setGroupName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.getInt(offset + 9));
        entity.setShareSecret(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSharePaste(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setShareTab(cursor.getInt(offset + 12));
    }

    /**
     * Called after an insert with the SQLite row id, which AUTOINCREMENT makes the _id value, so
     * the entity then carries its new key.
     */
    public final Long updateDbId(VchatGroup entity, long rowId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{entity, new Long(rowId)}, this, changeQuickRedirect, false, 32145, new Class[]{VchatGroup.class, Long.TYPE}, Long.class);
        if (result.isSupported) {
            return (Long) result.result;
        }
        entity.setDbId(rowId);
        return rowId;
    }

    /**
     * Returns null for a null entity or for one that has not been inserted yet.
     */
    public Long getDbIdKey(VchatGroup entity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 32146, new Class[]{VchatGroup.class}, Long.class);
        if (result.isSupported) {
            return (Long) result.result;
        }
        if (entity != null) {
            return entity.getDbId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getDbIdKey, this dereferences entity, so the argument must be non-null.
     */
    public boolean hasDbId(VchatGroup entity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 32147, new Class[]{VchatGroup.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return entity.getDbId() != null;
    }

    @Override
    public Object getKey(Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 32149, new Class[]{Object.class}, Object.class);
        if (result.isSupported) {
            return result.result;
        }
        // This and the overrides below are greenDAO's untyped entry points; each casts to
        // VchatGroup, so passing any other type throws ClassCastException.
        return getDbIdKey((VchatGroup) obj);
    }

    @Override
    public boolean hasKey(Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 32148, new Class[]{Object.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return hasDbId((VchatGroup) obj);
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cursor, new Integer(offset)}, this, changeQuickRedirect, false, 32154, new Class[]{Cursor.class, Integer.TYPE}, Object.class);
        if (result.isSupported) {
            return result.result;
        }
        // Delegates to readDbId, so a NULL _id yields a null key.
        return readDbId(cursor, offset);
    }

    @Override
    public Object readEntity(Cursor cursor, int offset) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cursor, new Integer(offset)}, this, changeQuickRedirect, false, 32155, new Class[]{Cursor.class, Integer.TYPE}, Object.class);
        if (result.isSupported) {
            return result.result;
        }
        return readGroup(cursor, offset);
    }

    @Override
    public void readEntity(Cursor cursor, Object obj, int offset) {
        if (PatchProxy.proxy(new Object[]{cursor, obj, new Integer(offset)}, this, changeQuickRedirect, false, 32153, new Class[]{Cursor.class, Object.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Refills an existing entity from the row instead of creating a new one.
        readGroupInto(cursor, (VchatGroup) obj, offset);
    }

    @Override
    public Object updateKeyAfterInsert(Object obj, long rowId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj, new Long(rowId)}, this, changeQuickRedirect, false, 32150, new Class[]{Object.class, Long.TYPE}, Object.class);
        if (result.isSupported) {
            return result.result;
        }
        return updateDbId((VchatGroup) obj, rowId);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, Object obj) {
        if (PatchProxy.proxy(new Object[]{stmt, obj}, this, changeQuickRedirect, false, 32151, new Class[]{SQLiteStatement.class, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        bindGroupToSqliteStatement(stmt, (VchatGroup) obj);
    }

    @Override
    public void bindValues(DatabaseStatement stmt, Object obj) {
        if (PatchProxy.proxy(new Object[]{stmt, obj}, this, changeQuickRedirect, false, 32152, new Class[]{DatabaseStatement.class, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        bindGroupToStatement(stmt, (VchatGroup) obj);
    }

    /**
     * Column metadata used when building queries. Each ordinal matches the cursor offset and the
     * createTable order, and only DbId is marked as the primary key, on column _id.
     */
    public static class Properties {
        public final static Property DbId = new Property(0, Long.class, "dbId", true, "_id");
        public final static Property GroupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public final static Property OwnerId = new Property(2, String.class, "ownerId", false, "OWNER_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Photos = new Property(4, String.class, "photos", false, "PHOTOS");
        /**
         * CreateTime uses Long.TYPE, and the int fields use Integer.TYPE, matching the primitive
         * getters that readGroup reads without NULL checks.
         */
        public final static Property CreateTime = new Property(5, Long.TYPE, "createTime", false, "CREATE_TIME");
        public final static Property Mute = new Property(6, Integer.TYPE, "mute", false, "MUTE");
        public final static Property Role = new Property(7, Integer.TYPE, "role", false, "ROLE");
        public final static Property GroupName = new Property(8, String.class, "groupName", false, "GROUP_NAME");
        public final static Property Status = new Property(9, Integer.TYPE, "status", false, "STATUS");
        public final static Property ShareSecret = new Property(10, String.class, "shareSecret", false, "SHARE_SECRET");
        public final static Property SharePaste = new Property(11, String.class, "sharePaste", false, "SHARE_PASTE");
        public final static Property ShareTab = new Property(12, Integer.TYPE, "shareTab", false, "SHARE_TAB");
    }

}
