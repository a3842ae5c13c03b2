/*
 * Maps VchatUser objects to rows of the SQLite table VCHAT_USER through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema. The two bindValues overloads copy an entity's
 * twenty fields into the 1-based parameters of a statement. The readEntity overloads build or
 * refill an entity from a cursor row that starts at a given column offset. Column order in
 * Properties, the CREATE TABLE text, the bind indices and the cursor offsets must all agree:
 * ordinal n is bound at n+1 and read at offset+n. Every method except the constructor and
 * isEntityUpdateable first hands its arguments to a Robust PatchProxy, which can supply the result
 * instead of the body.
 */
package com.talvetra.vchat.module_im.greendao.im;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talvetra.vchat.module_im.entity.VchatUser;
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
 * DAO for table "VCHAT_USER".
 */
public class VchatUserTableDao extends AbstractDao<VchatUser, Long> {
    /**
     * Passed to each PatchProxy.proxy call in this class; what it holds decides whether a patch
     * takes over that call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Must match the quoted table name in createTable and dropTable, or the DAO and the schema
     * would refer to different tables.
     */
    public static final String TABLENAME = "VCHAT_USER";

    /**
     * Properties of entity VchatUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal and must match the column's position
         * in createTable, bindValues and readEntity; true marks dbId as the primary key, stored in
         * the _id column.
         */
        public final static Property DbId = new Property(0, Long.class, "dbId", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property Sex = new Property(4, String.class, "sex", false, "SEX");
        /**
         * Primitive-typed properties such as this one map to NOT NULL INTEGER columns, while
         * String and Long properties map to nullable columns.
         */
        public final static Property Distance = new Property(5, int.class, "distance", false, "DISTANCE");
        /**
         * The only long-typed non-key column, so it is bound and read as a long rather than an
         * int.
         */
        public final static Property Timeesc = new Property(6, long.class, "timeesc", false, "TIMEESC");
        public final static Property Relation = new Property(7, String.class, "relation", false, "RELATION");
        public final static Property IsCommunicated = new Property(8, int.class, "isCommunicated", false, "IS_COMMUNICATED");
        public final static Property Sign = new Property(9, String.class, "sign", false, "SIGN");
        public final static Property Age = new Property(10, int.class, "age", false, "AGE");
        public final static Property Decorators = new Property(11, String.class, "decorators", false, "DECORATORS");
        public final static Property Offical = new Property(12, int.class, "offical", false, "OFFICAL");
        public final static Property Is_spam = new Property(13, int.class, "is_spam", false, "IS_SPAM");
        public final static Property Ext_str1 = new Property(14, String.class, "ext_str1", false, "EXT_STR1");
        public final static Property Ext_str2 = new Property(15, String.class, "ext_str2", false, "EXT_STR2");
        public final static Property Ext_str3 = new Property(16, String.class, "ext_str3", false, "EXT_STR3");
        public final static Property Ext_int1 = new Property(17, int.class, "ext_int1", false, "EXT_INT1");
        public final static Property Ext_int2 = new Property(18, int.class, "ext_int2", false, "EXT_INT2");
        public final static Property Ext_int3 = new Property(19, int.class, "ext_int3", false, "EXT_INT3");
    }


