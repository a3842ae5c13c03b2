/*
 * A ViewModel that supplies a FirstRechargeRepository as its model and fetches first-recharge data
 * through it. The overridden createModel delegates to createRepository. getRepository later reads
 * the model property and casts it back to the repository type. Each entry point first checks for a
 * registered Robust patch and defers to it when one exists.
 */
package com.talvetra.vchat.common.helper

import android.app.Application
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class FirstRechargeViewModel(application: Application) : BaseViewModel<MvvmKt>(application) {

    companion object {
        @JvmStatic
        fun getRepository(viewModel: FirstRechargeViewModel): FirstRechargeRepository {
            if (PatchProxy.isSupport(arrayOf(viewModel), null, changeQuickRedirect, true, 17997, arrayOf(FirstRechargeViewModel::class.java), FirstRechargeRepository::class.java)) {
                return PatchProxy.accessDispatch(arrayOf(viewModel), null, changeQuickRedirect, true, 17997, arrayOf(FirstRechargeViewModel::class.java), FirstRechargeRepository::class.java) as FirstRechargeRepository
            }
            // The cast works only while createModel returns a FirstRechargeRepository; any other
            // model type would throw a ClassCastException here.
            return viewModel.model as FirstRechargeRepository
        }

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Must be called from a coroutine; it goes through getRepository, so a patched repository
     * lookup also applies here.
     */
    private suspend fun firstRecharge() = getRepository(this).getFirstRecharge()

    /**
     * Returns the repository typed as MvvmKt, so the base class sees only the generic model type.
     */
    override fun createModel(): MvvmKt {
        if (PatchProxy.isSupport(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 17996, arrayOfNulls<Class<*>>(0), MvvmKt::class.java)) {
            return PatchProxy.accessDispatch(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 17996, arrayOfNulls<Class<*>>(0), MvvmKt::class.java) as MvvmKt
        }
        return createRepository()
    }

    /**
     * Builds a new repository on every call, so calling it outside createModel does not reuse the
     * model instance.
     */
    fun createRepository(): FirstRechargeRepository {
        if (PatchProxy.isSupport(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 17994, arrayOfNulls<Class<*>>(0), FirstRechargeRepository::class.java)) {
            return PatchProxy.accessDispatch(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 17994, arrayOfNulls<Class<*>>(0), FirstRechargeRepository::class.java) as FirstRechargeRepository
        }
        return FirstRechargeRepository()
    }
}
