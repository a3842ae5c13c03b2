package com.talvetra.vchat.tasks

import android.app.Application
import android.text.TextUtils
import com.talvetra.vchat.database.DatabaseManager
import com.talvetra.vchat.launch.task.BaseTask
import com.talvetra.vchat.launch.executor.ExecutorProvider
import com.meldatra.login.api.AccountHelper
import java.util.concurrent.ExecutorService

class LoginTokenInitTask(private val application: Application):BaseTask() {

    /**
     * This waits for NetworkInitTask before the user database may be opened.
     */
    override fun getDependencies(): List<Class<out BaseTask>> {
        val tasks = ArrayList<Class<out BaseTask>>()
        tasks.add(NetworkInitTask::class.java)
        return tasks
    }

    override fun run() {
        // The database is opened only when a user id is stored. With an empty or null user id no
        // user database is opened.
        if(!TextUtils.isEmpty(AccountHelper.getSelfUserId())){
            DatabaseManager.getInstance().openUserDb(application, AccountHelper.getSelfUserId())
        }
    }

    /**
     * This runs on the IO executor because opening the database does disk work.
     */
    override fun createExecutor(): ExecutorService {
        return ExecutorProvider.getIOExecutor()
    }

    override fun isCritical(): Boolean {
        return true
    }
}
