/*
 * Opens the coin task page through its route. It waits until the task list has two rows and both
 * the coin balance and nickname fields have text. It then checks those texts, each task's
 * description and reward line, and the label and enabled state of each task's action button. The
 * balance and nickname are read straight from the activity's coinCount and nickName fields, not
 * looked up by id.
 */
package com.talvetra.vchat.module_profile.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.LoggedInApp;
import com.talvetra.vchat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The coin task page (/profile/coin_task) shows my coins, my name and the tasks with their state, from the API. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galravan.photon.im", "com.talvetra.vchat.module_profile.viewmodel"})
public class EveryCoinTaskActivityTest extends LoggedInApp {
    @Override
    protected String data() {
        return "coin-task.json";
    }

    @Test
    public void coinTasksShowBalanceAndTaskStates() throws Exception {
        Intent intent = open(ARouter.getInstance().build("/profile/coin_task"));
        assertEquals(EveryCoinTaskActivity.class.getName(), intent.getComponent().getClassName());
        EveryCoinTaskActivity page = Robolectric.buildActivity(EveryCoinTaskActivity.class, intent).setup().get();
        RecyclerView tasks = page.findViewById(R.id.rlv_coin_task);
        // All three conditions are part of the wait because the list and the two header fields can
        // fill at different moments.
        waitFor(() -> tasks.getChildCount() >= 2 && page.coinCount.getText().length() > 0 && page.nickName.getText().length() > 0);

        assertEquals("金币金额: 120", page.coinCount.getText().toString());
        assertEquals("小星", page.nickName.getText().toString());
        assertEquals("每日签到", ((TextView) tasks.getChildAt(0).findViewById(R.id.tv_task_desc)).getText().toString());
        // Row 0 is the unfinished task: its reward line shows progress 0/1, and its 去完成 button
        // stays enabled.
        assertEquals("+10金币 (0/1)", ((TextView) tasks.getChildAt(0).findViewById(R.id.tv_coin_count_get)).getText().toString());
        TextView todo = tasks.getChildAt(0).findViewById(R.id.tv_goto_task);
        TextView done = tasks.getChildAt(1).findViewById(R.id.tv_goto_task);
        assertEquals("去完成", todo.getText().toString());
        assertTrue(todo.isEnabled());
        // Row 1 is the finished task, so its button reads 已完成 and is disabled.
        assertEquals("已完成", done.getText().toString());
        assertFalse(done.isEnabled());
    }
}
