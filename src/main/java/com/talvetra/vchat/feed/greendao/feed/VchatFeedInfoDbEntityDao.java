/*
 * Maps FeedInfoDbEntity objects to rows of a 25-column SQLite table through greenDAO's
 * AbstractDao, keyed by the nullable Long dbId stored in the _id column. Writes go through the two
 * bindValues overloads, which fill 1-based statement parameters. Reads go through readKey and the
 * two readEntity overloads, which take 0-based cursor columns starting at a given offset. The
 * column order in createTable, the bind indexes, the cursor offsets and the Properties ordinals
 * all describe one layout and must change together. Each method that begins with a PatchProxy
 * check first lets an installed patch handle the call; if the patch does, its result is returned
 * and the body below is skipped.
 */
package com.talvetra.vchat.feed.greendao.feed;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talvetra.vchat.feed.entity.FeedInfoDbEntity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class VchatFeedInfoDbEntityDao extends AbstractDao<FeedInfoDbEntity, Long> {
    /**
     * Static redirect hook passed to every PatchProxy.proxy call in this class; this class never
     * assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Same name that the createTable and dropTable SQL spell out literally, so renaming the table
     * means editing all three places.
     */
    public static final String TABLENAME = "FEED_INFO_DB_ENTITY";

    /**
     * Passes the config and the owning session to the base class; this DAO keeps no state of its
     * own beyond what the base class holds.
     */
    public VchatFeedInfoDbEntityDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Pass ifNotExists true when setup may run more than once; with false, creating the table a
     * second time raises an SQL error.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        if (PatchProxy.proxy(new Object[]{db, new Byte(ifNotExists ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 23597, new Class[]{Database.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // "FEED_INFO_DB_ENTITY" (...), which SQLite skips silently when the table is already
        // there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns are declared in ordinal order 0 to 24, matching the trailing comments,
        // Properties and the read offsets, so inserting a column anywhere but the end shifts every
        // later index. Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, a NULL key on insert gets
        // a fresh rowid. Primitive fields map to NOT NULL columns, which is why they are read back
        // without isNull checks.
        db.execSQL("CREATE TABLE " + constraint + "\"FEED_INFO_DB_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: dbId
                "\"THEME\" INTEGER NOT NULL ," + // 1: theme
                "\"FEEDID\" TEXT," + // 2: feedid
                "\"CONTENT\" TEXT," + // 3: content
                "\"PICS_FOR_JSON\" TEXT," + // 4: picsForJson
                "\"LABELS_FOR_JSON\" TEXT," + // 5: labelsForJson
                "\"FEED_PUBLISH_LOCTION\" TEXT," + // 6: feedPublishLoction
                "\"USERID\" TEXT," + // 7: userid
                "\"AGE\" INTEGER NOT NULL ," + // 8: age
                "\"BIRTHDAY\" TEXT," + // 9: birthday
                "\"CONSTELLATION\" TEXT," + // 10: constellation
                "\"SEX\" TEXT," + // 11: sex
                "\"NAME\" TEXT," + // 12: name
                "\"AVATAR\" TEXT," + // 13: avatar
                "\"OFFICAL\" TEXT," + // 14: offical
                "\"SIGN\" TEXT," + // 15: sign
                "\"RELATION\" TEXT," + // 16: relation
                "\"CITY_NAME\" TEXT," + // 17: cityName
                "\"CITY_TYPE\" INTEGER NOT NULL ," + // 18: cityType
                "\"USER_PHOTOS_FOR_JSON\" TEXT," + // 19: userPhotosForJson
                "\"CREATETIME\" INTEGER NOT NULL ," + // 20: createtime
                "\"COMMENT_COUNT\" INTEGER NOT NULL ," + // 21: comment_count
                "\"LIKE_COUNT\" INTEGER NOT NULL ," + // 22: like_count
                "\"IS_LIKE\" INTEGER NOT NULL ," + // 23: is_like
                "\"TYPE\" INTEGER NOT NULL );"); // 24: type
    }

    /**
     * With ifExists false, dropping a missing table raises an SQL error; with true it does
     * nothing. For example, dropTable(db, true) runs DROP TABLE IF EXISTS "FEED_INFO_DB_ENTITY".
     */
    public static void dropTable(Database db, boolean ifExists) {
        if (PatchProxy.proxy(new Object[]{db, new Byte(ifExists ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 23598, new Class[]{Database.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FEED_INFO_DB_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared insert or update statement from the entity. The parameter index is the
     * property ordinal plus one, so age (ordinal 8) binds at 9 and type (ordinal 24) binds at 25.
     * Nullable object fields are bound only when non-null and otherwise stay NULL; primitive
     * fields are always bound.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, FeedInfoDbEntity entity) {
        if (PatchProxy.proxy(new Object[]{stmt, entity}, this, changeQuickRedirect, false, 23599, new Class[]{DatabaseStatement.class, FeedInfoDbEntity.class}, Void.TYPE).isSupported) {
            return;
        }
        // Statements are reused from one entity to the next, so clearing first resets every
        // parameter to NULL; without it, a null field would keep the previous entity's value.
        stmt.clearBindings();

        // A null dbId leaves parameter 1 NULL, so SQLite assigns the key on insert;
        // updateKeyAfterInsert then copies that key back into the entity.
        Long dbId = entity.getDbId();
        if (dbId != null) {
            stmt.bindLong(1, dbId);
        }
        stmt.bindLong(2, entity.getTheme());

        String feedid = entity.getFeedid();
        if (feedid != null) {
            stmt.bindString(3, feedid);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        String picsForJson = entity.getPicsForJson();
        if (picsForJson != null) {
            stmt.bindString(5, picsForJson);
        }

        String labelsForJson = entity.getLabelsForJson();
        if (labelsForJson != null) {
            stmt.bindString(6, labelsForJson);
        }

        String feedPublishLoction = entity.getFeedPublishLoction();
        if (feedPublishLoction != null) {
            stmt.bindString(7, feedPublishLoction);
        }

        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(8, userid);
        }
        stmt.bindLong(9, entity.getAge());

        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(10, birthday);
        }

        String constellation = entity.getConstellation();
        if (constellation != null) {
            stmt.bindString(11, constellation);
        }

        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(12, sex);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(13, name);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(14, avatar);
        }

        String offical = entity.getOffical();
        if (offical != null) {
            stmt.bindString(15, offical);
        }

        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(16, sign);
        }

        String relation = entity.getRelation();
        if (relation != null) {
            stmt.bindString(17, relation);
        }

        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(18, cityName);
        }
        stmt.bindLong(19, entity.getCityType());

        String userPhotosForJson = entity.getUserPhotosForJson();
        if (userPhotosForJson != null) {
            stmt.bindString(20, userPhotosForJson);
        }
        // createtime is a long and binds whole; the int counters and flags are widened to long for
        // bindLong.
        stmt.bindLong(21, entity.getCreatetime());
        stmt.bindLong(22, entity.getComment_count());
        stmt.bindLong(23, entity.getLike_count());
        stmt.bindLong(24, entity.getIs_like());
        stmt.bindLong(25, entity.getType());
    }

    /**
     * Performs the same binding as the DatabaseStatement overload, but against a raw Android
     * SQLiteStatement. Both overloads must use the same indexes in the same order, or one write
     * path stores values in shifted columns.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, FeedInfoDbEntity entity) {
        if (PatchProxy.proxy(new Object[]{stmt, entity}, this, changeQuickRedirect, false, 23600, new Class[]{SQLiteStatement.class, FeedInfoDbEntity.class}, Void.TYPE).isSupported) {
            return;
        }
        stmt.clearBindings();

        Long dbId = entity.getDbId();
        if (dbId != null) {
            stmt.bindLong(1, dbId);
        }
        stmt.bindLong(2, entity.getTheme());

        String feedid = entity.getFeedid();
        if (feedid != null) {
            stmt.bindString(3, feedid);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        String picsForJson = entity.getPicsForJson();
        if (picsForJson != null) {
            stmt.bindString(5, picsForJson);
        }

        String labelsForJson = entity.getLabelsForJson();
        if (labelsForJson != null) {
            stmt.bindString(6, labelsForJson);
        }

        String feedPublishLoction = entity.getFeedPublishLoction();
        if (feedPublishLoction != null) {
            stmt.bindString(7, feedPublishLoction);
        }

        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(8, userid);
        }
        stmt.bindLong(9, entity.getAge());

        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(10, birthday);
        }

        String constellation = entity.getConstellation();
        if (constellation != null) {
            stmt.bindString(11, constellation);
        }

        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(12, sex);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(13, name);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(14, avatar);
        }

        String offical = entity.getOffical();
        if (offical != null) {
            stmt.bindString(15, offical);
        }

        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(16, sign);
        }

        String relation = entity.getRelation();
        if (relation != null) {
            stmt.bindString(17, relation);
        }

        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(18, cityName);
        }
        stmt.bindLong(19, entity.getCityType());

        String userPhotosForJson = entity.getUserPhotosForJson();
        if (userPhotosForJson != null) {
            stmt.bindString(20, userPhotosForJson);
        }
        stmt.bindLong(21, entity.getCreatetime());
        stmt.bindLong(22, entity.getComment_count());
        stmt.bindLong(23, entity.getLike_count());
        stmt.bindLong(24, entity.getIs_like());
        stmt.bindLong(25, entity.getType());
    }

    /**
     * Reads only the _id column at the given offset and returns null for a NULL value, because
     * Cursor.getLong would return 0 and make an unsaved key look like row 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cursor, new Integer(offset)}, this, changeQuickRedirect, false, 23601, new Class[]{Cursor.class, Integer.TYPE}, Long.class);
        if (result.isSupported) {
            return (Long) result.result;
        }
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from 25 consecutive cursor columns starting at offset, so the table's
     * columns can sit later in a wider row. For example, offset 3 reads _id from column 3 and type
     * from column 27.
     */
    @Override
    public FeedInfoDbEntity readEntity(Cursor cursor, int offset) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cursor, new Integer(offset)}, this, changeQuickRedirect, false, 23602, new Class[]{Cursor.class, Integer.TYPE}, FeedInfoDbEntity.class);
        if (result.isSupported) {
            return (FeedInfoDbEntity) result.result;
        }
        // Constructor arguments are positional and must follow the entity constructor's parameter
        // order, which here equals the column order. Key and string columns check isNull, while
        // NOT NULL numeric columns are read directly.
        FeedInfoDbEntity entity = new FeedInfoDbEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // dbId
                cursor.getInt(offset + 1), // theme
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // feedid
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // picsForJson
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // labelsForJson
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // feedPublishLoction
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userid
                cursor.getInt(offset + 8), // age
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // birthday
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // constellation
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // sex
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // name
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // avatar
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // offical
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // sign
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // relation
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // cityName
                cursor.getInt(offset + 18), // cityType
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // userPhotosForJson
                cursor.getLong(offset + 20), // createtime
                cursor.getInt(offset + 21), // comment_count
                cursor.getInt(offset + 22), // like_count
                cursor.getInt(offset + 23), // is_like
                cursor.getInt(offset + 24) // type
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing entity in place from the same 25 columns, for callers
     * that already hold an instance and want it reloaded instead of replaced.
     */
    @Override
    public void readEntity(Cursor cursor, FeedInfoDbEntity entity, int offset) {
        if (PatchProxy.proxy(new Object[]{cursor, entity, new Integer(offset)}, this, changeQuickRedirect, false, 23603, new Class[]{Cursor.class, FeedInfoDbEntity.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Unlike the constructor call above, setter order does not matter here, but each offset
        // must still match the column its setter names.
        entity.setDbId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTheme(cursor.getInt(offset + 1));
        entity.setFeedid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPicsForJson(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLabelsForJson(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFeedPublishLoction(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAge(cursor.getInt(offset + 8));
        entity.setBirthday(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setConstellation(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSex(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAvatar(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setOffical(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSign(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setRelation(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCityName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCityType(cursor.getInt(offset + 18));
        entity.setUserPhotosForJson(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        // createtime is read with getLong because it is the only primitive long column; reading it
        // with getInt would truncate values outside the int range.
        entity.setCreatetime(cursor.getLong(offset + 20));
        entity.setComment_count(cursor.getInt(offset + 21));
        entity.setLike_count(cursor.getInt(offset + 22));
        entity.setIs_like(cursor.getInt(offset + 23));
        entity.setType(cursor.getInt(offset + 24));
    }

    /**
     * Called after an insert with the rowid SQLite returned. It stores that rowid as the entity's
     * key and returns it, so a new entity with a null dbId, given rowId 42, ends up with dbId 42.
     */
    @Override
    public final Long updateKeyAfterInsert(FeedInfoDbEntity entity, long rowId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{entity, new Long(rowId)}, this, changeQuickRedirect, false, 23604, new Class[]{FeedInfoDbEntity.class, Long.TYPE}, Long.class);
        if (result.isSupported) {
            return (Long) result.result;
        }
        entity.setDbId(rowId);
        return rowId;
    }

    /**
     * Returns null both for a null entity and for an entity not yet inserted, since the latter's
     * dbId is still null.
     */
    @Override
    public Long getKey(FeedInfoDbEntity entity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 23605, new Class[]{FeedInfoDbEntity.class}, Long.class);
        if (result.isSupported) {
            return (Long) result.result;
        }
        if (entity != null) {
            return entity.getDbId();
        } else {
            return null;
        }
    }

    /**
     * Expects a non-null entity. Reports true once dbId has been set, for example by
     * updateKeyAfterInsert, and false before the first insert.
     */
    @Override
    public boolean hasKey(FeedInfoDbEntity entity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 23606, new Class[]{FeedInfoDbEntity.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return entity.getDbId() != null;
    }

    /**
     * Returning true lets the base class run UPDATE statements against existing rows of these
     * entities, matched by _id.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Properties of entity FeedInfoDbEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal equals its column position and cursor offset, and its bind index
         * minus one. DbId alone is flagged as the primary key and maps to _id; the last argument
         * is the column name used in query conditions.
         */
        public final static Property DbId = new Property(0, Long.class, "dbId", true, "_id");
        public final static Property Theme = new Property(1, int.class, "theme", false, "THEME");
        public final static Property Feedid = new Property(2, String.class, "feedid", false, "FEEDID");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property PicsForJson = new Property(4, String.class, "picsForJson", false, "PICS_FOR_JSON");
        public final static Property LabelsForJson = new Property(5, String.class, "labelsForJson", false, "LABELS_FOR_JSON");
        public final static Property FeedPublishLoction = new Property(6, String.class, "feedPublishLoction", false, "FEED_PUBLISH_LOCTION");
        public final static Property Userid = new Property(7, String.class, "userid", false, "USERID");
        public final static Property Age = new Property(8, int.class, "age", false, "AGE");
        public final static Property Birthday = new Property(9, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Constellation = new Property(10, String.class, "constellation", false, "CONSTELLATION");
        public final static Property Sex = new Property(11, String.class, "sex", false, "SEX");
        public final static Property Name = new Property(12, String.class, "name", false, "NAME");
        public final static Property Avatar = new Property(13, String.class, "avatar", false, "AVATAR");
        public final static Property Offical = new Property(14, String.class, "offical", false, "OFFICAL");
        public final static Property Sign = new Property(15, String.class, "sign", false, "SIGN");
        public final static Property Relation = new Property(16, String.class, "relation", false, "RELATION");
        public final static Property CityName = new Property(17, String.class, "cityName", false, "CITY_NAME");
        public final static Property CityType = new Property(18, int.class, "cityType", false, "CITY_TYPE");
        public final static Property UserPhotosForJson = new Property(19, String.class, "userPhotosForJson", false, "USER_PHOTOS_FOR_JSON");
        public final static Property Createtime = new Property(20, long.class, "createtime", false, "CREATETIME");
        public final static Property Comment_count = new Property(21, int.class, "comment_count", false, "COMMENT_COUNT");
        public final static Property Like_count = new Property(22, int.class, "like_count", false, "LIKE_COUNT");
        public final static Property Is_like = new Property(23, int.class, "is_like", false, "IS_LIKE");
        public final static Property Type = new Property(24, int.class, "type", false, "TYPE");
    }
}
