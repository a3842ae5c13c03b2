/*
 * Sets up the greenDAO schema for the chat database. Static helpers create or drop the fixed
 * entity tables, create per-conversation message tables by name, and drop any named tables. The
 * constructor registers each fixed DAO class so AbstractDaoMaster holds a DaoConfig for it, and
 * newSession hands that config map to DaoSession, which clones it. OpenHelper ties table creation
 * to the SQLite open callback at SCHEMA_VERSION. Message tables are never registered: each is
 * built by changing the shared static VchatMessageTableDao.TABLENAME just before a DaoConfig is
 * constructed for it.
 */
package com.talvetra.vchat.greendao.im;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.talvetra.vchat.feed.greendao.feed.VchatFeedCommentListDbEntityDao;
import com.talvetra.vchat.feed.greendao.feed.VchatFeedInfoDbEntityDao;
import com.talvetra.vchat.feed.greendao.feed.VchatFeedInfoIdsDbEntityDao;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.ReflectUtils;
import com.talvetra.vchat.module_group.greendao.im.VchatGroupTableDao;
import com.talvetra.vchat.module_group.greendao.im.VchatGroupUserTableDao;
import com.talvetra.vchat.module_im.greendao.im.NotifyMessageTableDao;
import com.talvetra.vchat.module_im.greendao.im.VchatBreakHullEntityDao;
import com.talvetra.vchat.module_im.greendao.im.VchatExtSessionTableDao;
import com.talvetra.vchat.module_im.greendao.im.VchatGiftEffectsEntityDao;
import com.talvetra.vchat.module_im.greendao.im.VchatLoveMatchMessageTableDao;
import com.talvetra.vchat.module_im.greendao.im.VchatMessageTableDao;
import com.talvetra.vchat.module_im.greendao.im.VchatRedPointEntityDao;
import com.talvetra.vchat.module_im.greendao.im.VchatSessionTableDao;
import com.talvetra.vchat.module_im.greendao.im.VchatUserHeadwearDao;
import com.talvetra.vchat.module_im.greendao.im.VchatUserTableDao;
import com.talvetra.vchat.module_im.greendao.im.VisitorMessageTableDao;

import java.util.List;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO (schema version 14): knows all DAOs.
 */
