/*
 * Supplies fragment pages and tab titles to a ViewPager from a list set through setFragments.
 * Replacing the list first removes the old fragments from the FragmentManager. getItemPosition
 * reports every page as gone, so the pager rebuilds all pages from the new list. getItem and
 * getCount read the list directly, so setFragments must run before the pager asks for pages, and
 * titles needs an entry for each page position.
 */
package com.talvetra.vchat.module_group.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.talvetra.vchat.app.common.base.BaseFragment;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class GroupPagerAdapter  extends FragmentStatePagerAdapter {

    public static ChangeQuickRedirect changeQuickRedirect;

    private List<BaseFragment> fragments;

    private FragmentManager fragmentManager;

    private String[] titles;

    public GroupPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.fragmentManager = fm;
        this.titles = titles;
    }

    @Override
    public Fragment getItem (int position) {
        PatchProxyResult patchProxyResult8 = PatchProxy.proxy(new Object[]{new Integer(position)},this,changeQuickRedirect,false,31868,new Class[]{int.class},Fragment.class);
        return patchProxyResult8.isSupported ? (Fragment) patchProxyResult8.result : fragments.get(position);
    }

    @Override
    public int getCount () {
        PatchProxyResult patchProxyResult9 = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,31869,new Class[0],Integer.TYPE);
        return patchProxyResult9.isSupported ? ((Integer) patchProxyResult9.result).intValue() : fragments.size();
    }

    @Override
    public Object instantiateItem (ViewGroup container, int position) {
        PatchProxyResult patchProxyResult10 = PatchProxy.proxy(new Object[]{container,new Integer(position)},this,changeQuickRedirect,false,31870,new Class[]{ViewGroup.class,int.class},Object.class);
        return patchProxyResult10.isSupported ? patchProxyResult10.result : super.instantiateItem(container, position);
    }

    public void setFragments(List<BaseFragment> fragments) {
        if (PatchProxy.proxy(new Object[]{fragments},this,changeQuickRedirect,false,31871,new Class[]{List.class},Void.TYPE).isSupported) {
            return;
        }
        // The old fragments are removed and the transaction is run at once with
        // executePendingTransactions, so they are gone before the new list is installed.
        if(this.fragments!=null){
            FragmentTransaction ft=fragmentManager.beginTransaction();
            for(Fragment f:this.fragments){
                ft.remove(f);
            }
            ft.commit();
            fragmentManager.executePendingTransactions();
        }
        this.fragments=fragments;
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes the constructor's array directly, so titles needs at least as many entries as
        // there are fragments.
        return titles[position];
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged drop every current page and build it again
        // through getItem. Otherwise the pager would keep showing the pages of the removed
        // fragments.
        return POSITION_NONE;
    }
}
