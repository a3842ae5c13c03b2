/*
 * Maps VchatSession objects to rows of the VCHAT_SESSION SQLite table through greenDAO's
 * AbstractDao, which calls bindValues when writing, readKey and readEntity when loading, and
 * updateKeyAfterInsert, getKey and hasKey to track the primary key. The static createTable and
 * dropTable manage the table itself. Column positions are shared by the Properties ordinals, the
 * CREATE TABLE column order, the bind indexes (ordinal plus one) and the cursor offsets, so all
 * four must move together. Every method except isEntityUpdateable first passes its arguments to
 * PatchProxy.proxy and, when that reports the call as supported, returns at once (with the proxied
 * result where there is one) instead of running its own body.
 */
package com.talvetra.vchat.module_im.greendao.im;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talvetra.vchat.module_im.entity.VchatSession;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class VchatSessionTableDao extends AbstractDao<VchatSession, Long> {
    /**
     * Shared redirect object handed to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Must equal the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "VCHAT_SESSION";

    /**
     * Properties of entity VchatSession.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 follow the column order in createTable; bindValues uses ordinal plus one
         * (DbId binds at 1, LastMsgTime at 5), and readEntity reads offset plus ordinal.
         */
        public final static Property DbId = new Property(0, Long.class, "dbId", true, "_id");
        public final static Property SessionId = new Property(1, String.class, "sessionId", false, "SESSION_ID");
        public final static Property SessionType = new Property(2, int.class, "sessionType", false, "SESSION_TYPE");
        public final static Property UnReadCount = new Property(3, int.class, "unReadCount", false, "UN_READ_COUNT");
        public final static Property LastMsgTime = new Property(4, long.class, "lastMsgTime", false, "LAST_MSG_TIME");
    }


    public VchatSessionTableDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The boolean is passed as a Byte of 1 or 0 alongside Boolean.TYPE; a supported result
        // skips table creation entirely.
        if (PatchProxy.proxy(new Object[]{db, new Byte(ifNotExists ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 35829, new Class[]{Database.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS "VCHAT_SESSION",
        // so it can run against a database that already has the table without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id and SESSION_ID may be NULL; the three NOT NULL columns hold primitive int and
        // long fields, which bindValues binds unconditionally.
        db.execSQL("CREATE TABLE " + constraint + "\"VCHAT_SESSION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: dbId
                "\"SESSION_ID\" TEXT," + // 1: sessionId
                "\"SESSION_TYPE\" INTEGER NOT NULL ," + // 2: sessionType
                "\"UN_READ_COUNT\" INTEGER NOT NULL ," + // 3: unReadCount
                "\"LAST_MSG_TIME\" INTEGER NOT NULL );"); // 4: lastMsgTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        if (PatchProxy.proxy(new Object[]{db, new Byte(ifExists ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 35830, new Class[]{Database.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // With ifExists false the statement is DROP TABLE "VCHAT_SESSION", which SQLite rejects if
        // the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VCHAT_SESSION\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, VchatSession entity) {
        if (PatchProxy.proxy(new Object[]{stmt, entity}, this, changeQuickRedirect, false, 35831, new Class[]{DatabaseStatement.class, VchatSession.class}, Void.TYPE).isSupported) {
            return;
        }
        // The statement may be reused across entities, so old bindings are cleared first; a
        // skipped null dbId or sessionId then binds as NULL instead of the previous entity's
        // value.
        stmt.clearBindings();
 
        Long dbId = entity.getDbId();
        // A null dbId leaves _id NULL, so SQLite assigns a new row id, which updateKeyAfterInsert
        // then writes back into the entity.
        if (dbId != null) {
            stmt.bindLong(1, dbId);
        }
 
        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(2, sessionId);
        }
        // Primitive fields are always bound; positions 3 to 5 correspond to ordinals 2 to 4.
        stmt.bindLong(3, entity.getSessionType());
        stmt.bindLong(4, entity.getUnReadCount());
        stmt.bindLong(5, entity.getLastMsgTime());
    }

    /**
     * Same binding as the DatabaseStatement variant, for a raw SQLiteStatement; the two bodies
     * must stay identical.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, VchatSession entity) {
        if (PatchProxy.proxy(new Object[]{stmt, entity}, this, changeQuickRedirect, false, 35832, new Class[]{SQLiteStatement.class, VchatSession.class}, Void.TYPE).isSupported) {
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
        stmt.bindLong(3, entity.getSessionType());
        stmt.bindLong(4, entity.getUnReadCount());
        stmt.bindLong(5, entity.getLastMsgTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cursor, new Integer(offset)}, this, changeQuickRedirect, false, 35833, new Class[]{Cursor.class, Integer.TYPE}, Long.class);
        if(proxyResult.isSupported){
            return (Long)proxyResult.result;
        }
        // offset is the cursor index of this entity's first column, so the key is always the
        // column at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VchatSession readEntity(Cursor cursor, int offset) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cursor, new Integer(offset)}, this, changeQuickRedirect, false, 35834, new Class[]{Cursor.class, Integer.TYPE}, VchatSession.class);
        if(proxyResult.isSupported){
            return (VchatSession)proxyResult.result;
        }
        // Columns 2 to 4 are NOT NULL in the schema, so they are read without isNull checks,
        // unlike dbId and sessionId.
        VchatSession entity = new VchatSession( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // dbId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sessionId
            cursor.getInt(offset + 2), // sessionType
            cursor.getInt(offset + 3), // unReadCount
            cursor.getLong(offset + 4) // lastMsgTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VchatSession entity, int offset) {
        if (PatchProxy.proxy(new Object[]{cursor, entity, new Integer(offset)}, this, changeQuickRedirect, false, 35835, new Class[]{Cursor.class, VchatSession.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Refreshes an existing instance in place from the same five columns, in the same order,
        // as the constructing readEntity.
        entity.setDbId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSessionId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSessionType(cursor.getInt(offset + 2));
        entity.setUnReadCount(cursor.getInt(offset + 3));
        entity.setLastMsgTime(cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(VchatSession entity, long rowId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{entity, new Long(rowId)}, this, changeQuickRedirect, false, 35836, new Class[]{VchatSession.class, Long.TYPE}, Long.class);
        if(proxyResult.isSupported){
            return (Long)proxyResult.result;
        }
        // Example: inserting a session with null dbId that SQLite stores as row 7 sets dbId to 7,
        // so later getKey and hasKey see the row as persisted.
        entity.setDbId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VchatSession entity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 35837, new Class[]{VchatSession.class}, Long.class);
        if(proxyResult.isSupported){
            return (Long)proxyResult.result;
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
    public final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update existing rows of this entity.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(VchatSession entity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 35838, new Class[]{VchatSession.class}, Boolean.TYPE);
        if(proxyResult.isSupported){
            return (Boolean)proxyResult.result;
        }
        // True once dbId is set, either by a read or by updateKeyAfterInsert.
        return entity.getDbId() != null;
    }

}
