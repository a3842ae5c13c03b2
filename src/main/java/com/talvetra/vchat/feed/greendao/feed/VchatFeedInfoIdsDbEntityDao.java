/*
 * Maps FeedInfoIdsDbEntity objects to rows of the FEED_INFO_IDS_DB_ENTITY SQLite table through
 * greenDAO's AbstractDao. Writes go through bindEntity, which fills the ten statement parameters
 * in column order. Reads go through readRow, readIntoEntity and readDbId, which take values from
 * consecutive cursor columns starting at a given offset. The Object-typed overrides cast their
 * argument and forward to the typed methods. Every method first asks PatchProxy whether a patch
 * handles it, and if so returns that result instead of running its own body.
 */
package com.talvetra.vchat.feed.greendao.feed;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talvetra.vchat.feed.entity.FeedInfoIdsDbEntity;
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
 * greenDAO DAO for FeedInfoIdsDbEntity, keyed by a nullable Long row id held in dbId.
 */
public class VchatFeedInfoIdsDbEntityDao extends AbstractDao {
    /**
     * Passed to every PatchProxy.proxy call in this class; when the returned result reports
     * isSupported, the method returns that result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Must match the quoted table name that createTable and dropTable write into their SQL.
     */
    public static final String TABLENAME = "FEED_INFO_IDS_DB_ENTITY";

    /**
     * The first Property argument is the column ordinal. It is also the cursor offset added to the
     * start index when reading, and one less than the statement parameter index when binding, so
     * Backup5 (ordinal 9) is read at i + 9 and bound at 10.
     */
    public static class Properties {
        /**
         * Marked as the primary key and stored in the "_id" column, which createTable declares
         * INTEGER PRIMARY KEY AUTOINCREMENT.
         */
        public static final Property DbId = new Property(0, Long.class, "dbId", true, "_id");
        public static final Property AccountUserid = new Property(1, String.class, "accountUserid", false, "ACCOUNT_USERID");
        public static final Property Feedid = new Property(2, String.class, "feedid", false, "FEEDID");
        /**
         * The only primitive int property; its column is NOT NULL, so bindEntity binds it
         * unconditionally and the read methods skip the null check.
         */
        public static final Property FeedDistribute = new Property(3, Integer.TYPE, "feedDistribute", false, "FEED_DISTRIBUTE");
        public static final Property FeedOwnerUserid = new Property(4, String.class, "feedOwnerUserid", false, "FEED_OWNER_USERID");
        public static final Property Backup1 = new Property(5, String.class, "backup1", false, "BACKUP1");
        public static final Property Backup2 = new Property(6, String.class, "backup2", false, "BACKUP2");
        public static final Property Backup3 = new Property(7, String.class, "backup3", false, "BACKUP3");
        public static final Property Backup4 = new Property(8, String.class, "backup4", false, "BACKUP4");
        public static final Property Backup5 = new Property(9, String.class, "backup5", false, "BACKUP5");
    }

    public VchatFeedInfoIdsDbEntityDao(DaoConfig daoConfig, AbstractDaoSession abstractDaoSession) {
        super(daoConfig, abstractDaoSession);
    }

