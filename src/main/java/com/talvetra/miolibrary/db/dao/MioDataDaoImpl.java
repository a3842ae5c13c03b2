/*
 * Implements MioDataDao against the mio_data table through Room's statement adapters and pooled
 * queries on the given RoomDatabase. Each public method first asks PatchProxy whether the call is
 * supported elsewhere, and if so returns early or returns the proxy's result without touching the
 * database. Otherwise every write and every read runs inside its own transaction, opened with
 * beginTransaction and closed with endTransaction in a finally block, so a thrown exception rolls
 * the work back. Reads map each cursor row to a new MioDataEntity by column name.
 */
package com.talvetra.miolibrary.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talvetra.miolibrary.db.entity.MioDataEntity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public final class MioDataDaoImpl implements MioDataDao {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Shared with the adapters below; every method opens and ends its transaction on this
     * database.
     */
    private final RoomDatabase database;

    /**
     * Binds one entity per row and serves both the single and the list insert.
     */
    private final EntityInsertionAdapter<MioDataEntity> insertionAdapter;

    /**
     * Deletes by primary key only; the key and value fields of a passed entity play no part in the
     * match.
     */
    private final EntityDeletionOrUpdateAdapter<MioDataEntity> deletionAdapter;

    private final SharedSQLiteStatement clearStatement;

    public MioDataDaoImpl(final RoomDatabase database1) {
        this.database = database1;
        this.insertionAdapter = new EntityInsertionAdapter(database1) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL so SQLite assigns a fresh AUTOINCREMENT id: an
                // entity with id 0 is stored under the next free id, while one with id 7 is stored
                // as 7, and ABORT makes the statement throw if a row with id 7 already exists.
                return "INSERT OR ABORT INTO `mio_data`(`id`,`key`,`value`) VALUES (nullif(?, 0),?,?)";
            }

            // Fills the three placeholders in column order; a null key or value is bound as SQL
            // NULL because bindString does not accept null.
            public void bind(final SupportSQLiteStatement statement, final MioDataEntity value) {
                Object[] params = {statement, value};
                if (PatchProxy.proxy(params, this, changeQuickRedirect, false, 3061, new Class[]{SupportSQLiteStatement.class, MioDataEntity.class}, Void.TYPE).isSupported) {
                    return;
                }
                statement.bindLong(1, value.getId());
                if (value.getKey() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getKey());
                }
                if (value.getValue() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getValue());
                }
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                Object[] objArr = {statement, value};
                if (PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 3062, new Class[]{SupportSQLiteStatement.class, Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                bind(statement, (MioDataEntity) value);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter(database1) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String createQuery() {
                // An id with no matching row deletes nothing and raises no error.
                return "DELETE FROM `mio_data` WHERE `id` = ?";
            }

            public void bind(final SupportSQLiteStatement statement, final MioDataEntity value) {
                Object[] params = {statement, value};
                if (PatchProxy.proxy(params, this, changeQuickRedirect, false, 3063, new Class[]{SupportSQLiteStatement.class, MioDataEntity.class}, Void.TYPE).isSupported) {
                    return;
                }
                statement.bindLong(1, value.getId());
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                Object[] objArr = {statement, value};
                if (PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 3064, new Class[]{SupportSQLiteStatement.class, Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                bind(statement, (MioDataEntity) value);
            }
        };
        this.clearStatement = new SharedSQLiteStatement(database1) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String createQuery() {
                return "DELETE FROM mio_data";
            }
        };
    }

    @Override
    public void insert(final MioDataEntity dataEntity) {
        Object[] params = {dataEntity};
        if (PatchProxy.proxy(params, this, changeQuickRedirect, false, 3051, new Class[]{MioDataEntity.class}, Void.TYPE).isSupported) {
            return;
        }
        // Room's guard against running this blocking call inside a suspending transaction on the
        // same thread.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(dataEntity);
            // Marked successful only after the insert returns, so if the insert throws,
            // endTransaction in the finally rolls the row back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertAll(final List<MioDataEntity> dataEntities) {
        Object[] params = {dataEntities};
        if (PatchProxy.proxy(params, this, changeQuickRedirect, false, 3052, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The whole list goes in under one transaction: if any row aborts, for example on a
            // duplicate id, none of the list is kept, and an empty list commits nothing.
            this.insertionAdapter.insert(dataEntities);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void delete(final MioDataEntity dataEntity) {
        Object[] params = {dataEntity};
        if (PatchProxy.proxy(params, this, changeQuickRedirect, false, 3053, new Class[]{MioDataEntity.class}, Void.TYPE).isSupported) {
            return;
        }
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle returns the number of rows deleted, which is discarded here.
            this.deletionAdapter.handle(dataEntity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll(final List<MioDataEntity> dataEntities) {
        Object[] params = {dataEntities};
        if (PatchProxy.proxy(params, this, changeQuickRedirect, false, 3055, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All deletions share one transaction, so a failure part way through leaves every
            // listed row in place.
            this.deletionAdapter.handleMultiple(dataEntities);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<MioDataEntity> getAll() {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3057, new Class[0], List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }


        // acquire takes a pooled query with zero bind arguments; the release in the inner finally
        // hands it back.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM mio_data", 0);
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // With false the live cursor is used directly rather than copied into memory first.
            final Cursor cursor = androidx.room.util.DBUtil.query(this.database, statement, false);
            try {
                // Column positions are looked up by name once, before the loop; a missing column
                // throws IllegalArgumentException instead of reading the wrong field.
                final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                final int _cursorIndexOfKey = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "key");
                final int _cursorIndexOfValue = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "value");
                // Presized to the row count; an empty table yields an empty list, never null.
                final List<MioDataEntity> _result = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    // getString returns null for a NULL key or value, so returned entities can
                    // carry null fields.
                    final MioDataEntity _item = new MioDataEntity(cursor.getLong(_cursorIndexOfId),
                            cursor.getString(_cursorIndexOfKey), cursor.getString(_cursorIndexOfValue));
                    _result.add(_item);
                }
                this.database.setTransactionSuccessful();
                return _result;
            } finally {
                // Cursor and pooled query are released before endTransaction runs in the outer
                // finally, whether the loop finished or threw.
                cursor.close();
                statement.release();
            }
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<MioDataEntity> getLimited(int limit) {
        Object[] params = {Integer.valueOf(limit)};
        PatchProxyResult proxyResult = PatchProxy.proxy(params, this, changeQuickRedirect, false, 3060, new Class[]{Integer.TYPE}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM mio_data LIMIT ?", 1);
        // The cap is bound as a number: 50 with 10 stored rows returns all 10, 0 returns an empty
        // list, and a negative value lets SQLite return every row; with no ORDER BY, which rows
        // fill the cap is left to SQLite.
        statement.bindLong(1, limit);
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // From here the cursor mapping and cleanup match getAll.
            final Cursor cursor = androidx.room.util.DBUtil.query(this.database, statement, false);
            try {
                int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int _cursorIndexOfKey = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "key");
                int _cursorIndexOfValue = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "value");
                List<MioDataEntity> _result = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    MioDataEntity _item = new MioDataEntity(cursor.getLong(_cursorIndexOfId),
                            cursor.getString(_cursorIndexOfKey), cursor.getString(_cursorIndexOfValue));
                    _result.add(_item);
                }
                this.database.setTransactionSuccessful();
                return _result;
            } finally {
                cursor.close();
                statement.release();
            }
        } finally {
            this.database.endTransaction();
        }
    }
}
