package com.talvetra.vchat.bb.common.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Pager adapter over a replaceable list of pages. Each page's fragment is made from its
 * FragmentPagerItem, titled by it, and kept (weakly) by position in the fragment cache while it
 * lives.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private FragmentPagerItems pages;
    /**
     * Weak references, so the cache never keeps a fragment alive after the fragment manager lets
     * it go.
     */
    private final SparseArrayCompat<WeakReference<Fragment>> fragmentCache = new SparseArrayCompat<>();
    private Function0<Unit> listener;

    public TabPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
        this.pages = new FragmentPagerItems(context);
    }

    public FragmentPagerItems getPages() {
        return pages;
    }

    public void setPages(FragmentPagerItems pages) {
        // A null list becomes an empty one, so getCount and getItem never see null.
        this.pages = pages == null ? new FragmentPagerItems(context) : pages;
    }

    public SparseArrayCompat<WeakReference<Fragment>> getFragmentCache() {
        return fragmentCache;
    }

    public Function0<Unit> getListener() {
        return listener;
    }

    /**
     * Called once, after the next page fragment is made, so a caller can wait for the first page
     * when none exists yet.
     */
    public void setListener(Function0<Unit> listener) {
        this.listener = listener;
    }

    /** The fragment of this position while it lives, else null; none is made here. */
    public Fragment getCachedFragment(int position) {
        WeakReference<Fragment> ref = fragmentCache.get(position);
        return ref == null ? null : ref.get();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // This runs only when no fragment exists yet for this position, so each call makes a new
        // one.
        return pages.get(position).instantiate(context, position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).getTitle();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The fragment may be a new one or an existing one that was reattached, and either is
        // cached.
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            fragmentCache.put(position, new WeakReference<>((Fragment) item));
        }
        // The listener is cleared before it runs, so it fires once. A listener it sets while
        // running is kept for the next page.
        Function0<Unit> pending = listener;
        if (pending != null) {
            listener = null;
            pending.invoke();
        }
        return item;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The entry is removed first, so getCachedFragment gives null for a destroyed page.
        fragmentCache.remove(position);
        super.destroyItem(container, position, object);
    }
}