    @Override
    public void bindValues(SQLiteStatement statement, Object obj) {
        // A non-null result here means an installed patch handled the call; returning keeps the
        // bindEntity below from also running.
        if (PatchProxy.proxy(new Object[]{statement, obj}, this, changeQuickRedirect, false, 23628, new Class[]{SQLiteStatement.class, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        // The cast throws ClassCastException if greenDAO passes anything other than a
        // FeedInfoIdsDbEntity.
        bindEntity(statement, (FeedInfoIdsDbEntity) obj);
    }

    @Override
    public void bindValues(DatabaseStatement databaseStatement, Object obj) {
        if (PatchProxy.proxy(new Object[]{databaseStatement, obj}, this, changeQuickRedirect, false, 23629, new Class[]{DatabaseStatement.class, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        bindEntity(databaseStatement, (FeedInfoIdsDbEntity) obj);
    }

    /**
     * Returns the entity's dbId, or null when either the entity or its dbId is null.
     */
    public Long getKey(FeedInfoIdsDbEntity feedInfoIdsDbEntity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{feedInfoIdsDbEntity}, this, changeQuickRedirect, false, 23623, new Class[]{FeedInfoIdsDbEntity.class}, Long.class);
        if (result.isSupported) {
            return (Long) result.result;
        }
        if (feedInfoIdsDbEntity != null) {
            return feedInfoIdsDbEntity.getDbId();
        }
        return null;
    }

    @Override
    public Object getKey(Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 23626, new Class[]{Object.class}, Object.class);
        if (result.isSupported) {
            return (Object) result.result;
        }
        // Forwards to the typed overload, so the null-entity case also yields null here.
        return getKey((FeedInfoIdsDbEntity) obj);
    }

    /**
     * Calls getDbId directly, so the entity must not be null; true once the row id is set, for
     * example after updateKeyAfterInsert.
     */
    public boolean hasKey(FeedInfoIdsDbEntity feedInfoIdsDbEntity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{feedInfoIdsDbEntity}, this, changeQuickRedirect, false, 23624, new Class[]{FeedInfoIdsDbEntity.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return feedInfoIdsDbEntity.getDbId() != null;
    }

    @Override
    public boolean hasKey(Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 23625, new Class[]{Object.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return hasKey((FeedInfoIdsDbEntity) obj);
    }

    /**
     * Always true and final, so the patch guard is never consulted for it.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public Object readEntity(Cursor cursor, int i) {
        // The int offset is boxed into an Integer so it fits in the Object array handed to the
        // patch check.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cursor, new Integer(i)}, this, changeQuickRedirect, false, 23632, new Class[]{Cursor.class, Integer.TYPE}, Object.class);
        if (result.isSupported) {
            return (Object) result.result;
        }
        return readRow(cursor, i);
    }

    @Override
    public void readEntity(Cursor cursor, Object obj, int i) {
        if (PatchProxy.proxy(new Object[]{cursor, obj, new Integer(i)}, this, changeQuickRedirect, false, 23630, new Class[]{Cursor.class, Object.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Overwrites the given entity in place rather than creating a new one.
        readIntoEntity(cursor, (FeedInfoIdsDbEntity) obj, i);
    }

    @Override
    public Object readKey(Cursor cursor, int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cursor, new Integer(i)}, this, changeQuickRedirect, false, 23631, new Class[]{Cursor.class, Integer.TYPE}, Object.class);
        if (result.isSupported) {
            return (Object) result.result;
        }
        // Reads only the key column, at offset i, and gives null when that column is SQL NULL.
        return readDbId(cursor, i);
    }

    /**
     * Stores the row id returned by the insert on the entity and returns it. For example, an
     * insert that yields row 42 leaves dbId at 42, and hasKey then reports true.
     */
    public final Long updateKeyAfterInsert(FeedInfoIdsDbEntity feedInfoIdsDbEntity, long j) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{feedInfoIdsDbEntity, new Long(j)}, this, changeQuickRedirect, false, 23622, new Class[]{FeedInfoIdsDbEntity.class, Long.TYPE}, Long.class);
        if (result.isSupported) {
            return (Long) result.result;
        }
        feedInfoIdsDbEntity.setDbId(Long.valueOf(j));
        return Long.valueOf(j);
    }

    @Override
    public Object updateKeyAfterInsert(Object obj, long j) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj, new Long(j)}, this, changeQuickRedirect, false, 23627, new Class[]{Object.class, Long.TYPE}, Object.class);
        if (result.isSupported) {
            return (Object) result.result;
        }
        return updateKeyAfterInsert((FeedInfoIdsDbEntity) obj, j);
    }

    public static void createTable(Database database, boolean ifNotExists) {
        // The boolean flag is boxed as a Byte 1 or 0 for the patch check. This static guard passes
        // null in place of this.
        if (PatchProxy.proxy(new Object[]{database, new Byte(ifNotExists ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 23615, new Class[]{Database.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on an
        // existing table is a no-op instead of an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must stay identical to the Properties ordinals, since binding and
        // reading address columns purely by position.
        database.execSQL("CREATE TABLE " + constraint + "\"FEED_INFO_IDS_DB_ENTITY\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"ACCOUNT_USERID\" TEXT,\"FEEDID\" TEXT,\"FEED_DISTRIBUTE\" INTEGER NOT NULL ,\"FEED_OWNER_USERID\" TEXT,\"BACKUP1\" TEXT,\"BACKUP2\" TEXT,\"BACKUP3\" TEXT,\"BACKUP4\" TEXT,\"BACKUP5\" TEXT);");
    }

    public static void dropTable(Database database, boolean ifExists) {
        if (PatchProxy.proxy(new Object[]{database, new Byte(ifExists ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 23616, new Class[]{Database.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // With ifExists the statement becomes DROP TABLE IF EXISTS, which tolerates a table that
        // is not there.
        StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE ");
        sb.append(ifExists ? "IF EXISTS " : "");
        sb.append("\"FEED_INFO_IDS_DB_ENTITY\"");
        database.execSQL(sb.toString());
    }

    /**
     * Binds parameters 1 to 10 in column order. Null fields are skipped rather than bound, so
     * those parameters stay SQL NULL.
     */
    public final void bindEntity(DatabaseStatement databaseStatement, FeedInfoIdsDbEntity feedInfoIdsDbEntity) {
        if (PatchProxy.proxy(new Object[]{databaseStatement, feedInfoIdsDbEntity}, this, changeQuickRedirect, false, 23617, new Class[]{DatabaseStatement.class, FeedInfoIdsDbEntity.class}, Void.TYPE).isSupported) {
            return;
        }
        // Clearing first matters because the statement may be reused. Without it, a field that is
        // null on this entity would keep the value bound for the previous one.
        databaseStatement.clearBindings();
        Long dbId = feedInfoIdsDbEntity.getDbId();
        // A null dbId leaves parameter 1 as NULL, which lets SQLite assign the next AUTOINCREMENT
        // id on insert.
        if (dbId != null) {
            databaseStatement.bindLong(1, dbId.longValue());
        }
        String accountUserid = feedInfoIdsDbEntity.getAccountUserid();
        if (accountUserid != null) {
            databaseStatement.bindString(2, accountUserid);
        }
        String feedid = feedInfoIdsDbEntity.getFeedid();
        if (feedid != null) {
            databaseStatement.bindString(3, feedid);
        }
        // Bound without a null check because getFeedDistribute returns a primitive, matching the
        // NOT NULL column.
        databaseStatement.bindLong(4, feedInfoIdsDbEntity.getFeedDistribute());
        String feedOwnerUserid = feedInfoIdsDbEntity.getFeedOwnerUserid();
        if (feedOwnerUserid != null) {
            databaseStatement.bindString(5, feedOwnerUserid);
        }
        String backup1 = feedInfoIdsDbEntity.getBackup1();
        if (backup1 != null) {
            databaseStatement.bindString(6, backup1);
        }
        String backup2 = feedInfoIdsDbEntity.getBackup2();
        if (backup2 != null) {
            databaseStatement.bindString(7, backup2);
        }
        String backup3 = feedInfoIdsDbEntity.getBackup3();
        if (backup3 != null) {
            databaseStatement.bindString(8, backup3);
        }
        String backup4 = feedInfoIdsDbEntity.getBackup4();
        if (backup4 != null) {
            databaseStatement.bindString(9, backup4);
        }
        String backup5 = feedInfoIdsDbEntity.getBackup5();
        if (backup5 != null) {
            databaseStatement.bindString(10, backup5);
        }
    }

    /**
     * Same binding sequence as the DatabaseStatement overload, but on a raw SQLiteStatement. Any
     * column change has to be made in both.
     */
    public final void bindEntity(SQLiteStatement statement, FeedInfoIdsDbEntity feedInfoIdsDbEntity) {
        if (PatchProxy.proxy(new Object[]{statement, feedInfoIdsDbEntity}, this, changeQuickRedirect, false, 23618, new Class[]{SQLiteStatement.class, FeedInfoIdsDbEntity.class}, Void.TYPE).isSupported) {
            return;
        }
        statement.clearBindings();
        Long dbId = feedInfoIdsDbEntity.getDbId();
        if (dbId != null) {
            statement.bindLong(1, dbId.longValue());
        }
        String accountUserid = feedInfoIdsDbEntity.getAccountUserid();
        if (accountUserid != null) {
            statement.bindString(2, accountUserid);
        }
        String feedid = feedInfoIdsDbEntity.getFeedid();
        if (feedid != null) {
            statement.bindString(3, feedid);
        }
        statement.bindLong(4, feedInfoIdsDbEntity.getFeedDistribute());
        String feedOwnerUserid = feedInfoIdsDbEntity.getFeedOwnerUserid();
        if (feedOwnerUserid != null) {
            statement.bindString(5, feedOwnerUserid);
        }
        String backup1 = feedInfoIdsDbEntity.getBackup1();
        if (backup1 != null) {
            statement.bindString(6, backup1);
        }
        String backup2 = feedInfoIdsDbEntity.getBackup2();
        if (backup2 != null) {
            statement.bindString(7, backup2);
        }
        String backup3 = feedInfoIdsDbEntity.getBackup3();
        if (backup3 != null) {
            statement.bindString(8, backup3);
        }
        String backup4 = feedInfoIdsDbEntity.getBackup4();
        if (backup4 != null) {
            statement.bindString(9, backup4);
        }
        String backup5 = feedInfoIdsDbEntity.getBackup5();
        if (backup5 != null) {
            statement.bindString(10, backup5);
        }
    }

    /**
     * Offset i is the key column's position in the cursor. The + 0 mirrors the ordinal-based
     * offsets used in readRow.
     */
    public Long readDbId(Cursor cursor, int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cursor, new Integer(i)}, this, changeQuickRedirect, false, 23619, new Class[]{Cursor.class, Integer.TYPE}, Long.class);
        if (result.isSupported) {
            return (Long) result.result;
        }
        return cursor.isNull(i + 0) ? null : Long.valueOf(cursor.getLong(i + 0));
    }

    public FeedInfoIdsDbEntity readRow(Cursor cursor, int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cursor, new Integer(i)}, this, changeQuickRedirect, false, 23620, new Class[]{Cursor.class, Integer.TYPE}, FeedInfoIdsDbEntity.class);
        if (result.isSupported) {
            return (FeedInfoIdsDbEntity) result.result;
        }
        // Constructor arguments follow column ordinals 0 to 9, read from cursor columns i to i +
        // 9. Each nullable column becomes null when SQL NULL. For example, with i = 3 the feedid
        // is read from column 5 and backup5 from column 12.
        return new FeedInfoIdsDbEntity(cursor.isNull(i + 0) ? null : Long.valueOf(cursor.getLong(i + 0)), cursor.isNull(i + 1) ? null : cursor.getString(i + 1), cursor.isNull(i + 2) ? null : cursor.getString(i + 2), cursor.getInt(i + 3), cursor.isNull(i + 4) ? null : cursor.getString(i + 4), cursor.isNull(i + 5) ? null : cursor.getString(i + 5), cursor.isNull(i + 6) ? null : cursor.getString(i + 6), cursor.isNull(i + 7) ? null : cursor.getString(i + 7), cursor.isNull(i + 8) ? null : cursor.getString(i + 8), cursor.isNull(i + 9) ? null : cursor.getString(i + 9));
    }

    /**
     * Sets every field from the cursor, including nulls, so no value left on the entity from
     * before survives.
     */
    public void readIntoEntity(Cursor cursor, FeedInfoIdsDbEntity feedInfoIdsDbEntity, int i) {
        if (PatchProxy.proxy(new Object[]{cursor, feedInfoIdsDbEntity, new Integer(i)}, this, changeQuickRedirect, false, 23621, new Class[]{Cursor.class, FeedInfoIdsDbEntity.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        String backup5 = null;
        // The row id is restored as a boxed Long, or null if the column is NULL.
        feedInfoIdsDbEntity.setDbId(cursor.isNull(i + 0) ? null : Long.valueOf(cursor.getLong(i + 0)));
        feedInfoIdsDbEntity.setAccountUserid(cursor.isNull(i + 1) ? null : cursor.getString(i + 1));
        feedInfoIdsDbEntity.setFeedid(cursor.isNull(i + 2) ? null : cursor.getString(i + 2));
        // Read without an isNull check because the column is NOT NULL. For a NULL value getInt
        // would typically yield 0.
        feedInfoIdsDbEntity.setFeedDistribute(cursor.getInt(i + 3));
        feedInfoIdsDbEntity.setFeedOwnerUserid(cursor.isNull(i + 4) ? null : cursor.getString(i + 4));
        feedInfoIdsDbEntity.setBackup1(cursor.isNull(i + 5) ? null : cursor.getString(i + 5));
        feedInfoIdsDbEntity.setBackup2(cursor.isNull(i + 6) ? null : cursor.getString(i + 6));
        feedInfoIdsDbEntity.setBackup3(cursor.isNull(i + 7) ? null : cursor.getString(i + 7));
        feedInfoIdsDbEntity.setBackup4(cursor.isNull(i + 8) ? null : cursor.getString(i + 8));
        // backup5 starts as null and is replaced only when column i + 9 holds a value. The result
        // matches the ternary form used for the other string columns.
        if (!cursor.isNull(i + 9)) {
            backup5 = cursor.getString(i + 9);
        }
        feedInfoIdsDbEntity.setBackup5(backup5);
    }
}