    /**
     * Passes both arguments unchanged to AbstractDao.
     */
    public VchatUserTableDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The boolean is boxed as a Byte, 1 or 0, for the proxy; if a patch reports isSupported,
        // no table is created here.
        if (PatchProxy.proxy(new Object[]{db, new Byte(ifNotExists ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 35865, new Class[]{Database.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS "VCHAT_USER", so
        // calling it on an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USER_ID is UNIQUE, so a plain insert of a second row with the same non-null userId
        // fails, while SQLite still lets several rows hold NULL there; _id AUTOINCREMENT assigns
        // the key when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"VCHAT_USER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: dbId
                "\"USER_ID\" TEXT UNIQUE ," + // 1: userId
                "\"NAME\" TEXT," + // 2: name
                "\"AVATAR\" TEXT," + // 3: avatar
                "\"SEX\" TEXT," + // 4: sex
                "\"DISTANCE\" INTEGER NOT NULL ," + // 5: distance
                "\"TIMEESC\" INTEGER NOT NULL ," + // 6: timeesc
                "\"RELATION\" TEXT," + // 7: relation
                "\"IS_COMMUNICATED\" INTEGER NOT NULL ," + // 8: isCommunicated
                "\"SIGN\" TEXT," + // 9: sign
                "\"AGE\" INTEGER NOT NULL ," + // 10: age
                "\"DECORATORS\" TEXT," + // 11: decorators
                "\"OFFICAL\" INTEGER NOT NULL ," + // 12: offical
                "\"IS_SPAM\" INTEGER NOT NULL ," + // 13: is_spam
                "\"EXT_STR1\" TEXT," + // 14: ext_str1
                "\"EXT_STR2\" TEXT," + // 15: ext_str2
                "\"EXT_STR3\" TEXT," + // 16: ext_str3
                "\"EXT_INT1\" INTEGER NOT NULL ," + // 17: ext_int1
                "\"EXT_INT2\" INTEGER NOT NULL ," + // 18: ext_int2
                "\"EXT_INT3\" INTEGER NOT NULL );"); // 19: ext_int3
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        if (PatchProxy.proxy(new Object[]{db, new Byte(ifExists ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 35866, new Class[]{Database.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // With ifExists false this yields DROP TABLE "VCHAT_USER", which fails with an SQL error
        // when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VCHAT_USER\"";
        db.execSQL(sql);
    }

    /**
     * Each bind index is the Property ordinal plus one, because statement parameters count from 1:
     * Distance, ordinal 5, is bound at index 6.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, VchatUser entity) {
        if (PatchProxy.proxy(new Object[]{stmt, entity}, this, changeQuickRedirect, false, 35867, new Class[]{DatabaseStatement.class, VchatUser.class}, Void.TYPE).isSupported) {
            return;
        }
        // clearBindings sets every parameter to NULL, so a null field skipped below is written as
        // NULL instead of keeping a value bound for an earlier entity on the same statement.
        stmt.clearBindings();
 
        // A null dbId leaves parameter 1 NULL, so SQLite assigns a new row id on insert;
        // updateKeyAfterInsert then copies that id into the entity.
        Long dbId = entity.getDbId();
        if (dbId != null) {
            stmt.bindLong(1, dbId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(5, sex);
        }
        // Primitive fields need no null check and always feed the NOT NULL INTEGER columns;
        // timeesc keeps its full long range through bindLong.
        stmt.bindLong(6, entity.getDistance());
        stmt.bindLong(7, entity.getTimeesc());
 
        String relation = entity.getRelation();
        if (relation != null) {
            stmt.bindString(8, relation);
        }
        stmt.bindLong(9, entity.getIsCommunicated());
 
        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(10, sign);
        }
        stmt.bindLong(11, entity.getAge());
 
        String decorators = entity.getDecorators();
        if (decorators != null) {
            stmt.bindString(12, decorators);
        }
        stmt.bindLong(13, entity.getOffical());
        stmt.bindLong(14, entity.getIs_spam());
 
        String ext_str1 = entity.getExt_str1();
        if (ext_str1 != null) {
            stmt.bindString(15, ext_str1);
        }
 
        String ext_str2 = entity.getExt_str2();
        if (ext_str2 != null) {
            stmt.bindString(16, ext_str2);
        }
 
        String ext_str3 = entity.getExt_str3();
        if (ext_str3 != null) {
            stmt.bindString(17, ext_str3);
        }
        stmt.bindLong(18, entity.getExt_int1());
        stmt.bindLong(19, entity.getExt_int2());
        stmt.bindLong(20, entity.getExt_int3());
    }

    /**
     * Same binding as the DatabaseStatement overload, but for a raw Android SQLiteStatement; the
     * two must stay identical index for index.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, VchatUser entity) {
        if (PatchProxy.proxy(new Object[]{stmt, entity}, this, changeQuickRedirect, false, 35868, new Class[]{SQLiteStatement.class, VchatUser.class}, Void.TYPE).isSupported) {
            return;
        }
        stmt.clearBindings();
 
        Long dbId = entity.getDbId();
        if (dbId != null) {
            stmt.bindLong(1, dbId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(5, sex);
        }
        stmt.bindLong(6, entity.getDistance());
        stmt.bindLong(7, entity.getTimeesc());
 
        String relation = entity.getRelation();
        if (relation != null) {
            stmt.bindString(8, relation);
        }
        stmt.bindLong(9, entity.getIsCommunicated());
 
        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(10, sign);
        }
        stmt.bindLong(11, entity.getAge());
 
        String decorators = entity.getDecorators();
        if (decorators != null) {
            stmt.bindString(12, decorators);
        }
        stmt.bindLong(13, entity.getOffical());
        stmt.bindLong(14, entity.getIs_spam());
 
        String ext_str1 = entity.getExt_str1();
        if (ext_str1 != null) {
            stmt.bindString(15, ext_str1);
        }
 
        String ext_str2 = entity.getExt_str2();
        if (ext_str2 != null) {
            stmt.bindString(16, ext_str2);
        }
 
        String ext_str3 = entity.getExt_str3();
        if (ext_str3 != null) {
            stmt.bindString(17, ext_str3);
        }
        stmt.bindLong(18, entity.getExt_int1());
        stmt.bindLong(19, entity.getExt_int2());
        stmt.bindLong(20, entity.getExt_int3());
    }

    /**
     * The key is column offset+0; checking isNull first returns null for a NULL _id, where getLong
     * alone would return 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cursor, new Integer(offset)}, this, changeQuickRedirect, false, 35869, new Class[]{Cursor.class, Integer.TYPE}, Long.class);
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }
        // With offset 0 the key is read from column 0, the _id column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * offset is the cursor column where this entity's columns start, so with offset 3, name
     * (ordinal 2) is read from column 5.
     */
    @Override
    public VchatUser readEntity(Cursor cursor, int offset) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cursor, new Integer(offset)}, this, changeQuickRedirect, false, 35870, new Class[]{Cursor.class, Integer.TYPE}, VchatUser.class);
        if (proxyResult.isSupported) {
            return (VchatUser) proxyResult.result;
        }
        // Nullable columns go through isNull so NULL stays null; NOT NULL integer columns are read
        // directly. Arguments are positional in ordinal order, so two adjacent String parameters
        // swapped in VchatUser's constructor would silently exchange fields.
        VchatUser entity = new VchatUser(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // dbId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatar
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sex
                cursor.getInt(offset + 5), // distance
                cursor.getLong(offset + 6), // timeesc
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // relation
                cursor.getInt(offset + 8), // isCommunicated
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // sign
                cursor.getInt(offset + 10), // age
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // decorators
                cursor.getInt(offset + 12), // offical
                cursor.getInt(offset + 13), // is_spam
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // ext_str1
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // ext_str2
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // ext_str3
                cursor.getInt(offset + 17), // ext_int1
                cursor.getInt(offset + 18), // ext_int2
                cursor.getInt(offset + 19) // ext_int3
        );
        return entity;
    }

    /**
     * Overwrites every field of the given entity, dbId included, with the values of the row at the
     * given offset, using the same column mapping as the constructor form.
     */
    @Override
    public void readEntity(Cursor cursor, VchatUser entity, int offset) {
        if (PatchProxy.proxy(new Object[]{cursor, entity, new Integer(offset)}, this, changeQuickRedirect, false, 35871, new Class[]{Cursor.class, VchatUser.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        entity.setDbId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSex(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDistance(cursor.getInt(offset + 5));
        // Read with getLong to keep the long range that the int columns around it do not need.
        entity.setTimeesc(cursor.getLong(offset + 6));
        entity.setRelation(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsCommunicated(cursor.getInt(offset + 8));
        entity.setSign(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAge(cursor.getInt(offset + 10));
        entity.setDecorators(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setOffical(cursor.getInt(offset + 12));
        entity.setIs_spam(cursor.getInt(offset + 13));
        entity.setExt_str1(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setExt_str2(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setExt_str3(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setExt_int1(cursor.getInt(offset + 17));
        entity.setExt_int2(cursor.getInt(offset + 18));
        entity.setExt_int3(cursor.getInt(offset + 19));
    }

    /**
     * After an insert, the row id SQLite returned becomes the entity's dbId and also the returned
     * key; with _id declared INTEGER PRIMARY KEY the two are the same number.
     */
    @Override
    public final Long updateKeyAfterInsert(VchatUser entity, long rowId) {
        // If a patch handles this call, its Long result is returned and the entity's dbId is left
        // unchanged.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{entity, new Long(rowId)}, this, changeQuickRedirect, false, 35872, new Class[]{VchatUser.class, Long.TYPE}, Long.class);
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }
        entity.setDbId(rowId);
        return rowId;
    }

    /**
     * Returns null both for a null entity and for one whose dbId is still unset, such as an entity
     * not yet inserted.
     */
    @Override
    public Long getKey(VchatUser entity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 35873, new Class[]{VchatUser.class}, Long.class);
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }
        if (entity != null) {
            return entity.getDbId();
        } else {
            return null;
        }
    }
    
    /**
     * True exactly when dbId is non-null, whether it was set by updateKeyAfterInsert, by
     * readEntity or by the caller.
     */
    @Override
    public boolean hasKey(VchatUser entity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 35874, new Class[]{VchatUser.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        return entity.getDbId() != null;
    }

    /**
     * Returning true tells AbstractDao that VchatUser rows may be updated and refreshed through
     * this DAO.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
