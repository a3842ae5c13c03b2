/*
 * Maps VisitorMessage objects to rows of the VISITOR_MESSAGE SQLite table for greenDAO. The table
 * is created or dropped through the static methods. On write, bindValues fills an insert or update
 * statement from the entity's getters. On read, readKey and both readEntity variants pull the same
 * six columns back out of a cursor. Column order is shared by four places that must stay in step:
 * the Properties ordinals, the CREATE TABLE column list, the 1-based bind indexes and the 0-based
 * cursor offsets. The primary key is the SQLite row id, and it is written back into the entity
 * after each insert.
 */
package com.talvetra.vchat.module_im.greendao.im;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talvetra.vchat.module_im.entity.VisitorMessage;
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
 * greenDAO DAO keyed by a Long that holds the _id column.
 */
public class VisitorMessageTableDao extends AbstractDao<VisitorMessage, Long> {
    /**
     * Static hook handed to every PatchProxy.proxy call below; when a call reports isSupported,
     * its result replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String TABLENAME = "VISITOR_MESSAGE";

    public static class Properties {
        /**
         * Ordinals 0 to 5 are the column positions that readEntity adds to its offset; DbId is the
         * only property flagged as primary key and maps to _id rather than an upper-case column
         * name.
         */
        public static final Property DbId = new Property(0, Long.class, "dbId", true, "_id");
        public static final Property NotifyId = new Property(1, String.class, "notifyId", false, "NOTIFY_ID");
        public static final Property RemoteId = new Property(2, String.class, "remoteId", false, "REMOTE_ID");
        public static final Property Text = new Property(3, String.class, "text", false, "TEXT");
        /**
         * createTime and isRead use primitive types, matching their NOT NULL columns, so they can
         * never hold null.
         */
        public static final Property CreateTime = new Property(4, Long.TYPE, "createTime", false, "CREATE_TIME");
        public static final Property IsRead = new Property(5, Integer.TYPE, "isRead", false, "IS_READ");
    }

    public VisitorMessageTableDao(final DaoConfig config, final AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(final Database database, final boolean ifNotExists) {
        // Boolean arguments are boxed as a Byte of 1 or 0 for the proxy call; a supported proxy
        // result skips the table creation entirely.
        if (PatchProxy.proxy(new Object[]{database, new Byte((byte) (ifNotExists ? 1 : 0))}, null, changeQuickRedirect, true, 35883, new Class[]{Database.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // _id is INTEGER PRIMARY KEY, so SQLite uses it as the row id and assigns one when none is
        // bound. NOTIFY_ID is UNIQUE, so a second row with the same non-null notifyId violates the
        // constraint, while SQLite still allows several NULLs.
        database.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"VISITOR_MESSAGE\" (" + "\"_id\" INTEGER PRIMARY KEY ," + // 0: dbId
                "\"NOTIFY_ID\" TEXT UNIQUE ," + // 1: notifyId
                "\"REMOTE_ID\" TEXT," + // 2: remoteId
                "\"TEXT\" TEXT," + // 3: text
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 4: createTime
                "\"IS_READ\" INTEGER NOT NULL );"); // 5: isRead
    }

    public static void dropTable(final Database database, final boolean ifExists) {
        if (PatchProxy.proxy(new Object[]{database, new Byte((byte) (ifExists ? 1 : 0))}, null, changeQuickRedirect, true, 35884, new Class[]{Database.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // With ifExists false, dropping a table that is absent makes execSQL fail instead of doing
        // nothing.
        final String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VISITOR_MESSAGE\"";
        database.execSQL(sql);
    }

    @Override
    public final void bindValues(final DatabaseStatement stmt, final VisitorMessage entity) {
        if (PatchProxy.proxy(new Object[]{stmt, entity}, this, changeQuickRedirect, false, 35885, new Class[]{DatabaseStatement.class, VisitorMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        // The statement is reused across entities; clearing first makes every null field skipped
        // below bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        final Long dbId = entity.getDbId();
        if (dbId != null) {
            // Bind indexes are 1-based, so each column binds at its property ordinal plus one,
            // e.g. dbId with ordinal 0 binds at 1.
            stmt.bindLong(1, dbId);
        }

        final String notifyId = entity.getNotifyId();
        if (notifyId != null) {
            stmt.bindString(2, notifyId);
        }

        final String remoteId = entity.getRemoteId();
        if (remoteId != null) {
            stmt.bindString(3, remoteId);
        }

        final String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }
        // createTime and isRead are primitives and are always bound, with no null check.
        stmt.bindLong(5, entity.getCreateTime());
        stmt.bindLong(6, entity.getIsRead());
    }

    @Override
    public final void bindValues(final SQLiteStatement stmt, final VisitorMessage entity) {
        if (PatchProxy.proxy(new Object[]{stmt, entity}, this, changeQuickRedirect, false, 35886, new Class[]{SQLiteStatement.class, VisitorMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        // Same binding as the DatabaseStatement variant, for a raw Android SQLiteStatement; both
        // must change together.
        stmt.clearBindings();

        final Long dbId = entity.getDbId();
        if (dbId != null) {
            stmt.bindLong(1, dbId);
        }

        final String notifyId = entity.getNotifyId();
        if (notifyId != null) {
            stmt.bindString(2, notifyId);
        }

        final String remoteId = entity.getRemoteId();
        if (remoteId != null) {
            stmt.bindString(3, remoteId);
        }

        final String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }
        stmt.bindLong(5, entity.getCreateTime());
        stmt.bindLong(6, entity.getIsRead());
    }

    @Override
    public Long readKey(final Cursor cursor, final int offset) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cursor, new Integer(offset)}, this, changeQuickRedirect, false, 35887, new Class[]{Cursor.class, Integer.TYPE}, Long.class);
        if (result.isSupported) {
            return (Long) result.result;
        }
        // offset is where this entity's columns start in the cursor row, so the key is always the
        // first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VisitorMessage readEntity(final Cursor cursor, final int offset) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cursor, new Integer(offset)}, this, changeQuickRedirect, false, 35888, new Class[]{Cursor.class, Integer.TYPE}, VisitorMessage.class);
        if (result.isSupported) {
            return (VisitorMessage) result.result;
        }
        // Builds a fresh entity from columns offset through offset+5; with offset 0, notifyId
        // comes from column 1 and isRead from column 5. Nullable columns are checked with isNull
        // first so they come back as null, not 0 or an empty value.
        final VisitorMessage entity = new VisitorMessage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // dbId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // notifyId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // remoteId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // text
                cursor.getLong(offset + 4), // createTime
                cursor.getInt(offset + 5) // isRead
        );
        return entity;
    }

    @Override
    public void readEntity(final Cursor cursor, final VisitorMessage entity, final int offset) {
        if (PatchProxy.proxy(new Object[]{cursor, entity, new Integer(offset)}, this, changeQuickRedirect, false, 35889, new Class[]{Cursor.class, VisitorMessage.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Refills an existing instance in place, using the same column offsets as the
        // constructor-based readEntity.
        entity.setDbId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNotifyId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRemoteId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreateTime(cursor.getLong(offset + 4));
        entity.setIsRead(cursor.getInt(offset + 5));
    }

    @Override
    public final Long updateKeyAfterInsert(final VisitorMessage entity, final long rowId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{entity, new Long(rowId)}, this, changeQuickRedirect, false, 35890, new Class[]{VisitorMessage.class, Long.TYPE}, Long.class);
        if (result.isSupported) {
            return (Long) result.result;
        }
        // Because _id aliases the row id, the rowId returned by the insert is the key; storing it
        // lets later updates and deletes of this entity find its row.
        entity.setDbId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(final VisitorMessage entity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 35891, new Class[]{VisitorMessage.class}, Long.class);
        if (result.isSupported) {
            return (Long) result.result;
        }
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getDbId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(final VisitorMessage entity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 35892, new Class[]{VisitorMessage.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // True once dbId is set, either by the caller or by updateKeyAfterInsert.
        return entity.getDbId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Allows greenDAO to run updates on existing rows of this table.
        return true;
    }

}
