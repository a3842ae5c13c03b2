/*
 * Maps VchatExtSession objects to rows of the VCHAT_EXT_SESSION SQLite table through greenDAO. It
 * creates and drops the table, binds an entity's fields to insert and update statements, and
 * rebuilds entities from cursor rows. It also hands out the Long dbId key. The column order is
 * fixed in three places that must agree: Properties ordinals 0 to 9, statement bind indexes 1 to
 * 10, and cursor positions offset+0 to offset+9. Most methods first pass their arguments to
 * PatchProxy with changeQuickRedirect, and when the call is reported as supported they return its
 * result instead of running the body.
 */
package com.talvetra.vchat.module_im.greendao.im;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talvetra.vchat.module_im.entity.VchatExtSession;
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
 * The Long key type is the dbId field, stored in the _id column.
 */
public class VchatExtSessionTableDao extends AbstractDao<VchatExtSession, Long> {

    /**
     * Must match the table name quoted in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "VCHAT_EXT_SESSION";
    /**
     * Static, so one value is shared by every instance and by the two static methods; it is passed
     * to each PatchProxy call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Properties of entity VchatExtSession.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * DbId is the only property flagged as primary key; ordinal 0 corresponds to bind index 1
         * and cursor position offset+0.
         */
        public final static Property DbId = new Property(0, Long.class, "dbId", true, "_id");
        public final static Property SessionId = new Property(1, String.class, "sessionId", false, "SESSION_ID");
        /**
         * Primitive int properties map to NOT NULL INTEGER columns, so they are always bound and
         * never read as null.
         */
        public final static Property HasShowProfileCard = new Property(2, int.class, "hasShowProfileCard", false, "HAS_SHOW_PROFILE_CARD");
        public final static Property HasSendMessage = new Property(3, int.class, "hasSendMessage", false, "HAS_SEND_MESSAGE");
        public final static Property ExtStr1 = new Property(4, String.class, "extStr1", false, "EXT_STR1");
        public final static Property ExtStr2 = new Property(5, String.class, "extStr2", false, "EXT_STR2");
        public final static Property ExtStr3 = new Property(6, String.class, "extStr3", false, "EXT_STR3");
        public final static Property ExtInt1 = new Property(7, int.class, "extInt1", false, "EXT_INT1");
        public final static Property ExtInt2 = new Property(8, int.class, "extInt2", false, "EXT_INT2");
        public final static Property ExtInt3 = new Property(9, int.class, "extInt3", false, "EXT_INT3");
    }


    public VchatExtSessionTableDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The boolean is boxed as a Byte, 1 for true and 0 for false, so it can travel in the
        // Object array given to PatchProxy.
        if (PatchProxy.proxy(new Object[]{db, new Byte(ifNotExists ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 35738, new Class[]{Database.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS
        // "VCHAT_EXT_SESSION", so calling it on an existing table is a no-op rather than an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SESSION_ID is UNIQUE, so a second row with the same non-null sessionId violates the
        // constraint; SQLite lets several rows hold NULL there.
        db.execSQL("CREATE TABLE " + constraint + "\"VCHAT_EXT_SESSION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: dbId
                "\"SESSION_ID\" TEXT UNIQUE ," + // 1: sessionId
                "\"HAS_SHOW_PROFILE_CARD\" INTEGER NOT NULL ," + // 2: hasShowProfileCard
                "\"HAS_SEND_MESSAGE\" INTEGER NOT NULL ," + // 3: hasSendMessage
                "\"EXT_STR1\" TEXT," + // 4: extStr1
                "\"EXT_STR2\" TEXT," + // 5: extStr2
                "\"EXT_STR3\" TEXT," + // 6: extStr3
                "\"EXT_INT1\" INTEGER NOT NULL ," + // 7: extInt1
                "\"EXT_INT2\" INTEGER NOT NULL ," + // 8: extInt2
                "\"EXT_INT3\" INTEGER NOT NULL );"); // 9: extInt3
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        if (PatchProxy.proxy(new Object[]{db, new Byte(ifExists ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 35739, new Class[]{Database.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // With ifExists false this becomes DROP TABLE "VCHAT_EXT_SESSION", which SQLite rejects if
        // the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VCHAT_EXT_SESSION\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, VchatExtSession entity) {
        if (PatchProxy.proxy(new Object[]{stmt, entity}, this, changeQuickRedirect, false, 35740, new Class[]{DatabaseStatement.class, VchatExtSession.class}, Void.TYPE).isSupported) {
            return;
        }
        // Statements are reused, and null fields below are skipped rather than bound. Clearing
        // first makes each skipped index NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long dbId = entity.getDbId();
        if (dbId != null) {
            // A null dbId leaves _id unbound, so SQLite's AUTOINCREMENT assigns the row id on
            // insert.
            stmt.bindLong(1, dbId);
        }
 
        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(2, sessionId);
        }
        // Bind index = property ordinal + 1; here ordinal 2 (hasShowProfileCard) goes to index 3.
        stmt.bindLong(3, entity.getHasShowProfileCard());
        stmt.bindLong(4, entity.getHasSendMessage());
 
        String extStr1 = entity.getExtStr1();
        if (extStr1 != null) {
            stmt.bindString(5, extStr1);
        }
 
        String extStr2 = entity.getExtStr2();
        if (extStr2 != null) {
            stmt.bindString(6, extStr2);
        }
 
        String extStr3 = entity.getExtStr3();
        if (extStr3 != null) {
            stmt.bindString(7, extStr3);
        }
        stmt.bindLong(8, entity.getExtInt1());
        stmt.bindLong(9, entity.getExtInt2());
        stmt.bindLong(10, entity.getExtInt3());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, VchatExtSession entity) {
        if (PatchProxy.proxy(new Object[]{stmt, entity}, this, changeQuickRedirect, false, 35741, new Class[]{SQLiteStatement.class, VchatExtSession.class}, Void.TYPE).isSupported) {
            return;
        }
        stmt.clearBindings();
 
        Long dbId = entity.getDbId();
        if (dbId != null) {
            stmt.bindLong(1, dbId);
        }
 
        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(2, sessionId);
        }
        stmt.bindLong(3, entity.getHasShowProfileCard());
        stmt.bindLong(4, entity.getHasSendMessage());
 
        String extStr1 = entity.getExtStr1();
        if (extStr1 != null) {
            stmt.bindString(5, extStr1);
        }
 
        String extStr2 = entity.getExtStr2();
        if (extStr2 != null) {
            stmt.bindString(6, extStr2);
        }
 
        String extStr3 = entity.getExtStr3();
        if (extStr3 != null) {
            stmt.bindString(7, extStr3);
        }
        stmt.bindLong(8, entity.getExtInt1());
        stmt.bindLong(9, entity.getExtInt2());
        stmt.bindLong(10, entity.getExtInt3());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cursor, new Integer(offset)}, this, changeQuickRedirect, false, 35742, new Class[]{Cursor.class, Integer.TYPE}, Long.class);
        if (result.isSupported) {
            return (Long) result.result;
        }
        // The key sits in the first selected column, so offset+0; a NULL _id yields a null key
        // rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VchatExtSession readEntity(Cursor cursor, int offset) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cursor, new Integer(offset)}, this, changeQuickRedirect, false, 35743, new Class[]{Cursor.class, Integer.TYPE}, VchatExtSession.class);
        if (result.isSupported) {
            return (VchatExtSession) result.result;
        }
        // Arguments follow the entity constructor's order, which must match the column positions.
        // Nullable columns are checked with isNull so they come back as null. NOT NULL int columns
        // are read directly.
        VchatExtSession entity = new VchatExtSession( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // dbId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sessionId
            cursor.getInt(offset + 2), // hasShowProfileCard
            cursor.getInt(offset + 3), // hasSendMessage
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // extStr1
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // extStr2
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // extStr3
            cursor.getInt(offset + 7), // extInt1
            cursor.getInt(offset + 8), // extInt2
            cursor.getInt(offset + 9) // extInt3
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VchatExtSession entity, int offset) {
        if (PatchProxy.proxy(new Object[]{cursor, entity, new Integer(offset)}, this, changeQuickRedirect, false, 35744, new Class[]{Cursor.class, VchatExtSession.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Refreshes an existing entity in place with the same offsets as the constructing
        // overload, so the two readEntity methods must change together.
        entity.setDbId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSessionId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHasShowProfileCard(cursor.getInt(offset + 2));
        entity.setHasSendMessage(cursor.getInt(offset + 3));
        entity.setExtStr1(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setExtStr2(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExtStr3(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExtInt1(cursor.getInt(offset + 7));
        entity.setExtInt2(cursor.getInt(offset + 8));
        entity.setExtInt3(cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(VchatExtSession entity, long rowId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{entity, new Long(rowId)}, this, changeQuickRedirect, false, 35745, new Class[]{VchatExtSession.class, Long.TYPE}, Long.class);
        if (result.isSupported) {
            return (Long) result.result;
        }
        // After an insert, the SQLite rowId (equal to _id for this INTEGER PRIMARY KEY) is written
        // back. A later update or delete of the same object then finds its row.
        entity.setDbId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VchatExtSession entity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 35746, new Class[]{VchatExtSession.class}, Long.class);
        if (result.isSupported) {
            return (Long) result.result;
        }
        // A null entity returns a null key instead of failing.
        if(entity != null) {
            return entity.getDbId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // No PatchProxy check here, so this constant can't be redirected. True tells greenDAO that
        // entities of this type can take a key after insert.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(VchatExtSession entity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 35747, new Class[]{VchatExtSession.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // True only once dbId is set, for example by updateKeyAfterInsert or readEntity. A freshly
        // built entity with a null dbId counts as not yet stored.
        return entity.getDbId() != null;
    }

}
