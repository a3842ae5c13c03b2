/*
 * Gives one unit of work its own set of DAOs over a shared database. The constructor takes each
 * fixed DaoConfig from the map DaoMaster built and clones it. It then attaches an identity scope
 * of the requested type, builds the DAO bound to this session, and registers the DAO under its
 * entity class so the generic AbstractDaoSession methods can route by entity type.
 * Per-conversation message tables take a separate path: getMessageTable builds a
 * VchatMessageTableDao for a table name on first request, creates the table if needed, and caches
 * it. removeMessageTable only prunes that cache. The typed getters expose the session-owned DAO
 * instances.
 */
package com.talvetra.vchat.greendao.im;

import com.talvetra.vchat.magic.entity.NetInfoEntity;
import com.talvetra.vchat.feed.entity.FeedCommentListDbEntity;
import com.talvetra.vchat.feed.entity.FeedInfoDbEntity;
import com.talvetra.vchat.feed.entity.FeedInfoIdsDbEntity;
import com.talvetra.vchat.feed.greendao.feed.VchatFeedCommentListDbEntityDao;
import com.talvetra.vchat.feed.greendao.feed.VchatFeedInfoDbEntityDao;
import com.talvetra.vchat.feed.greendao.feed.VchatFeedInfoIdsDbEntityDao;
import com.talvetra.vchat.framework.util.ReflectUtils;
import com.talvetra.vchat.module_group.entity.VchatGroup;
import com.talvetra.vchat.module_group.entity.VchatGroupUser;
import com.talvetra.vchat.module_group.greendao.im.VchatGroupTableDao;
import com.talvetra.vchat.module_group.greendao.im.VchatGroupUserTableDao;
import com.talvetra.vchat.module_im.entity.BreakHullEntity;
import com.talvetra.vchat.module_im.entity.GiftEffectsEntity;
import com.talvetra.vchat.module_im.entity.NotifyMessage;
import com.talvetra.vchat.module_im.entity.UserHeadwear;
import com.talvetra.vchat.module_im.entity.VchatExtSession;
import com.talvetra.vchat.module_im.entity.VchatLoveMatchMessage;
import com.talvetra.vchat.module_im.entity.VchatRedPointEntity;
import com.talvetra.vchat.module_im.entity.VchatSession;
import com.talvetra.vchat.module_im.entity.VchatUser;
import com.talvetra.vchat.module_im.entity.VisitorMessage;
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
import com.talvetra.vchat.room.music.CachedMusic;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Message-table DAOs keyed by table name. getMessageTable fills this map and
     * removeMessageTable prunes it; the fixed DAOs below are never stored here.
     */
    private HashMap<String, VchatMessageTableDao> messageTableDaos =new HashMap<>();

    /**
     * Each fixed table has a cloned config paired with its DAO. The config carries the identity
     * scope, so the two stay bound for the life of the session.
     */
    private final DaoConfig sessionTableDaoConfig;
    private final VchatSessionTableDao sessionTableDao;

    private final DaoConfig userTableDaoConfig;
    private final VchatUserTableDao userTableDao;

    private final DaoConfig diskMusicEntityTableDaoConfig;

    private final DiskMusicEntityTableDao diskMusicEntityTableDao;

    private final DaoConfig vchatFeedInfoDbEntityDaoConfig;
    private final VchatFeedInfoDbEntityDao vchatFeedInfoDbEntityDao;

    private final DaoConfig vchatFeedCommentListDbEntityDaoConfig;
    private final VchatFeedCommentListDbEntityDao vchatFeedCommentListDbEntityDao;

    private final DaoConfig vchatFeedInfoIdsDbEntityDaoConfig;
    private final VchatFeedInfoIdsDbEntityDao vchatFeedInfoIdsDbEntityDao;


    private final DaoConfig notifyMessageTableDaoConfig;
    private final NotifyMessageTableDao notifyMessageTableDao;


    private final DaoConfig visitorMessageTableDaoConfig;
    private final VisitorMessageTableDao visitorMessageTableDao;

    private final DaoConfig vchatGroupTableDaoConfig;
    private final VchatGroupTableDao vchatGroupTableDao;

    private final DaoConfig vchatGroupUserTableDaoConfig;
    private final VchatGroupUserTableDao vchatGroupUserTableDao;

    private final DaoConfig vchatBreakHullEntityDaoConfig;
    private final VchatBreakHullEntityDao vchatBreakHullEntityDao;

    private final DaoConfig vchatExtSessionTableDaoConfig;
    private final VchatExtSessionTableDao vchatExtSessionTableDao;

    private final DaoConfig vchatNetInfoEntityDaoConfig;
    private final VchatNetInfoEntityDao vchatNetInfoEntityDao;

    private final DaoConfig vchatGiftEffectsEntityDaoConfig;
    private final VchatGiftEffectsEntityDao vchatGiftEffectsEntityDao;

    private final DaoConfig vchatRedPointEntityDaoConfig;
    private final VchatRedPointEntityDao vchatRedPointEntityDao;

    private final DaoConfig vchatLoveMatchMessageTableConfig;
    private final VchatLoveMatchMessageTableDao vchatLoveMatchMessageTableDao;

    private final DaoConfig vchatUserHeadwearConfig;
    private final VchatUserHeadwearDao vchatUserHeadwearDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base class keeps db; getMessageTable later reaches it through getDatabase.
        super(db);

        // clone copies the master config so that the identity scope set next belongs to this
        // session alone rather than being shared by every session from the same DaoMaster.
        sessionTableDaoConfig = daoConfigMap.get(VchatSessionTableDao.class).clone();
        // initIdentityScope chooses the cache from the type: IdentityScopeType.None leaves the DAO
        // without a cache, and Session creates a fresh cache keyed by long for numeric keys,
        // otherwise by object.
        sessionTableDaoConfig.initIdentityScope(type);

        // Passing this binds the DAO to this session rather than to the master.
        sessionTableDao = new VchatSessionTableDao(sessionTableDaoConfig, this);


        userTableDaoConfig = daoConfigMap.get(VchatUserTableDao.class).clone();
        userTableDaoConfig.initIdentityScope(type);

        userTableDao = new VchatUserTableDao(userTableDaoConfig, this);


        // The same clone, scope and construct steps repeat for every remaining fixed DAO. A new
        // entity needs its own three steps here plus a registerDao line below.
        diskMusicEntityTableDaoConfig = daoConfigMap.get(DiskMusicEntityTableDao.class).clone();
        diskMusicEntityTableDaoConfig.initIdentityScope(type);

        diskMusicEntityTableDao = new DiskMusicEntityTableDao(diskMusicEntityTableDaoConfig, this);


        vchatFeedInfoDbEntityDaoConfig = daoConfigMap.get(VchatFeedInfoDbEntityDao.class).clone();
        vchatFeedInfoDbEntityDaoConfig.initIdentityScope(type);

        vchatFeedInfoDbEntityDao = new VchatFeedInfoDbEntityDao(vchatFeedInfoDbEntityDaoConfig, this);


        vchatFeedCommentListDbEntityDaoConfig = daoConfigMap.get(VchatFeedCommentListDbEntityDao.class).clone();
        vchatFeedCommentListDbEntityDaoConfig.initIdentityScope(type);

        vchatFeedCommentListDbEntityDao = new VchatFeedCommentListDbEntityDao(vchatFeedCommentListDbEntityDaoConfig, this);


        vchatFeedInfoIdsDbEntityDaoConfig = daoConfigMap.get(VchatFeedInfoIdsDbEntityDao.class).clone();
        vchatFeedInfoIdsDbEntityDaoConfig.initIdentityScope(type);

        vchatFeedInfoIdsDbEntityDao = new VchatFeedInfoIdsDbEntityDao(vchatFeedInfoIdsDbEntityDaoConfig, this);



        notifyMessageTableDaoConfig = daoConfigMap.get(NotifyMessageTableDao.class).clone();
        notifyMessageTableDaoConfig.initIdentityScope(type);

        notifyMessageTableDao = new NotifyMessageTableDao(notifyMessageTableDaoConfig, this);


        visitorMessageTableDaoConfig = daoConfigMap.get(VisitorMessageTableDao.class).clone();
        visitorMessageTableDaoConfig.initIdentityScope(type);

        visitorMessageTableDao = new VisitorMessageTableDao(visitorMessageTableDaoConfig, this);

        vchatGroupTableDaoConfig = daoConfigMap.get(VchatGroupTableDao.class).clone();
        vchatGroupTableDaoConfig.initIdentityScope(type);

        vchatGroupTableDao = new VchatGroupTableDao(vchatGroupTableDaoConfig, this);

        vchatGroupUserTableDaoConfig = daoConfigMap.get(VchatGroupUserTableDao.class).clone();
        vchatGroupUserTableDaoConfig.initIdentityScope(type);

        vchatGroupUserTableDao = new VchatGroupUserTableDao(vchatGroupUserTableDaoConfig, this);

        vchatBreakHullEntityDaoConfig = daoConfigMap.get(VchatBreakHullEntityDao.class).clone();
        vchatBreakHullEntityDaoConfig.initIdentityScope(type);
        vchatBreakHullEntityDao = new VchatBreakHullEntityDao(vchatBreakHullEntityDaoConfig, this);

        vchatExtSessionTableDaoConfig = daoConfigMap.get(VchatExtSessionTableDao.class).clone();
        vchatExtSessionTableDaoConfig.initIdentityScope(type);
        vchatExtSessionTableDao = new VchatExtSessionTableDao(vchatExtSessionTableDaoConfig, this);

        vchatNetInfoEntityDaoConfig = daoConfigMap.get(VchatNetInfoEntityDao.class).clone();
        vchatNetInfoEntityDaoConfig.initIdentityScope(type);
        vchatNetInfoEntityDao = new VchatNetInfoEntityDao(vchatNetInfoEntityDaoConfig, this);

        vchatGiftEffectsEntityDaoConfig = daoConfigMap.get(VchatGiftEffectsEntityDao.class).clone();
        vchatGiftEffectsEntityDaoConfig.initIdentityScope(type);
        vchatGiftEffectsEntityDao = new VchatGiftEffectsEntityDao(vchatGiftEffectsEntityDaoConfig, this);

        vchatRedPointEntityDaoConfig = daoConfigMap.get(VchatRedPointEntityDao.class).clone();
        vchatRedPointEntityDaoConfig.initIdentityScope(type);
        vchatRedPointEntityDao = new VchatRedPointEntityDao(vchatRedPointEntityDaoConfig, this);

        vchatLoveMatchMessageTableConfig = daoConfigMap.get(VchatLoveMatchMessageTableDao.class).clone();
        vchatLoveMatchMessageTableConfig.initIdentityScope(type);
        vchatLoveMatchMessageTableDao = new VchatLoveMatchMessageTableDao(vchatLoveMatchMessageTableConfig, this);

        vchatUserHeadwearConfig = daoConfigMap.get(VchatUserHeadwearDao.class).clone();
        vchatUserHeadwearConfig.initIdentityScope(type);
        vchatUserHeadwearDao = new VchatUserHeadwearDao(vchatUserHeadwearConfig, this);

        // registerDao maps each entity class to its DAO so generic calls such as insert(entity)
        // find the right one; a CachedMusic, for example, goes to the disk music DAO.
        // Message-table DAOs are not registered here, so generic calls cannot reach them; they are
        // reached through getMessageTable.
        registerDao(VchatSession.class, sessionTableDao);
        registerDao(VchatUser.class, userTableDao);
        registerDao(CachedMusic.class, diskMusicEntityTableDao);
        registerDao(FeedInfoDbEntity.class, vchatFeedInfoDbEntityDao);
        registerDao(FeedCommentListDbEntity.class, vchatFeedCommentListDbEntityDao);
        registerDao(NotifyMessage.class, notifyMessageTableDao);
        registerDao(VisitorMessage.class, visitorMessageTableDao);
        registerDao(FeedInfoIdsDbEntity.class, vchatFeedInfoIdsDbEntityDao);
        registerDao(VchatGroup.class, vchatGroupTableDao);
        registerDao(VchatGroupUser.class, vchatGroupUserTableDao);
        registerDao(BreakHullEntity.class, vchatBreakHullEntityDao);
        registerDao(VchatExtSession.class, vchatExtSessionTableDao);
        registerDao(NetInfoEntity.class, vchatNetInfoEntityDao);
        registerDao(GiftEffectsEntity.class, vchatGiftEffectsEntityDao);
        registerDao(VchatRedPointEntity.class, vchatRedPointEntityDao);
        registerDao(VchatLoveMatchMessage.class, vchatLoveMatchMessageTableDao);
        registerDao(UserHeadwear.class, vchatUserHeadwearDao);
    }

    // Returns the cached DAO for the given message table, creating the table on first use.
    public VchatMessageTableDao getMessageTable(String tableName){
        // Builds a DAO only when the name has no cached entry. For example, two calls with m_7:
        // the first builds the DAO and creates the table, the second returns the same cached DAO.
        if(messageTableDaos.get(tableName)==null){
            // TABLENAME is static and read by the DaoConfig constructor on the next statement, so
            // it must be set right before it. It keeps this name afterwards, and
            // DaoMaster.createMessageTables writes the same static.
            VchatMessageTableDao.TABLENAME = tableName;//设置表名
            DaoConfig daoConfig = new DaoConfig(getDatabase(), VchatMessageTableDao.class);

            // Overrides the config's name and, on the next statement, the name inside its
            // statements holder, so SQL generated later targets this table.
            ReflectUtils.setFieldValue(daoConfig, "tablename", tableName);

            ReflectUtils.setFieldValue(daoConfig.statements, "tablename", tableName);

            // Unlike the fixed DAOs, this config gets no initIdentityScope call, whatever scope
            // type the session was opened with.
            VchatMessageTableDao destDao = new VchatMessageTableDao(daoConfig,this);
            destDao.setTableName(tableName);
            // The DAO is cached before createTable runs. If creation throws, the entry stays, and
            // later calls return it without trying to create the table again.
            messageTableDaos.put(tableName,destDao);
            // ifNotExists true leaves an existing table as it is, which is the usual case for a
            // new session or after removeMessageTable.
            destDao.createTable(getDatabase(), true);
        }
        // Reads the map again, so both branches return the cached instance.
        return messageTableDaos.get(tableName);
    }

    /**
     * Only forgets the cached DAO; the table and its rows stay. The next getMessageTable for this
     * name builds a new DAO and issues CREATE TABLE IF NOT EXISTS again. Deleting the table itself
     * takes DaoMaster.dropTables.
     */
    public void removeMessageTable(String tableName){
        messageTableDaos.remove(tableName);
    }

    /**
     * These getters return the DAOs built in the constructor. Every call returns the same
     * instance, so its identity scope persists across calls within this session.
     */
    public VchatSessionTableDao getSessionTableDao(){
        return sessionTableDao;
    }

    public VchatUserTableDao getUserTableDao(){
        return userTableDao;
    }

    /**
     * This DAO is the one registered for CachedMusic entities.
     */
    public DiskMusicEntityTableDao getDiskMusicDao() {
        return diskMusicEntityTableDao;
    }


    public VchatFeedInfoDbEntityDao getFeedInfoDao() {
        return vchatFeedInfoDbEntityDao;
    }

    public VchatFeedCommentListDbEntityDao getFeedCommentDao() {
        return vchatFeedCommentListDbEntityDao;
    }



    public NotifyMessageTableDao getNotifyMessageDao() {
        return notifyMessageTableDao;
    }


    public VisitorMessageTableDao getVisitorMessageDao() {
        return visitorMessageTableDao;
    }

    /**
     * This DAO is the one registered for FeedInfoIdsDbEntity.
     */
    public VchatFeedInfoIdsDbEntityDao getFeedInfoIdsDao() {
        return vchatFeedInfoIdsDbEntityDao;
    }

    public VchatGroupTableDao getGroupTableDao() {
        return vchatGroupTableDao;
    }

    public VchatGroupUserTableDao getGroupUserDao() {
        return vchatGroupUserTableDao;
    }

    public VchatBreakHullEntityDao getBreakHullDao() {
        return vchatBreakHullEntityDao;
    }

    public VchatGiftEffectsEntityDao getGiftEffectsDao() {
        return vchatGiftEffectsEntityDao;
    }

    public VchatRedPointEntityDao getRedPointDao() {
        return vchatRedPointEntityDao;
    }

    public VchatExtSessionTableDao getExtSessionDao() {
        return vchatExtSessionTableDao;
    }

    /**
     * This DAO is the one registered for NetInfoEntity.
     */
    public VchatNetInfoEntityDao getNetInfoDao() {
        return vchatNetInfoEntityDao;
    }

    public VchatLoveMatchMessageTableDao getLoveMatchDao() {
        return vchatLoveMatchMessageTableDao;
    }

    /**
     * This DAO is the one registered for UserHeadwear. Like the other fixed DAOs, its config was
     * cloned from the map DaoMaster built.
     */
    public VchatUserHeadwearDao getUserHeadwearDao(){
        return vchatUserHeadwearDao;
    }


}
