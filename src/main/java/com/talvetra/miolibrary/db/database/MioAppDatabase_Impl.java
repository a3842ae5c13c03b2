/*
 * Supplies the concrete Room database for mio_data: it builds the SQLite open helper, the
 * invalidation tracker and the DAO, and wipes the table on request. createOpenHelper wires a
 * RoomOpenHelper delegate whose callbacks create the schema on a fresh database, check the on-disk
 * schema after migrations, and on open store the database and start invalidation tracking before
 * running registered callbacks. The schema is spelled out in the CREATE statement, in the expected
 * TableInfo of validateMigration and through the identity hash, and these must be kept in step.
 * Methods guarded by PatchProxy return the proxy's result when it reports support.
 */
package com.talvetra.miolibrary.db.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.talvetra.miolibrary.db.dao.MioDataDao;
import com.talvetra.miolibrary.db.dao.MioDataDaoImpl;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class MioAppDatabase_Impl extends MioAppDatabase {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created lazily by getDao; volatile so a DAO published by one thread is seen fully built by
     * others that skip the lock.
     */
    private volatile MioDataDao mioDataDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{configuration}, this, changeQuickRedirect, false, 3077, new Class[]{DatabaseConfiguration.class}, SupportSQLiteOpenHelper.class);
        if (patchProxyResult.isSupported) {
            return (SupportSQLiteOpenHelper) patchProxyResult.result;
        }

        // 3 is the schema version given to RoomOpenHelper for comparison with the version stored
        // in the database file.
        RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void validateMigration(SupportSQLiteDatabase db) {
                Object[] params = {db};
                if (PatchProxy.proxy(params, this, changeQuickRedirect, false, 3087, new Class[]{SupportSQLiteDatabase.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Column takes name, type, not-null flag and primary-key position, so id is a NOT
                // NULL primary key at position 1 while key and value are nullable and outside the
                // key.
                final HashMap<String, TableInfo.Column> _columnsMioData = new HashMap<>(3);
                _columnsMioData.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsMioData.put("key", new TableInfo.Column("key", "TEXT", false, 0));
                _columnsMioData.put("value", new TableInfo.Column("value", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMioData = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesMioData = new HashSet<>(0);
                final TableInfo _infoMioData = new TableInfo("mio_data", _columnsMioData, _foreignKeysMioData, _indicesMioData);
                final TableInfo _existingMioData = TableInfo.read(db, "mio_data");
                // TableInfo.read loads the columns, foreign keys and indices actually on disk; any
                // difference from the expected table, such as a column with another type, throws
                // and the open fails with both descriptions in the message.
                if (!_infoMioData.equals(_existingMioData)) {
                    throw new IllegalStateException("Migration didn't properly handle mio_data(com.talvetra.miolibrary.db.entity.MioDataEntity).\n"
                            + " Expected:\n" + _infoMioData + "\n" + " Found:\n" + _existingMioData);
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                Object[] params = {db};
                if (PatchProxy.proxy(params, this, changeQuickRedirect, false, 3083, new Class[]{SupportSQLiteDatabase.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Drops only the data table; room_master_table is left in place.
                db.execSQL("DROP TABLE IF EXISTS `mio_data`");
            }

            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                Object[] params = {db};
                if (PatchProxy.proxy(params, this, changeQuickRedirect, false, 3082, new Class[]{SupportSQLiteDatabase.class}, Void.TYPE).isSupported) {
                    return;
                }
                // key and value carry no NOT NULL, matching the nullable columns expected in
                // validateMigration.
                db.execSQL("CREATE TABLE IF NOT EXISTS `mio_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key` TEXT, `value` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Records the schema identity; this string must equal the first hash passed to
                // RoomOpenHelper below, which compares it with the stored value on open.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f4cef3455fd22cd97256032e315633a8')");
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                Object[] params = {db};
                if (PatchProxy.proxy(params, this, changeQuickRedirect, false, 3086, new Class[]{SupportSQLiteDatabase.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Drops Room's FTS sync triggers before any migration runs.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                Object[] params = {db};
                if (PatchProxy.proxy(params, this, changeQuickRedirect, false, 3084, new Class[]{SupportSQLiteDatabase.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The callback list is null-checked before use; each callback receives onCreate in
                // list order.
                if (MioAppDatabase_Impl.this.mCallbacks != null) {
                   int size = MioAppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        MioAppDatabase_Impl.this.mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                Object[] params = {db};
                if (PatchProxy.proxy(params, this, changeQuickRedirect, false, 3085, new Class[]{SupportSQLiteDatabase.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The database is stored before invalidation tracking starts and before callbacks
                // run, so both work against an assigned database.
                MioAppDatabase_Impl.this.mDatabase = db;
                MioAppDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (MioAppDatabase_Impl.this.mCallbacks != null) {
                    int size = MioAppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        MioAppDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
                    }
                }
            }
        }, "f4cef3455fd22cd97256032e315633a8", "1cef7a349932b52c447daa641b1b760c");


        // Takes the context and name from the Room configuration and installs the RoomOpenHelper
        // as the SQLite callback; a null name gives an in-memory database.
        SupportSQLiteOpenHelper.Configuration builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper).build();


        // The configured factory decides the concrete helper; the database is opened when the
        // helper's database is first requested, not here.
        return configuration.sqliteOpenHelperFactory.create(builder);
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3078, new Class[0], InvalidationTracker.class);
        if (proxyResult.isSupported) {
            return (InvalidationTracker) proxyResult.result;
        }
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        // No shadow tables or views are mapped, so observers are tracked on mio_data alone.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "mio_data");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed it, since the delete, checkpoint
        // and VACUUM below block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `mio_data`");
            super.setTransactionSuccessful();
        } finally {
            // Runs after commit or rollback: a full WAL checkpoint writes pending pages back to
            // the main file, and VACUUM, which SQLite refuses inside a transaction, runs only when
            // no outer transaction is still open.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public MioDataDao getDao() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3080, new Class[0], MioDataDao.class);
        if (patchProxyResult.isSupported) {
            return (MioDataDao) patchProxyResult.result;
        }
        // Fast path with no locking once the DAO exists.
        if (this.mioDataDao != null) {
            return this.mioDataDao;
        }
        // The second check inside the lock keeps two threads from each creating a DAO, so every
        // caller gets the same instance.
        synchronized (this) {
            if (this.mioDataDao == null) {
                this.mioDataDao = new MioDataDaoImpl(this);
            }
            return mioDataDao;
        }
    }
}
