/*
 * Runs a full-screen dialog that hosts two child list fragments, a recommend list and an order
 * list, each in its own frame layout. A private callback object is handed to every child it adds,
 * so children can open the other list, remove the order list or close the menu through it.
 * initWidgets wires the back-key listener and root tap, then opens the first page chosen by the
 * "showPage" argument. The back key and closeMenu both go through handleBack, which pops the order
 * list when a recommend list sits under it and otherwise dismisses. Every method first asks
 * PatchProxy and returns early, or returns the patched result, when it reports the call supported.
 */
package com.talvetra.vchat.module_room.movie.fragment

import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

public class MovieMenuFragment : BaseDialogFragment(), DialogInterface.OnKeyListener {
   /**
    * Each show method adds its child only when no fragment with that tag exists yet, so repeated
    * calls leave the current list in place.
    */
   private val callback = object : Callback {
      override fun showRecommendList() {
         if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 51990, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
         }
         if (childFragmentManager.findFragmentByTag("MovieRecommendListFragment") == null) {
            // Detach the previous fragment from this callback before replacing it
            val oldFragment: MovieRecommendListFragment? = findRecommendFragment()
            oldFragment?.setCallback(null)
            val newFragment = MovieRecommendListFragment()
            // The new child gets this same callback, which lets it switch lists, remove the order
            // list or close the menu from inside.
            newFragment.setCallback(this)
            childFragmentManager.beginTransaction()
               .replace(R.id.movieRecommendListFrameLayout, newFragment as Fragment, "MovieRecommendListFragment")
               .commitAllowingStateLoss()
         }
      }

