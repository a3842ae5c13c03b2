package com.talvetra.vchat.greendao.im;

import com.talvetra.vchat.room.music.CachedMusic;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session of the app database: the DAOs of {@link ImDaoMaster}, each with its own identity scope.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class ImDaoSession extends AbstractDaoSession {

    private final DaoConfig diskMusicEntityTableDaoConfig;

    private final DiskMusicEntityTableDao diskMusicEntityTableDao;

    public ImDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so each session gets its own identity scope. A DAO class that the
        // master did not register gives null here and fails on clone.
        diskMusicEntityTableDaoConfig = daoConfigMap.get(DiskMusicEntityTableDao.class).clone();
        // With IdentityScopeType.None, no identity scope is kept and every load builds a new
        // object.
        diskMusicEntityTableDaoConfig.initIdentityScope(type);

        diskMusicEntityTableDao = new DiskMusicEntityTableDao(diskMusicEntityTableDaoConfig, this);

        // Registration lets the session's generic insert, load and delete find this DAO by entity
        // class.
        registerDao(CachedMusic.class, diskMusicEntityTableDao);
    }

    public DiskMusicEntityTableDao getDiskMusicEntityTableDao() {
        return diskMusicEntityTableDao;
    }

}