public class DaoMaster extends org.greenrobot.greendao.AbstractDaoMaster {
    /**
     * Passed to AbstractDaoMaster and to the open helper; raising it makes Android take the
     * upgrade path on an existing database instead of onCreate.
     */
    public static final int SCHEMA_VERSION = 14;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each fixed table is created through its DAO's static createTable. With ifNotExists false
        // the SQL has no IF NOT EXISTS guard, so SQLite rejects the statement for a table that
        // already exists. A new entity needs a line here, one in dropAllTables and one in the
        // constructor.
        VchatUserHeadwearDao.createTable(db, ifNotExists);
        VchatSessionTableDao.createTable(db, ifNotExists);
        VchatUserTableDao.createTable(db, ifNotExists);
        DiskMusicEntityTableDao.createTable(db, ifNotExists);
        VchatFeedInfoDbEntityDao.createTable(db, ifNotExists);
        VchatFeedCommentListDbEntityDao.createTable(db, ifNotExists);
        VchatFeedInfoIdsDbEntityDao.createTable(db, ifNotExists);
        NotifyMessageTableDao.createTable(db, ifNotExists);
        VisitorMessageTableDao.createTable(db, ifNotExists);
        VchatGroupTableDao.createTable(db, ifNotExists);
        VchatGroupUserTableDao.createTable(db, ifNotExists);
        VchatBreakHullEntityDao.createTable(db, ifNotExists);
        VchatExtSessionTableDao.createTable(db, ifNotExists);
        VchatNetInfoEntityDao.createTable(db, ifNotExists);
        VchatGiftEffectsEntityDao.createTable(db, ifNotExists);
        VchatRedPointEntityDao.createTable(db, ifNotExists);
        VchatLoveMatchMessageTableDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Mirrors createAllTables table for table; message tables made by createMessageTables are
        // not touched and must go through dropTables.
        VchatUserHeadwearDao.dropTable(db, ifExists);
        VchatSessionTableDao.dropTable(db, ifExists);
        VchatUserTableDao.dropTable(db, ifExists);
        DiskMusicEntityTableDao.dropTable(db, ifExists);
        VchatFeedInfoDbEntityDao.dropTable(db, ifExists);
        VchatFeedCommentListDbEntityDao.dropTable(db, ifExists);
        VchatFeedInfoIdsDbEntityDao.dropTable(db, ifExists);
        NotifyMessageTableDao.dropTable(db, ifExists);
        VisitorMessageTableDao.dropTable(db, ifExists);
        VchatGroupTableDao.dropTable(db, ifExists);
        VchatGroupUserTableDao.dropTable(db, ifExists);
        VchatBreakHullEntityDao.dropTable(db, ifExists);
        VchatExtSessionTableDao.dropTable(db, ifExists);
        VchatNetInfoEntityDao.dropTable(db, ifExists);
        VchatGiftEffectsEntityDao.dropTable(db, ifExists);
        VchatRedPointEntityDao.dropTable(db, ifExists);
        VchatLoveMatchMessageTableDao.dropTable(db, ifExists);
    }

    /**
     * Creates one table per name, all with the VchatMessageTableDao layout. An empty list does
     * nothing, and ifNotExists true below skips names whose table already exists.
     */
    public static void createMessageTables(Database database, List<String> tableNames) {
        for (String tableName : tableNames) {
            //设置表名
            VchatMessageTableDao.TABLENAME = tableName;

            // The static TABLENAME is set first because greenDAO's DaoConfig constructor reads the
            // DAO class's TABLENAME field. After the loop the static is left at the last name in
            // the list.
            DaoConfig daoConfig = new DaoConfig(database, VchatMessageTableDao.class);

            // Writes the name into the config's own tablename field through ReflectUtils, so the
            // config matches this table.
            ReflectUtils.setFieldValue(daoConfig, "tablename", tableName);

            // The statements holder keeps its own table name for the SQL it builds, so it is
            // changed too; otherwise generated statements would target whatever name it held
            // before.
            ReflectUtils.setFieldValue(daoConfig.statements, "tablename", tableName);

            VchatMessageTableDao destDao = new VchatMessageTableDao(daoConfig);
            destDao.setTableName(tableName);
            // Called through the instance with ifNotExists true; for example names m_1 and m_2
            // yield two tables with identical columns.
            destDao.createTable(database, true);
        }
    }

    /**
     * Issues one DROP per name. For example, name m_1 with ifExists true gives DROP TABLE IF
     * EXISTS "m_1";. The double quotes make SQLite read the name as an identifier.
     */
    public static void dropTables(Database db, boolean ifExists, List<String> tableNames) {
        // The try wraps the whole loop. An SQLException on one name, such as a missing table when
        // ifExists is false, ends the loop and is swallowed. Names after it are not dropped, and
        // the caller gets no signal.
        try {
            for (String name : tableNames) {
                db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + '"' + name + "\";");
            }
        } catch (SQLException s) {

        }
    }

    /**
     * Wraps the raw Android database in greenDAO's StandardDatabase and delegates to the Database
     * constructor.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // The base class stores db and the version. Each registerDaoClass call puts a DaoConfig
        // for that class into daoConfigMap, and DaoSession reads that map. A DAO left out here
        // makes the session constructor's get return null, so its clone call throws.
        super(db, SCHEMA_VERSION);
        registerDaoClass(VchatUserHeadwearDao.class);
        registerDaoClass(VchatSessionTableDao.class);
        registerDaoClass(VchatUserTableDao.class);
        registerDaoClass(DiskMusicEntityTableDao.class);
        registerDaoClass(VchatFeedInfoDbEntityDao.class);
        registerDaoClass(VchatFeedCommentListDbEntityDao.class);
        registerDaoClass((Class) VchatFeedInfoIdsDbEntityDao.class);
        registerDaoClass((Class) NotifyMessageTableDao.class);
        registerDaoClass((Class) VchatGroupTableDao.class);
        registerDaoClass((Class) VchatGroupUserTableDao.class);
        registerDaoClass((Class) VchatBreakHullEntityDao.class);
        registerDaoClass(VchatExtSessionTableDao.class);
        registerDaoClass(VchatNetInfoEntityDao.class);
        registerDaoClass(VisitorMessageTableDao.class);
        registerDaoClass(VchatGiftEffectsEntityDao.class);
        registerDaoClass(VchatRedPointEntityDao.class);
        registerDaoClass(VchatLoveMatchMessageTableDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default session uses IdentityScopeType.Session, so entities loaded by key are cached
        // per session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the scope; for example, IdentityScopeType.None gives the session
        // DAOs no entity cache.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // The same SCHEMA_VERSION goes to SQLiteOpenHelper, which compares it with the version
            // stored in the file to choose onCreate or an upgrade.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Android calls this only when the database has no schema yet, which is why the tables
            // are created without IF NOT EXISTS.
            VLog.info("greenDAO", "3Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

}
