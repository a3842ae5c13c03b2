package com.talvetra.vchat.module_im.greendao.im;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talvetra.vchat.module_im.entity.VchatLoveMatchMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VCHAT_LOVE_MATCH_MESSAGE": love-match messages kept until they are shown.
 */
public class VchatLoveMatchMessageTableDao extends AbstractDao<VchatLoveMatchMessage, Long> {

    public static final String TABLENAME = "VCHAT_LOVE_MATCH_MESSAGE";

    /**
     * Properties of entity VchatLoveMatchMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property DbId = new Property(0, Long.class, "dbId", true, "_id");
        public final static Property SessionId = new Property(1, String.class, "sessionId", false, "SESSION_ID");
        public final static Property Message = new Property(2, String.class, "message", false, "MESSAGE");
    }

    public VchatLoveMatchMessageTableDao(DaoConfig config) {
        super(config);
    }

    public VchatLoveMatchMessageTableDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true this can run on a database that already has the table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SESSION_ID is UNIQUE, so a second plain insert for the same session fails. SQLite still
        // allows several rows with a NULL session id.
        db.execSQL("CREATE TABLE " + constraint + "\"VCHAT_LOVE_MATCH_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: dbId
                "\"SESSION_ID\" TEXT UNIQUE ," + // 1: sessionId
                "\"MESSAGE\" TEXT);"); // 2: message
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VCHAT_LOVE_MATCH_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VchatLoveMatchMessage entity) {
        // Cleared first so a null field leaves its parameter NULL instead of the value bound for
        // the previous entity on a reused statement.
        stmt.clearBindings();
        Long dbId = entity.getDbId();
        if (dbId != null) {
            // Bind indexes start at 1 and follow the column order _id, SESSION_ID, MESSAGE. A null
            // dbId stays unbound, so AUTOINCREMENT assigns one.
            stmt.bindLong(1, dbId);
        }
        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(2, sessionId);
        }
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(3, message);
        }
    }

    /**
     * Same binding for the platform statement type. Both overloads must change together with the
     * table.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VchatLoveMatchMessage entity) {
        stmt.clearBindings();
        Long dbId = entity.getDbId();
        if (dbId != null) {
            stmt.bindLong(1, dbId);
        }
        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(2, sessionId);
        }
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(3, message);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first because getLong returns 0 for NULL, which would pass as a real
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VchatLoveMatchMessage readEntity(Cursor cursor, int offset) {
        // Columns are read at offset, offset + 1 and offset + 2 in table order, so the row may
        // start later in the cursor.
        VchatLoveMatchMessage entity = new VchatLoveMatchMessage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // dbId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sessionId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // message
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VchatLoveMatchMessage entity, int offset) {
        entity.setDbId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSessionId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMessage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(VchatLoveMatchMessage entity, long rowId) {
        // Writes the new row id back into the entity. Later updates and deletes of that object
        // find its row by this key.
        entity.setDbId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VchatLoveMatchMessage entity) {
        if (entity != null) {
            return entity.getDbId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VchatLoveMatchMessage entity) {
        // An entity without a dbId counts as not yet stored.
        return entity.getDbId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
