/*
 * Maps VchatRedPointEntity objects to rows of the VCHAT_RED_POINT_ENTITY SQLite table through
 * greenDAO's AbstractDao, keyed by the nullable Long dbId stored in column _id. createTable and
 * dropTable manage the schema. The two bindValues overloads write an entity's twelve fields into
 * statement slots 1 to 12, and readKey and the readEntity overloads read them back from cursor
 * columns offset to offset+11. Because of this, the ordinals in Properties, the column order in
 * CREATE TABLE, the bind indexes and the cursor offsets must all stay aligned. After an insert,
 * updateKeyAfterInsert copies the new row id into the entity. Every method except
 * isEntityUpdateable first calls PatchProxy.proxy, and if that call reports the method as
 * supported, it returns that result without running its own body.
 */
package com.talvetra.vchat.module_im.greendao.im;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talvetra.vchat.module_im.entity.VchatRedPointEntity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class VchatRedPointEntityDao extends AbstractDao<VchatRedPointEntity, Long> {
    
    public static final String TABLENAME = "VCHAT_RED_POINT_ENTITY";
    /**
     * Passed to every PatchProxy.proxy call in this class; the static methods pass null as the
     * instance and true as the static flag.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    
    /**
     * Properties of entity VchatRedPointEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        
        ///主键
        public final static Property DbId = new Property(0, Long.class, "dbId", true, "_id");
        /**
         * The first argument is the column ordinal: it equals the cursor offset used in readEntity
         * and is one less than the bind index in bindValues, so ExpireDay at ordinal 1 is read
         * from offset+1 and bound to slot 2.
         */
        public final static Property ExpireDay = new Property(1, Long.class, "expireDay", false, "EXPIRE_DAY");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Ext = new Property(3, String.class, "ext", false, "EXT");
        public final static Property Userid = new Property(4, String.class, "userid", false, "USERID");
        /**
         * Primitive int properties map to INTEGER NOT NULL columns, so bindValues binds them
         * unconditionally and readEntity reads them without a null check.
         */
        public final static Property ExtInt1 = new Property(5, int.class, "extInt1", false, "EXT_INT1");
        public final static Property ExtInt2 = new Property(6, int.class, "extInt2", false, "EXT_INT2");
        public final static Property ExtString1 = new Property(7, String.class, "extString1", false, "EXT_STRING1");
        public final static Property ExtString2 = new Property(8, String.class, "extString2", false, "EXT_STRING2");
        /**
         * Primitive boolean properties are stored as INTEGER NOT NULL holding 1 for true or 0 for
         * false.
         */
        public final static Property ExtBoolean1 = new Property(9, boolean.class, "extBoolean1", false, "EXT_BOOLEAN1");
        public final static Property ExtBoolean2 = new Property(10, boolean.class, "extBoolean2", false, "EXT_BOOLEAN2");
        public final static Property ExtJson = new Property(11, String.class, "extJson", false, "EXT_JSON");
    }
    
    /**
     * The config and session are handed unchanged to AbstractDao, which performs the actual
     * inserts, queries and updates using the methods below.
     */
    public VchatRedPointEntityDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The boolean is boxed as a Byte of 1 or 0 for the proxy's argument array; if the proxy
        // reports the call as supported, no SQL is executed.
        if (PatchProxy.proxy(new Object[]{db, Byte.valueOf(ifNotExists ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 35811, new Class[]{Database.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // "VCHAT_RED_POINT_ENTITY" (...), so running it against an existing table does nothing
        // instead of raising an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id makes SQLite assign increasing row ids that are not reused after
        // deletes; the trailing comments give each column's ordinal in Properties.
        db.execSQL("CREATE TABLE " + constraint + "\"VCHAT_RED_POINT_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: dbId
                "\"EXPIRE_DAY\" INTEGER," + // 1: expireDay
                "\"TYPE\" TEXT," + // 2: type
                "\"EXT\" TEXT," + // 3: ext
                "\"USERID\" TEXT," + // 4: userid
                "\"EXT_INT1\" INTEGER NOT NULL ," + // 5: extInt1
                "\"EXT_INT2\" INTEGER NOT NULL ," + // 6: extInt2
                "\"EXT_STRING1\" TEXT," + // 7: extString1
                "\"EXT_STRING2\" TEXT," + // 8: extString2
                "\"EXT_BOOLEAN1\" INTEGER NOT NULL ," + // 9: extBoolean1
                "\"EXT_BOOLEAN2\" INTEGER NOT NULL ," + // 10: extBoolean2
                "\"EXT_JSON\" TEXT);"); // 11: extJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        if (PatchProxy.proxy(new Object[]{db, Byte.valueOf(ifExists ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 35812, new Class[]{Database.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // With ifExists false this yields DROP TABLE "VCHAT_RED_POINT_ENTITY", which fails if the
        // table is absent; with true, that case is silently skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VCHAT_RED_POINT_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, VchatRedPointEntity entity) {
        if (PatchProxy.proxy(new Object[]{stmt, entity}, this, changeQuickRedirect, false, 35813, new Class[]{DatabaseStatement.class, VchatRedPointEntity.class}, Void.TYPE).isSupported) {
            return;
        }
        // Clearing first is required because null fields are skipped below: a skipped slot must
        // read as NULL, not keep the value bound for the previous entity on a reused statement.
        stmt.clearBindings();
 
        // A null dbId leaves slot 1 as NULL, so on insert SQLite assigns a new _id, which
        // updateKeyAfterInsert then stores back in the entity.
        Long dbId = entity.getDbId();
        if (dbId != null) {
            stmt.bindLong(1, dbId);
        }
 
        Long expireDay = entity.getExpireDay();
        if (expireDay != null) {
            stmt.bindLong(2, expireDay);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(4, ext);
        }
 
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(5, userid);
        }
        // The int fields have no null case and are always bound, matching their NOT NULL columns.
        stmt.bindLong(6, entity.getExtInt1());
        stmt.bindLong(7, entity.getExtInt2());
 
        String extString1 = entity.getExtString1();
        if (extString1 != null) {
            stmt.bindString(8, extString1);
        }
 
        String extString2 = entity.getExtString2();
        if (extString2 != null) {
            stmt.bindString(9, extString2);
        }
        // Booleans are written as 1L or 0L; readEntity turns them back into booleans by testing
        // for non-zero.
        stmt.bindLong(10, entity.getExtBoolean1() ? 1L: 0L);
        stmt.bindLong(11, entity.getExtBoolean2() ? 1L: 0L);
 
        String extJson = entity.getExtJson();
        if (extJson != null) {
            stmt.bindString(12, extJson);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, VchatRedPointEntity entity) {
        // Performs the same binding as the DatabaseStatement overload, but on Android's
        // SQLiteStatement; any change to indexes or null handling must be made in both.
        if (PatchProxy.proxy(new Object[]{stmt, entity}, this, changeQuickRedirect, false, 35814, new Class[]{SQLiteStatement.class, VchatRedPointEntity.class}, Void.TYPE).isSupported) {
            return;
        }
        stmt.clearBindings();
 
        Long dbId = entity.getDbId();
        if (dbId != null) {
            stmt.bindLong(1, dbId);
        }
 
        Long expireDay = entity.getExpireDay();
        if (expireDay != null) {
            stmt.bindLong(2, expireDay);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(4, ext);
        }
 
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(5, userid);
        }
        stmt.bindLong(6, entity.getExtInt1());
        stmt.bindLong(7, entity.getExtInt2());
 
        String extString1 = entity.getExtString1();
        if (extString1 != null) {
            stmt.bindString(8, extString1);
        }
 
        String extString2 = entity.getExtString2();
        if (extString2 != null) {
            stmt.bindString(9, extString2);
        }
        stmt.bindLong(10, entity.getExtBoolean1() ? 1L: 0L);
        stmt.bindLong(11, entity.getExtBoolean2() ? 1L: 0L);
 
        String extJson = entity.getExtJson();
        if (extJson != null) {
            stmt.bindString(12, extJson);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cursor, Integer.valueOf(offset)}, this, changeQuickRedirect, false, 35815, new Class[]{Cursor.class, Integer.TYPE}, Long.class);
        if (result.isSupported) {
            return (Long) result.result;
        }
        // Column offset+0 is _id; a NULL there yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VchatRedPointEntity readEntity(Cursor cursor, int offset) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cursor, Integer.valueOf(offset)}, this, changeQuickRedirect, false, 35816, new Class[]{Cursor.class, Integer.TYPE}, VchatRedPointEntity.class);
        if (result.isSupported) {
            return (VchatRedPointEntity) result.result;
        }
        // Builds a new entity through its twelve-argument constructor in column order; every
        // column index is shifted by offset, so the entity's columns may start anywhere in the
        // cursor row.
        VchatRedPointEntity entity = new VchatRedPointEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // dbId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // expireDay
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ext
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userid
            cursor.getInt(offset + 5), // extInt1
            cursor.getInt(offset + 6), // extInt2
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // extString1
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // extString2
            cursor.getShort(offset + 9) != 0, // extBoolean1
            cursor.getShort(offset + 10) != 0, // extBoolean2
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // extJson
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VchatRedPointEntity entity, int offset) {
        if (PatchProxy.proxy(new Object[]{cursor, entity, Integer.valueOf(offset)}, this, changeQuickRedirect, false, 35817, new Class[]{Cursor.class, VchatRedPointEntity.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Refills an existing entity in place using the same column mapping as the
        // constructor-based overload; nullable columns set null, and the NOT NULL columns are read
        // directly.
        entity.setDbId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setExpireDay(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setExt(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setExtInt1(cursor.getInt(offset + 5));
        entity.setExtInt2(cursor.getInt(offset + 6));
        entity.setExtString1(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setExtString2(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setExtBoolean1(cursor.getShort(offset + 9) != 0);
        entity.setExtBoolean2(cursor.getShort(offset + 10) != 0);
        entity.setExtJson(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
        
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(VchatRedPointEntity entity, long rowId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{entity, Long.valueOf(rowId)}, this, changeQuickRedirect, false, 35818, new Class[]{VchatRedPointEntity.class, Long.TYPE}, Long.class);
        if (result.isSupported) {
            return (Long) result.result;
        }
        // For example, if the insert returns rowId 42, the entity's dbId becomes 42 and 42 is
        // returned as its key.
        entity.setDbId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VchatRedPointEntity entity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 35819, new Class[]{VchatRedPointEntity.class}, Long.class);
        if (result.isSupported) {
            return (Long) result.result;
        }
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getDbId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(VchatRedPointEntity entity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 35820, new Class[]{VchatRedPointEntity.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Unlike getKey, there is no null check here, so entity must be non-null; an entity that
        // has not yet been inserted and has a null dbId reports false.
        return entity.getDbId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Tells AbstractDao that these entities may be updated in place; unlike the other methods,
        // this one returns its constant without consulting PatchProxy.
        return true;
    }
    
}
