/*
 * Opens the app's greenDAO database and handles schema upgrades by logging the old and new
 * versions and passing both to ChatLoveMatchViewHelper.upgrade. Two Migration objects, for
 * versions 29 to 30 and 30 to 31, each call ChatLoveMatchViewHelper.migrate with an anonymous
 * adapter that maps its table and index operations onto DaoMaster's static helpers. The 30 to 31
 * step also passes DAO class literals after the adapter, while the 29 to 30 step passes only the
 * adapter.
 */
package com.talvetra.vchat.greendao.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvetra.vchat.feed.greendao.feed.VchatFeedCommentListDbEntityDao;
import com.talvetra.vchat.feed.greendao.feed.VchatFeedInfoDbEntityDao;
import com.talvetra.vchat.feed.greendao.feed.VchatFeedInfoIdsDbEntityDao;
import com.talvetra.vchat.greendao.im.DiskMusicEntityTableDao;
import com.talvetra.vchat.greendao.im.DaoMaster;
import com.talvetra.vchat.greendao.migration.Migration;
import com.talvetra.vchat.module_group.greendao.im.VchatGroupTableDao;
import com.talvetra.vchat.module_group.greendao.im.VchatGroupUserTableDao;
import com.talvetra.vchat.module_im.greendao.im.NotifyMessageTableDao;
import com.talvetra.vchat.module_im.greendao.im.VchatSessionTableDao;
import com.talvetra.vchat.module_im.greendao.im.VchatUserTableDao;
import com.talvetra.vchat.module_im.greendao.im.VisitorMessageTableDao;

import java.util.List;

import org.greenrobot.greendao.database.Database;

/**
 * Extends the generated greenDAO open helper so that its onUpgrade replaces the generated upgrade
 * behaviour when the database is opened at a newer schema version.
 */
public class UpgradeHelper extends DaoMaster.OpenHelper{

    /**
     * Passes no DAO classes to migrate, unlike the 30 to 31 step below, so the helper receives
     * only the adapter.
     */
    static final Migration migration29To30 = new Migration(29, 30) {
        @Override
        public void migrate(Database db) {
            // Each adapter method forwards its database and flag to a DaoMaster static, so
            // ChatLoveMatchViewHelper reaches the generated schema code only through this
            // interface.
            ChatLoveMatchViewHelper.migrate(db, new ChatLoveMatchViewHelper.UserRelationAdapter() {
                @Override
                public void dropAllTables(Database db,boolean ifExists) {
                    DaoMaster.dropAllTables(db,ifExists);
                }

                @Override
                public void createAllTables(Database db,boolean ifNotExists) {
                    DaoMaster.createAllTables(db,ifNotExists);
                }

                @Override
                public void dropIndexes(Database db,List<String> indexNames,boolean ifExists) {
                    // DaoMaster.dropTables takes the flag before the name list, the reverse of
                    // the adapter's parameter order.
                    DaoMaster.dropTables(db, ifExists,indexNames);
                }

                @Override
                public void createIndexes(Database db,List<String> indexNames,boolean ifNotExists) {
                    DaoMaster.createMessageTables(db, indexNames);
                }
            });
        }
    };


    /**
     * Uses the same adapter forwarding as the 29 to 30 step and adds the DAO classes as trailing
     * arguments to migrate.
     */
    static final Migration migration30To31 = new Migration(30, 31) {
        @Override
        public void migrate(Database db) {
            ChatLoveMatchViewHelper.migrate(db, new ChatLoveMatchViewHelper.UserRelationAdapter() {
                @Override
                public void dropAllTables(Database db,boolean ifExists) {
                    DaoMaster.dropAllTables(db,ifExists);
                }

                @Override
                public void createAllTables(Database db,boolean ifNotExists) {
                    DaoMaster.createAllTables(db,ifNotExists);
                }

                @Override
                public void dropIndexes(Database db,List<String> indexNames,boolean ifExists) {
                    DaoMaster.dropTables(db, ifExists,indexNames);
                }

                @Override
                public void createIndexes(Database db,List<String> indexNames,boolean ifNotExists) {
                    DaoMaster.createMessageTables(db, indexNames);
                }
            }, VchatSessionTableDao.class, VchatUserTableDao.class,  DiskMusicEntityTableDao.class,
                    VchatFeedInfoDbEntityDao.class, VchatFeedCommentListDbEntityDao.class,VchatFeedCommentListDbEntityDao.class,
                    VchatFeedInfoIdsDbEntityDao.class, NotifyMessageTableDao.class, VchatGroupTableDao.class,
                    VchatGroupUserTableDao.class, VisitorMessageTableDao.class);
        }
    };



    /**
     * Hands the context, database name and cursor factory unchanged to the greenDAO open helper.
     */
    public UpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * Receives the stored and current versions as a range, so a jump such as 29 to 31 reaches the
     * delegate in a single call.
     */
    @Override
    public void onUpgrade(final Database db, int oldVersion, int newVersion) {
        // Logging comes first, so the versions are recorded even if the delegated upgrade throws.
        Log.i("greenDAO", "1Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
        // Version-range upgrade is delegated; the migration fields above are not applied here
        ChatLoveMatchViewHelper.upgrade(db,oldVersion,newVersion);
    }
}
