/*
 * Maps UserHeadwear objects to rows of the USER_HEADWEAR SQLite table through greenDAO's
 * AbstractDao, storing the List<String> decorators field as one TEXT column via a StringConverter.
 * bindValues turns the list into a string on write and both readEntity methods turn the string
 * back into a list on read; the format is defined by StringConverter alone. Properties ordinals,
 * CREATE TABLE column order, bind indexes (ordinal plus one) and cursor offsets must stay aligned.
 * Every method except isEntityUpdateable first passes its arguments to PatchProxy.proxy and
 * returns early, with any proxied result, when that reports the call as supported.
 */
package com.talvetra.vchat.module_im.greendao.im;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talvetra.vchat.module_im.entity.StringConverter;
import com.talvetra.vchat.module_im.entity.UserHeadwear;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class VchatUserHeadwearDao extends AbstractDao<UserHeadwear, Long> {
    /**
     * Shared redirect object handed to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Must equal the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "USER_HEADWEAR";

    /**
     * Properties of entity UserHeadwear.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 match column order; Decorators binds at index 3 and is read at offset +
         * 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Usrid = new Property(1, String.class, "usrid", false, "USRID");
        public final static Property Decorators = new Property(2, String.class, "decorators", false, "DECORATORS");
    }

    /**
     * A single converter instance serves both bindValues overloads and both readEntity overloads,
     * so reads and writes use the same encoding.
     */
    private final StringConverter decoratorsConverter = new StringConverter();

    public VchatUserHeadwearDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // A supported PatchProxy result skips table creation.
        if (PatchProxy.proxy(new Object[]{db, new Byte(ifNotExists ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 35847, new Class[]{Database.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USRID is UNIQUE, so inserting a second row with the same non-null usrid fails with a
        // constraint error; every column here may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_HEADWEAR\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USRID\" TEXT UNIQUE ," + // 1: usrid
                "\"DECORATORS\" TEXT);"); // 2: decorators
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        if (PatchProxy.proxy(new Object[]{db, new Byte(ifExists ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 35848, new Class[]{Database.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // With ifExists false the statement is DROP TABLE "USER_HEADWEAR", which SQLite rejects if
        // the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_HEADWEAR\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, UserHeadwear entity) {
        if (PatchProxy.proxy(new Object[]{stmt, entity}, this, changeQuickRedirect, false, 35849, new Class[]{DatabaseStatement.class, UserHeadwear.class}, Void.TYPE).isSupported) {
            return;
        }
        // Clearing first makes every skipped null field bind as NULL instead of keeping the value
        // from an earlier use of the statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id NULL, so SQLite assigns a new row id, later written back by
        // updateKeyAfterInsert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String usrid = entity.getUsrid();
        if (usrid != null) {
            stmt.bindString(2, usrid);
        }
 
        // Only a null list leaves DECORATORS NULL; any non-null list, including an empty one, goes
        // through the converter and is stored as its string form.
        List<String> decorators = entity.getDecorators();
        if (decorators != null) {
            stmt.bindString(3, decoratorsConverter.convertToDatabaseValue(decorators));
        }
    }

    /**
     * Same binding as the DatabaseStatement variant, for a raw SQLiteStatement; the two bodies
     * must stay identical.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, UserHeadwear entity) {
        if (PatchProxy.proxy(new Object[]{stmt, entity}, this, changeQuickRedirect, false, 35850, new Class[]{SQLiteStatement.class, UserHeadwear.class}, Void.TYPE).isSupported) {
            return;
        }
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String usrid = entity.getUsrid();
        if (usrid != null) {
            stmt.bindString(2, usrid);
        }
 
        List<String> decorators = entity.getDecorators();
        if (decorators != null) {
            stmt.bindString(3, decoratorsConverter.convertToDatabaseValue(decorators));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cursor, new Integer(offset)}, this, changeQuickRedirect, false, 35851, new Class[]{Cursor.class, Integer.TYPE}, Long.class);
        if(proxyResult.isSupported){
            return (Long)proxyResult.result;
        }
        // offset is the cursor index of this entity's first column, so the key is the column at
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserHeadwear readEntity(Cursor cursor, int offset) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cursor, new Integer(offset)}, this, changeQuickRedirect, false, 35852, new Class[]{Cursor.class, Integer.TYPE}, UserHeadwear.class);
        if(proxyResult.isSupported){
            return (UserHeadwear)proxyResult.result;
        }
        // A NULL DECORATORS column gives a null list, not an empty one, and the converter is only
        // called on non-null strings.
        UserHeadwear entity = new UserHeadwear( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // usrid
            cursor.isNull(offset + 2) ? null : decoratorsConverter.convertToEntityProperty(cursor.getString(offset + 2)) // decorators
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserHeadwear entity, int offset) {
        if (PatchProxy.proxy(new Object[]{cursor, entity, new Integer(offset)}, this, changeQuickRedirect, false, 35853, new Class[]{Cursor.class, UserHeadwear.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Refreshes an existing instance in place, applying the same null checks and conversion as
        // the constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsrid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDecorators(cursor.isNull(offset + 2) ? null : decoratorsConverter.convertToEntityProperty(cursor.getString(offset + 2)));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(UserHeadwear entity, long rowId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{entity, new Long(rowId)}, this, changeQuickRedirect, false, 35854, new Class[]{UserHeadwear.class, Long.TYPE}, Long.class);
        if(proxyResult.isSupported){
            return (Long)proxyResult.result;
        }
        // The row id from the insert becomes the entity's id, so getKey and hasKey afterwards see
        // it as persisted.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserHeadwear entity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 35855, new Class[]{UserHeadwear.class}, Long.class);
        if(proxyResult.isSupported){
            return (Long)proxyResult.result;
        }
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update existing rows of this entity.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(UserHeadwear entity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 35856, new Class[]{UserHeadwear.class}, Boolean.TYPE);
        if(proxyResult.isSupported){
            return (Boolean)proxyResult.result;
        }
        // True once id is set, either by a read or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

}
