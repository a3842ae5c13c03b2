/*
 * Pager adapter that shows a caller-supplied list of fragments under a matching array of titles.
 * The list is replaced through setFragments, which first removes the old fragments from the
 * FragmentManager and then makes the pager rebuild every page. getItem, getCount and getPageTitle
 * read the list and array directly. So setFragments must be called before the pager asks for
 * pages, and titles needs at least as many entries as the list has fragments.
 */
package com.talvetra.vchat.taskcenter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class TaskCenterPagerAdapter extends FragmentStatePagerAdapter {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Kept separately from the superclass so setFragments can open its own removal transaction.
     */
    private FragmentManager fragmentManager;
    private List<Fragment> fragments;

    /**
     * Indexed by page position; if the array is shorter than the fragment list, getPageTitle
     * throws ArrayIndexOutOfBoundsException.
     */
    private String[] titles;

    public TaskCenterPagerAdapter(FragmentManager fragmentManager, String[] titles) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int i) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 62456, new Class[]{Integer.TYPE}, Fragment.class);
        return patchProxyResult.isSupported ? (Fragment) patchProxyResult.result : this.fragments.get(i);
    }

    @Override
    public int getCount() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62457, new Class[0], Integer.TYPE);
        return patchProxyResult.isSupported ? ((Integer) patchProxyResult.result).intValue() : this.fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{viewGroup, Integer.valueOf(i)}, this, changeQuickRedirect, false, 62458, new Class[]{ViewGroup.class, Integer.TYPE}, Object.class);
        // Defers to FragmentStatePagerAdapter, which calls getItem for position i when it holds no
        // fragment there yet.
        return patchProxyResult.isSupported ? patchProxyResult.result : super.instantiateItem(viewGroup, i);
    }

    public void setFragments(List<Fragment> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 62459, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // Remove the previous pages from the fragment manager before swapping the list.
        if (this.fragments != null) {
            FragmentTransaction beginTransaction = this.fragmentManager.beginTransaction();
            for (Fragment fragment : this.fragments) {
                beginTransaction.remove(fragment);
            }
            beginTransaction.commit();
            // Running the removal at once means the old fragments are detached before
            // notifyDataSetChanged makes the pager instantiate pages from the new list.
            this.fragmentManager.executePendingTransactions();
        }
        this.fragments = list;
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return this.titles[i];
    }

    // POSITION_NONE: every page is recreated on notifyDataSetChanged.
    @Override
    public int getItemPosition(Object obj) {
        return -2;
    }
}
