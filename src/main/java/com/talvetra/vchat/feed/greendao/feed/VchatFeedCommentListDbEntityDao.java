/*
 * Maps FeedCommentListDbEntity objects to rows of a SQLite table through greenDAO's AbstractDao.
 * The table has an autoincrement _id key and two text columns, a feed id and a comment list stored
 * as JSON text. createTable and dropTable manage the schema, the two bindValues methods write an
 * entity's fields into statement parameters 1 to 3, and readKey and both readEntity methods read
 * the same columns back at offset, offset+1 and offset+2. After an insert, updateKeyAfterInsert
 * stores the new row id on the entity, which getKey and hasKey then report. Every method except
 * the constructor and isEntityUpdateable first asks PatchProxy whether a Robust patch replaces it,
 * and returns the patch's result if so.
 */
package com.talvetra.vchat.feed.greendao.feed;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talvetra.vchat.feed.entity.FeedCommentListDbEntity;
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
 * DAO for table "FEED_COMMENT_LIST_DB_ENTITY".
 */
public class VchatFeedCommentListDbEntityDao extends AbstractDao<FeedCommentListDbEntity, Long> {
    /**
     * Shared by all instances; each method passes it to PatchProxy.proxy, which checks it to
     * decide whether a patch takes over that call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String TABLENAME = "FEED_COMMENT_LIST_DB_ENTITY";

    /**
     * Properties of entity FeedCommentListDbEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 matches cursor column offset+0 and bind index 1; the true flag marks _id as
         * the primary key.
         */
        public final static Property DbId = new Property(0, Long.class, "dbId", true, "_id");
        public final static Property Feedid = new Property(1, String.class, "feedid", false, "FEEDID");
        public final static Property CommentListForJson = new Property(2, String.class, "commentListForJson", false, "COMMENT_LIST_FOR_JSON");
    }


    public VchatFeedCommentListDbEntityDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The boolean is boxed as a Byte of 1 or 0 for the argument array, and the target is null
        // because the method is static.
        if (PatchProxy.proxy(new Object[]{db, new Byte(ifNotExists ? (byte)1 : 0)}, null, changeQuickRedirect, true, 23579, new Class[]{Database.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS
        // "FEED_COMMENT_LIST_DB_ENTITY" (...), so running it against an existing table does
        // nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FEED_COMMENT_LIST_DB_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: dbId
                "\"FEEDID\" TEXT," + // 1: feedid
                "\"COMMENT_LIST_FOR_JSON\" TEXT);"); // 2: commentListForJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        if (PatchProxy.proxy(new Object[]{db, new Byte(ifExists ? (byte)1 : 0)}, null, changeQuickRedirect, true, 23580, new Class[]{Database.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // With ifExists false this yields DROP TABLE "FEED_COMMENT_LIST_DB_ENTITY", which fails if
        // the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FEED_COMMENT_LIST_DB_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, FeedCommentListDbEntity entity) {
        if (PatchProxy.proxy(new Object[]{stmt, entity}, this, changeQuickRedirect, false, 23581, new Class[]{DatabaseStatement.class, FeedCommentListDbEntity.class}, Void.TYPE).isSupported) {
            return;
        }
        // Statements are reused, and a null field skips its bind below, so without clearing, that
        // parameter would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long DbId = entity.getDbId();
        if (DbId != null) {
            // A null DbId leaves parameter 1 NULL, so the AUTOINCREMENT column assigns the next
            // id.
            stmt.bindLong(1, DbId);
        }
 
        String feedid = entity.getFeedid();
        if (feedid != null) {
            stmt.bindString(2, feedid);
        }
 
        String commentListForJson = entity.getCommentListForJson();
        if (commentListForJson != null) {
            stmt.bindString(3, commentListForJson);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, FeedCommentListDbEntity entity) {
        // Same binding as the DatabaseStatement overload, for Android's SQLiteStatement; both must
        // keep the same index order.
        if (PatchProxy.proxy(new Object[]{stmt, entity}, this, changeQuickRedirect, false, 23582, new Class[]{SQLiteStatement.class, FeedCommentListDbEntity.class}, Void.TYPE).isSupported) {
            return;
        }
        stmt.clearBindings();
 
        Long DbId = entity.getDbId();
        if (DbId != null) {
            stmt.bindLong(1, DbId);
        }
 
        String feedid = entity.getFeedid();
        if (feedid != null) {
            stmt.bindString(2, feedid);
        }
 
        String commentListForJson = entity.getCommentListForJson();
        if (commentListForJson != null) {
            stmt.bindString(3, commentListForJson);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cursor, new Integer(offset)}, this, changeQuickRedirect, false, 23583, new Class[]{Cursor.class, Integer.TYPE}, Long.class);
        if (result.isSupported) {
            return (Long) result.result;
        }
        // The key sits in the first of this entity's columns; a NULL there yields null rather than
        // a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FeedCommentListDbEntity readEntity(Cursor cursor, int offset) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cursor, new Integer(offset)}, this, changeQuickRedirect, false, 23584, new Class[]{Cursor.class, Integer.TYPE}, FeedCommentListDbEntity.class);
        if (result.isSupported) {
            return (FeedCommentListDbEntity) result.result;
        }
        // Offset lets the entity start after other columns in a wider cursor; for example, offset
        // 4 reads columns 4, 5 and 6.
        FeedCommentListDbEntity entity = new FeedCommentListDbEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // DbId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // feedid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // commentListForJson
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FeedCommentListDbEntity entity, int offset) {
        if (PatchProxy.proxy(new Object[]{cursor, entity, new Integer(offset)}, this, changeQuickRedirect, false, 23585, new Class[]{Cursor.class, FeedCommentListDbEntity.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Overwrites all three fields in place, setting a field to null when its column is NULL.
        entity.setDbId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFeedid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCommentListForJson(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(FeedCommentListDbEntity entity, long rowId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{entity, new Long(rowId)}, this, changeQuickRedirect, false, 23586, new Class[]{FeedCommentListDbEntity.class, Long.TYPE}, Long.class);
        if (result.isSupported) {
            return (Long) result.result;
        }
        // The row id returned by the insert becomes dbId, so later updates and deletes through
        // getKey address this row.
        entity.setDbId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FeedCommentListDbEntity entity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 23587, new Class[]{FeedCommentListDbEntity.class}, Long.class);
        if (result.isSupported) {
            return (Long) result.result;
        }
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getDbId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that existing entity objects may be refilled in place,
        // the job of the three-argument readEntity.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(FeedCommentListDbEntity entity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 23588, new Class[]{FeedCommentListDbEntity.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Unlike getKey, there is no null check, so the entity must be non-null; a set dbId means
        // the entity already has a row key.
        return entity.getDbId() != null;
    }

}
