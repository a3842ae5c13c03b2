/*
 * Maps GiftEffectsEntity objects to rows of a SQLite table for greenDAO. createTable and dropTable
 * manage the schema, the two bindValues methods copy an entity's fields into an insert or update
 * statement, and readEntity and readKey copy a cursor row back. All of them depend on one fixed
 * column order, from the _id key at position 0 to COMBOID at 16, and the Properties ordinals, the
 * CREATE TABLE text, the 1-based bind indexes and the cursor offsets must stay in step with it.
 * After an insert with no key, updateKeyAfterInsert stores the new row id in the entity, and
 * getKey and hasKey read it back. Every method except the constructor and isEntityUpdateable first
 * asks the Robust PatchProxy whether a patch handles the call, and if it does, the method returns
 * the patch result instead of running its body.
 */
package com.talvetra.vchat.module_im.greendao.im;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talvetra.vchat.module_im.entity.GiftEffectsEntity;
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
 * DAO for table "GIFT_EFFECTS_ENTITY".
 */
public class VchatGiftEffectsEntityDao extends AbstractDao<GiftEffectsEntity, Long> {

    public static final String TABLENAME = "GIFT_EFFECTS_ENTITY";
    /**
     * Passed to every PatchProxy call below; the shown method bodies run only when the proxy
     * reports isSupported as false.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Properties of entity GiftEffectsEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position in the table and the cursor row; dbId maps
         * to the _id primary key and is a Long so that it can be null before the first insert.
         */
        public final static Property DbId = new Property(0, Long.class, "dbId", true, "_id");
        public final static Property ExtInt1 = new Property(1, int.class, "extInt1", false, "EXT_INT1");
        public final static Property ExtInt2 = new Property(2, int.class, "extInt2", false, "EXT_INT2");
        public final static Property ExtString1 = new Property(3, String.class, "extString1", false, "EXT_STRING1");
        public final static Property ExtString2 = new Property(4, String.class, "extString2", false, "EXT_STRING2");
        public final static Property ExtBoolean1 = new Property(5, boolean.class, "extBoolean1", false, "EXT_BOOLEAN1");
        public final static Property ExtBoolean2 = new Property(6, boolean.class, "extBoolean2", false, "EXT_BOOLEAN2");
        public final static Property ExtJson = new Property(7, String.class, "extJson", false, "EXT_JSON");
        public final static Property Gift_json = new Property(8, String.class, "gift_json", false, "GIFT_JSON");
        public final static Property Cp_effect_json = new Property(9, String.class, "cp_effect_json", false, "CP_EFFECT_JSON");
        public final static Property User_json = new Property(10, String.class, "user_json", false, "USER_JSON");
        public final static Property Userid = new Property(11, String.class, "userid", false, "USERID");
        public final static Property Desc = new Property(12, String.class, "desc", false, "DESC");
        public final static Property Present = new Property(13, String.class, "present", false, "PRESENT");
        public final static Property Categroy = new Property(14, String.class, "categroy", false, "CATEGROY");
        public final static Property Nums = new Property(15, int.class, "nums", false, "NUMS");
        public final static Property Comboid = new Property(16, String.class, "comboid", false, "COMBOID");
    }


    /**
     * The config and session come from greenDAO, and the constructor only hands them to
     * AbstractDao.
     */
    public VchatGiftEffectsEntityDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The boolean is boxed as a Byte of 1 or 0 in the argument array while Boolean.TYPE is
        // given as its type; when a patch handles the call, no table is created here.
        if (PatchProxy.proxy(new Object[]{db, new Byte((byte) (ifNotExists ? 1 : 0))}, null,
                changeQuickRedirect, true, 35756, new Class[]{Database.class, Boolean.TYPE},
                Void.TYPE).isSupported) {
            return;
        }
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does not fail; with false, SQLite raises an error if the
        // table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is the only column left to SQLite on insert, because INTEGER PRIMARY KEY
        // AUTOINCREMENT lets it pick a new id; int and boolean columns are NOT NULL since the
        // entity holds primitives for them, and TEXT columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"GIFT_EFFECTS_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: dbId
                "\"EXT_INT1\" INTEGER NOT NULL ," + // 1: extInt1
                "\"EXT_INT2\" INTEGER NOT NULL ," + // 2: extInt2
                "\"EXT_STRING1\" TEXT," + // 3: extString1
                "\"EXT_STRING2\" TEXT," + // 4: extString2
                "\"EXT_BOOLEAN1\" INTEGER NOT NULL ," + // 5: extBoolean1
                "\"EXT_BOOLEAN2\" INTEGER NOT NULL ," + // 6: extBoolean2
                "\"EXT_JSON\" TEXT," + // 7: extJson
                "\"GIFT_JSON\" TEXT," + // 8: gift_json
                "\"CP_EFFECT_JSON\" TEXT," + // 9: cp_effect_json
                "\"USER_JSON\" TEXT," + // 10: user_json
                "\"USERID\" TEXT," + // 11: userid
                "\"DESC\" TEXT," + // 12: desc
                "\"PRESENT\" TEXT," + // 13: present
                "\"CATEGROY\" TEXT," + // 14: categroy
                "\"NUMS\" INTEGER NOT NULL ," + // 15: nums
                "\"COMBOID\" TEXT);"); // 16: comboid
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        if (PatchProxy.proxy(new Object[]{db, new Byte((byte) (ifExists ? 1 : 0))},
                null, changeQuickRedirect, true, 35757, new Class[]{Database.class,
                        Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // For ifExists true this builds DROP TABLE IF EXISTS "GIFT_EFFECTS_ENTITY", which does
        // nothing when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GIFT_EFFECTS_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * Bind indexes are 1-based, one above the Property ordinal, so dbId (ordinal 0) goes to index
     * 1 and comboid (ordinal 16) to index 17.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, GiftEffectsEntity entity) {
        if (PatchProxy.proxy(new Object[]{stmt, entity}, this, changeQuickRedirect, false,
                35758, new Class[]{DatabaseStatement.class, GiftEffectsEntity.class},
                Void.TYPE).isSupported) {
            return;
        }
        // The statement is reused across entities, so clearing it first turns every skipped null
        // field into SQL NULL instead of leaving the previous entity's value bound.
        stmt.clearBindings();

        Long dbId = entity.getDbId();
        // A null dbId stays unbound, so on insert _id receives NULL and SQLite assigns the next
        // id, which updateKeyAfterInsert then copies into the entity.
        if (dbId != null) {
            stmt.bindLong(1, dbId);
        }
        stmt.bindLong(2, entity.getExtInt1());
        stmt.bindLong(3, entity.getExtInt2());

        String extString1 = entity.getExtString1();
        if (extString1 != null) {
            stmt.bindString(4, extString1);
        }

        String extString2 = entity.getExtString2();
        if (extString2 != null) {
            stmt.bindString(5, extString2);
        }
        // Booleans are stored as 1 or 0: extBoolean1 true binds 1 at index 6, and readEntity turns
        // it back into true because getShort returns 1, which is not 0.
        stmt.bindLong(6, entity.getExtBoolean1() ? 1L : 0L);
        stmt.bindLong(7, entity.getExtBoolean2() ? 1L : 0L);

        String extJson = entity.getExtJson();
        if (extJson != null) {
            stmt.bindString(8, extJson);
        }

        String gift_json = entity.getGift_json();
        if (gift_json != null) {
            stmt.bindString(9, gift_json);
        }

        String cp_effect_json = entity.getCp_effect_json();
        if (cp_effect_json != null) {
            stmt.bindString(10, cp_effect_json);
        }

        String user_json = entity.getUser_json();
        if (user_json != null) {
            stmt.bindString(11, user_json);
        }

        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(12, userid);
        }

        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(13, desc);
        }

        String present = entity.getPresent();
        if (present != null) {
            stmt.bindString(14, present);
        }

        String categroy = entity.getCategroy();
        if (categroy != null) {
            stmt.bindString(15, categroy);
        }
        // nums is a primitive int and is always bound, which matches its NOT NULL column.
        stmt.bindLong(16, entity.getNums());

        String comboid = entity.getComboid();
        if (comboid != null) {
            stmt.bindString(17, comboid);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, with the same indexes; any change to the
     * column set has to be made in both overloads.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, GiftEffectsEntity entity) {
        if (PatchProxy.proxy(new Object[]{stmt, entity}, this, changeQuickRedirect, false,
                35759, new Class[]{SQLiteStatement.class, GiftEffectsEntity.class},
                Void.TYPE).isSupported) {
            return;
        }
        stmt.clearBindings();

        Long dbId = entity.getDbId();
        if (dbId != null) {
            stmt.bindLong(1, dbId);
        }
        stmt.bindLong(2, entity.getExtInt1());
        stmt.bindLong(3, entity.getExtInt2());

        String extString1 = entity.getExtString1();
        if (extString1 != null) {
            stmt.bindString(4, extString1);
        }

        String extString2 = entity.getExtString2();
        if (extString2 != null) {
            stmt.bindString(5, extString2);
        }
        stmt.bindLong(6, entity.getExtBoolean1() ? 1L : 0L);
        stmt.bindLong(7, entity.getExtBoolean2() ? 1L : 0L);

        String extJson = entity.getExtJson();
        if (extJson != null) {
            stmt.bindString(8, extJson);
        }

        String gift_json = entity.getGift_json();
        if (gift_json != null) {
            stmt.bindString(9, gift_json);
        }

        String cp_effect_json = entity.getCp_effect_json();
        if (cp_effect_json != null) {
            stmt.bindString(10, cp_effect_json);
        }

        String user_json = entity.getUser_json();
        if (user_json != null) {
            stmt.bindString(11, user_json);
        }

        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(12, userid);
        }

        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(13, desc);
        }

        String present = entity.getPresent();
        if (present != null) {
            stmt.bindString(14, present);
        }

        String categroy = entity.getCategroy();
        if (categroy != null) {
            stmt.bindString(15, categroy);
        }
        stmt.bindLong(16, entity.getNums());

        String comboid = entity.getComboid();
        if (comboid != null) {
            stmt.bindString(17, comboid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is boxed for the proxy's argument array, and a patched result is cast to
        // Long.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cursor, new Integer(offset)}, this, changeQuickRedirect, false, 35760, new Class[]{Cursor.class, Integer.TYPE}, Long.class);
        if (proxy.isSupported) {
            return (Long) proxy.result;
        }
        // offset is where this entity's columns start in the cursor row, so with offset 0 the key
        // is column 0; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GiftEffectsEntity readEntity(Cursor cursor, int offset) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cursor, new Integer(offset)}, this, changeQuickRedirect, false, 35761, new Class[]{Cursor.class, Integer.TYPE}, GiftEffectsEntity.class);
        if (proxy.isSupported) {
            return (GiftEffectsEntity) proxy.result;
        }
        // Cursor positions are offset plus the Property ordinal, so with offset 4 nums is read
        // from column 19. Key and TEXT columns are checked with isNull first so that NULL becomes
        // null, while int and boolean columns are read directly because their columns are NOT
        // NULL.
        GiftEffectsEntity entity = new GiftEffectsEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // dbId
                cursor.getInt(offset + 1), // extInt1
                cursor.getInt(offset + 2), // extInt2
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // extString1
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // extString2
                cursor.getShort(offset + 5) != 0, // extBoolean1
                cursor.getShort(offset + 6) != 0, // extBoolean2
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // extJson
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // gift_json
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // cp_effect_json
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // user_json
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // userid
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // desc
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // present
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // categroy
                cursor.getInt(offset + 15), // nums
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // comboid
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GiftEffectsEntity entity, int offset) {
        if (PatchProxy.proxy(new Object[]{cursor, entity, new Integer(offset)}, this, changeQuickRedirect, false, 35762, new Class[]{Cursor.class, GiftEffectsEntity.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Fills an existing entity in place using the same column mapping as the constructor path
        // above, so every field is overwritten, and text fields become null where the column is
        // NULL.
        entity.setDbId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setExtInt1(cursor.getInt(offset + 1));
        entity.setExtInt2(cursor.getInt(offset + 2));
        entity.setExtString1(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setExtString2(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setExtBoolean1(cursor.getShort(offset + 5) != 0);
        entity.setExtBoolean2(cursor.getShort(offset + 6) != 0);
        entity.setExtJson(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGift_json(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCp_effect_json(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUser_json(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserid(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDesc(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPresent(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCategroy(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setNums(cursor.getInt(offset + 15));
        entity.setComboid(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
    }

    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(GiftEffectsEntity entity, long rowId) {
        // The row id is boxed as a Long for the proxy's argument array.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{entity, new Long(rowId)}, this, changeQuickRedirect, false, 35763, new Class[]{GiftEffectsEntity.class, Long.TYPE}, Long.class);
        if (proxy.isSupported) {
            return (Long) proxy.result;
        }
        // rowId is the id SQLite gave the new row; for an entity inserted with dbId null that
        // receives row 42, dbId becomes 42 and 42 is returned as the key.
        entity.setDbId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GiftEffectsEntity entity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 35764, new Class[]{GiftEffectsEntity.class}, Long.class);
        if (proxy.isSupported) {
            return (Long) proxy.result;
        }
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getDbId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GiftEffectsEntity entity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 35765, new Class[]{GiftEffectsEntity.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // True once the entity carries a dbId, whether set by the caller, read from the table or
        // stored by updateKeyAfterInsert.
        return entity.getDbId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Reports to AbstractDao that entities of this table can be updated; unlike the other
        // methods, this one does not go through PatchProxy.
        return true;
    }

}
