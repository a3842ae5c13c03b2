package com.talvetra.vchat.greendao.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.database.sqlite.SQLiteDatabase;

import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.greendao.im.VchatMessageTableDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Each conversation gets its own message table, and rows stay in the table they were put in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DaoSessionTest {

    @Test
    public void messageTablesAreKeptApartByName() {
        // A null path gives an in-memory database, so each run starts empty.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // The tables are created once, directly on the raw database, before the session opens.
        DaoMaster.createAllTables(new org.greenrobot.greendao.database.StandardDatabase(db), false);
        DaoSession session = new DaoMaster(db).newSession();

        VchatMessageTableDao a = session.getMessageTable(VchatMessageTableDao.tableNameFor("a"));
        VchatMessageTableDao b = session.getMessageTable(VchatMessageTableDao.tableNameFor("b"));
        VchatMessage message = new VchatMessage();
        message.setMessageID("m1");
        message.setTargetId("a");
        message.setText("hi");
        a.insert(message);

        // Looking up the literal name returns the same DAO object. So tableNameFor("a") yields
        // "VCHAT_MESSAGE_a", and the session keeps one DAO per name.
        assertSame(a, session.getMessageTable("VCHAT_MESSAGE_a"));
        assertEquals(1, a.count());
        // The row lands in table a only; table b stays empty.
        assertEquals(0, b.count());
        assertEquals("hi", a.queryBuilder().where(VchatMessageTableDao.Properties.MessageID.eq("m1")).unique().getText());
    }
}
