package com.talvetra.vchat.greendao.im;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talvetra.vchat.room.music.CachedMusic;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DISK_MUSIC_ENTITY_TABLE": the songs of the on-disk music cache.
 */
public class DiskMusicEntityTableDao extends AbstractDao<CachedMusic, Long> {

    /**
     * Table name used in the SQL below; renaming it without migrating loses the existing rows.
     */
    public static final String TABLENAME = "DISK_MUSIC_ENTITY_TABLE";

    /**
     * Properties of entity CachedMusic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal of each property is its column index in createTable and its cursor offset in
         * readEntity. Reordering one means reordering all three.
         */
        public final static Property RowId = new Property(0, Long.class, "rowId", true, "_id");
        public final static Property SongId = new Property(1, String.class, "songId", false, "SONG_ID");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        /**
         * The boolean is stored as INTEGER 1 or 0.
         */
        public final static Property IsLike = new Property(3, boolean.class, "like", false, "IS_LIKE");
        public final static Property LastUseTime = new Property(4, long.class, "lastUseTime", false, "LAST_USE_TIME");
    }

    public DiskMusicEntityTableDao(DaoConfig config) {
        super(config);
    }

    public DiskMusicEntityTableDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SONG_ID and FILE_NAME may be NULL. IS_LIKE and LAST_USE_TIME are NOT NULL, which matches
        // the primitive fields that are always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"DISK_MUSIC_ENTITY_TABLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: rowId
                "\"SONG_ID\" TEXT," + // 1: songId
                "\"FILE_NAME\" TEXT," + // 2: fileName
                "\"IS_LIKE\" INTEGER NOT NULL ," + // 3: like
                "\"LAST_USE_TIME\" INTEGER NOT NULL );"); // 4: lastUseTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DISK_MUSIC_ENTITY_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CachedMusic entity) {
        // Statements are reused. Clearing first means a null field leaves its parameter NULL
        // instead of keeping the previous entity's value.
        stmt.clearBindings();
        Long rowId = entity.getRowId();
        // With no rowId, _id stays unbound, so SQLite assigns the next AUTOINCREMENT id on insert.
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        String songId = entity.getSongId();
        if (songId != null) {
            stmt.bindString(2, songId);
        }
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }
        // true binds as 1 and false as 0; readEntity maps any nonzero value back to true.
        stmt.bindLong(4, entity.isLike() ? 1L : 0L);
        stmt.bindLong(5, entity.getLastUseTime());
    }

    /**
     * Same binding for the platform statement type; keep both overloads in step with the column
     * order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CachedMusic entity) {
        stmt.clearBindings();
        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        String songId = entity.getSongId();
        if (songId != null) {
            stmt.bindString(2, songId);
        }
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }
        stmt.bindLong(4, entity.isLike() ? 1L : 0L);
        stmt.bindLong(5, entity.getLastUseTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so that joined queries can
        // place them after other columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CachedMusic readEntity(Cursor cursor, int offset) {
        // Cursor positions offset+0 to offset+4 follow the column order of createTable.
        CachedMusic entity = new CachedMusic( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // songId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileName
                cursor.getShort(offset + 3) != 0, // like
                cursor.getLong(offset + 4) // lastUseTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CachedMusic entity, int offset) {
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSongId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLike(cursor.getShort(offset + 3) != 0);
        entity.setLastUseTime(cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(CachedMusic entity, long rowId) {
        // Writes the id SQLite assigned back into the entity, so later updates and deletes find
        // the row.
        entity.setRowId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CachedMusic entity) {
        if (entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CachedMusic entity) {
        // Unlike getKey, this needs a non-null entity. An entity without rowId counts as not yet
        // inserted.
        return entity.getRowId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets update() write changed rows back.
        return true;
    }

}