      override fun showOrderList() {
         if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 51991, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
         }
         if (childFragmentManager.findFragmentByTag("MovieOrderListFragment") == null) {
            // Detach the previous fragment from this callback before replacing it
            val oldFragment: MovieOrderListFragment? = findOrderFragment()
            oldFragment?.setCallback(null)
            val newFragment = MovieOrderListFragment()
            newFragment.setCallback(this)
            childFragmentManager.beginTransaction()
               .replace(R.id.movieOrderListFrameLayout, newFragment as Fragment, "MovieOrderListFragment")
               .commitAllowingStateLoss()
         }
      }

      // Removes whatever fragment sits in the order container, whatever its type; with an empty
      // container nothing happens.
      override fun removeOrderList() {
         if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 51992, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
         }
         val fragment: Fragment? = childFragmentManager.findFragmentById(R.id.movieOrderListFrameLayout)
         if (fragment != null) {
            childFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
         }
      }

      // Closing from a child takes the same route as the back key, so it can pop only the order
      // list instead of closing the whole dialog.
      override fun closeMenu() {
         if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 51993, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
         }
         handleBack()
      }
   }

   override fun onCreate(savedInstanceState: Bundle?) {
      if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 51975, arrayOf<Class<*>>(Bundle::class.java), Void.TYPE).isSupported) {
         return
      }
      super.onCreate(savedInstanceState)
      // Style 0 is DialogFragment.STYLE_NORMAL; the theme makes the dialog fill the screen with no
      // title bar.
      this.setStyle(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
   }

   override fun getLayoutId(): Int {
      return R.layout.dialog_movie_menu_layout
   }

   override fun initWidgets() {
      if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 51976, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
         return
      }
      val dialog: Dialog? = getDialog()
      // Routes the dialog's key events to onKey so the back key gets the handling in handleBack.
      dialog?.setOnKeyListener(this as DialogInterface.OnKeyListener)

      val root: View? = this.contentView
      if (root != null) {
         val rootLayout: View? = root.findViewById(R.id.movieMenuRootLayout)
         // A tap on the root layout dismisses the whole dialog directly, without popping the order
         // list first.
         rootLayout?.setOnClickListener { view ->
            if (PatchProxy.proxy(arrayOf<Any?>(this, view), null, changeQuickRedirect, true, 51986, arrayOf<Class<*>>(MovieMenuFragment::class.java, View::class.java), Void.TYPE).isSupported) {
               return@setOnClickListener
            }
            // Taps the interceptor rejects are ignored.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
               return@setOnClickListener
            }
            dismissAllowingStateLoss()
         }
      }

      val arguments: Bundle? = getArguments()
      // Only the exact value "orderListPage" opens the order list; a missing bundle, missing key
      // or any other value opens the recommend list.
      if (arguments?.getString("showPage") == "orderListPage") {
         this.callback.showOrderList()
      } else {
         this.callback.showRecommendList()
      }
   }

   /**
    * Looks the child up by container id and returns null when the container is empty or holds a
    * fragment of another type.
    */
   private fun findRecommendFragment(): MovieRecommendListFragment? {
      val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 51977, arrayOf<Class<*>>(), MovieRecommendListFragment::class.java)
      if (result.isSupported) {
         return result.result as MovieRecommendListFragment?
      }
      val fragment: Fragment? = childFragmentManager.findFragmentById(R.id.movieRecommendListFrameLayout)
      return if (fragment is MovieRecommendListFragment) fragment else null
   }

   private fun findOrderFragment(): MovieOrderListFragment? {
      val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 51978, arrayOf<Class<*>>(), MovieOrderListFragment::class.java)
      if (result.isSupported) {
         return result.result as MovieOrderListFragment?
      }
      val fragment: Fragment? = childFragmentManager.findFragmentById(R.id.movieOrderListFrameLayout)
      return if (fragment is MovieOrderListFragment) fragment else null
   }

   /**
    * Entry point for outside callers; it does nothing when an order list is already tagged in
    * place.
    */
   public fun showOrderListPage() {
      if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 51979, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
         return
      }
      this.callback.showOrderList()
   }

   override fun getContext(): Context? {
      val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 51980, arrayOf<Class<*>>(), Context::class.java)
      if (result.isSupported) {
         return result.result as Context?
      }
      // Fall back to the application context once detached from the activity
      val activity: ContextWrapper? = getActivity()
      // Lets callers get a non-null context even before attach or after detach.
      return (activity ?: AppEnvironment.context) as Context?
   }

   override fun onDestroy() {
      if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 51981, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
         return
      }
      super.onDestroy()
      val dialog: Dialog? = getDialog()
      // Clears the listener so the dialog no longer calls back into this destroyed fragment.
      dialog?.setOnKeyListener(null)
   }

   override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
      val result: PatchProxyResult = PatchProxy.proxy(
         arrayOf<Any?>(dialog, keyCode, event), this, changeQuickRedirect, false, 51982,
         arrayOf<Class<*>>(DialogInterface::class.java, Integer.TYPE, KeyEvent::class.java), java.lang.Boolean.TYPE
      )
      if (result.isSupported) {
         return result.result as Boolean
      }
      // Any key other than back returns false, leaving it to the dialog's default handling.
      if (keyCode != 4) {
         return false
      }
      // Back key: act on release, but consume both down and up events
      if (event != null && event.action == 1) {
         this.handleBack()
      }
      return true
   }

   /**
    * Example: with both lists shown, back removes only the order list and the recommend list
    * stays; with only the order list, opened through "showPage", or with no order list at all, the
    * dialog is dismissed.
    */
   private fun handleBack() {
      if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 51983, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
         return
      }
      val orderFragment: MovieOrderListFragment? = this.findOrderFragment()
      if (orderFragment != null) {
         if (this.findRecommendFragment() == null) {
            this.dismissAllowingStateLoss()
         } else {
            childFragmentManager
               .beginTransaction()
               .remove(orderFragment as Fragment)
               .commitAllowingStateLoss()
         }
      } else {
         this.dismissAllowingStateLoss()
      }
   }

   override fun dismiss() {
      if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 51984, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
         return
      }
      val dialog: Dialog? = getDialog()
      // The listener is cleared before dismissing, so no more key events reach onKey once
      // dismissal starts.
      dialog?.setOnKeyListener(null)
      super.dismiss()
   }

   override fun dismissAllowingStateLoss() {
      if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 51985, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
         return
      }
      val dialog: Dialog? = getDialog()
      // Same as dismiss: the listener is cleared first, then the base class dismisses while
      // allowing state loss.
      dialog?.setOnKeyListener(null)
      super.dismissAllowingStateLoss()
   }

   public companion object {
      // Hot-fix redirect hook
      @JvmField
      public var changeQuickRedirect: ChangeQuickRedirect? = null
   }

   /**
    * The only implementation shown is the private callback object, which is passed to each child
    * through setCallback.
    */
   public interface Callback {
      public fun showRecommendList()

      public fun showOrderList()

      public fun removeOrderList()

      public fun closeMenu()
   }
}
