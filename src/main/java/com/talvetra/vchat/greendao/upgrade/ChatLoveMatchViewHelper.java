package com.talvetra.vchat.greendao.upgrade;

import android.database.Cursor;
import android.text.TextUtils;

import com.talvetra.vchat.greendao.im.DaoMaster;
import com.talvetra.vchat.greendao.migration.Migration;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Moves the user database to a new schema and keeps its rows: each table is copied aside, the
 * tables are dropped and created again through the adapter, and the columns the old and the new
 * table share are copied back. The per-peer message tables (VCHAT_MESSAGE_*) have no DAO class
 * of their own, so the adapter drops and creates them by name.
 */
public class ChatLoveMatchViewHelper {
    /**
     * Suffix of the copy tables. tableNames skips any name ending in it, so a copy left by an
     * interrupted run is never migrated as a table itself.
     */
    private static final String TEMP_SUFFIX = "_TEMP";
    private static final String MESSAGE_TABLE_PREFIX = "VCHAT_MESSAGE_";

    /**
     * How a schema drops and creates its tables, and its message tables by name.
     */
    public interface UserRelationAdapter {
        void dropAllTables(Database db, boolean ifExists);

        void createAllTables(Database db, boolean ifNotExists);

        /**
         * migrateTables passes the names of the message tables here, and the adapter drops and
         * creates those tables by name.
         */
        void dropIndexes(Database db, List<String> indexNames, boolean ifExists);

        void createIndexes(Database db, List<String> indexNames, boolean ifNotExists);
    }

    /**
     * Migrates the tables of the given DAO classes and all message tables; the rows of other
     * tables are not kept.
     */
    public static void migrate(Database db, UserRelationAdapter adapter, Class<?>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<?> daoClass : daoClasses) {
            @SuppressWarnings("unchecked")
            DaoConfig config = new DaoConfig(db, (Class<? extends AbstractDao<?, ?>>) daoClass);
            // Several DAO classes on one table copy that table only once.
            if (!tables.contains(config.tablename)) {
                tables.add(config.tablename);
            }
        }
        migrateTables(db, adapter, tables);
    }

    /**
     * Runs the migration steps that lie within oldVersion..newVersion, in order. When none does,
     * every table of the database is migrated with DaoMaster's schema.
     */
    public static void upgrade(Database db, int oldVersion, int newVersion) {
        boolean stepped = false;
        for (Migration migration : Arrays.asList(UpgradeHelper.migration29To30, UpgradeHelper.migration30To31)) {
            // A step runs only when it lies wholly inside the range, in list order. 29 to 31 runs
            // both steps; 30 to 31 runs only migration30To31.
            if (migration.fromVersion >= oldVersion && migration.toVersion <= newVersion) {
                migration.migrate(db);
                stepped = true;
            }
        }
        // Without a matching step, every table of the database is kept through a full drop and
        // create.
        if (!stepped) {
            migrateTables(db, new UserRelationAdapter() {
                @Override
                public void dropAllTables(Database db, boolean ifExists) {
                    DaoMaster.dropAllTables(db, ifExists);
                }

                @Override
                public void createAllTables(Database db, boolean ifNotExists) {
                    DaoMaster.createAllTables(db, ifNotExists);
                }

                @Override
                public void dropIndexes(Database db, List<String> indexNames, boolean ifExists) {
                    DaoMaster.dropTables(db, ifExists, indexNames);
                }

                @Override
                public void createIndexes(Database db, List<String> indexNames, boolean ifNotExists) {
                    DaoMaster.createMessageTables(db, indexNames);
                }
            }, tableNames(db, null));
        }
    }

    private static void migrateTables(Database db, UserRelationAdapter adapter, List<String> tables) {
        // The message tables are listed before anything is dropped, so the adapter can create them
        // again by the same names.
        List<String> messageTables = tableNames(db, MESSAGE_TABLE_PREFIX);
        List<String> kept = new ArrayList<>(tables);
        for (String name : messageTables) {
            if (!kept.contains(name)) {
                kept.add(name);
            }
        }
        List<String> existing = tableNames(db, null);
        List<String> copied = new ArrayList<>();
        for (String table : kept) {
            // A listed table that does not exist yet has no rows to keep and is only created.
            if (existing.contains(table)) {
                // Drops a copy left by an earlier run that stopped before its cleanup.
                db.execSQL("DROP TABLE IF EXISTS \"" + table + TEMP_SUFFIX + "\"");
                // CREATE TABLE AS SELECT copies the rows and column names but no keys or
                // constraints.
                db.execSQL("CREATE TABLE \"" + table + TEMP_SUFFIX + "\" AS SELECT * FROM \"" + table + "\"");
                copied.add(table);
            }
        }
        // Every table is dropped before any is created. createAllTables uses ifNotExists false, so
        // a table still present at that point makes it fail.
        adapter.dropIndexes(db, messageTables, true);
        adapter.dropAllTables(db, true);
        adapter.createAllTables(db, false);
        adapter.createIndexes(db, messageTables, false);
        for (String table : copied) {
            List<String> columns = columns(db, table);
            // Only columns present in both the new and the old table are copied back. With old
            // A,B,C and new A,B,D, only A and B are copied, and D takes its column default.
            columns.retainAll(columns(db, table + TEMP_SUFFIX));
            // With no shared column, the rows are not kept, but the copy is still dropped.
            if (!columns.isEmpty()) {
                String joined = "\"" + TextUtils.join("\",\"", columns) + "\"";
                db.execSQL("INSERT INTO \"" + table + "\" (" + joined + ") SELECT " + joined
                        + " FROM \"" + table + TEMP_SUFFIX + "\"");
            }
            db.execSQL("DROP TABLE \"" + table + TEMP_SUFFIX + "\"");
        }
    }

    /**
     * The database's own tables, or those whose name starts with prefix.
     */
    private static List<String> tableNames(Database db, String prefix) {
        List<String> names = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                // SQLite's own tables, android_metadata and copy tables are never migrated.
                if (name.startsWith("sqlite_") || name.equals("android_metadata") || name.endsWith(TEMP_SUFFIX)) {
                    continue;
                }
                if (prefix == null || name.startsWith(prefix)) {
                    names.add(name);
                }
            }
        } finally {
            cursor.close();
        }
        return names;
    }

    private static List<String> columns(Database db, String table) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }
}
