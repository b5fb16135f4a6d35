/*
 * Feeds a fixed list of fragments to a ViewPager and gives each fragment its page index as the
 * "status" argument. Page titles cycle through the title list. It also records the tag of each
 * fragment page as it is instantiated and drops the tag when the page is destroyed.
 */
package com.dorvevex.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class OrderStatusAdapter extends FragmentPagerAdapter {
    private Context mContext;
    private List<Fragment> mList;
    private List<String> mTitle;
    private List<String> tagList = new ArrayList<>();
    FragmentManager fragmentManager;


    public OrderStatusAdapter(Context context, FragmentManager fm, List<Fragment> list, List<String> title) {
        super(fm);
        this.fragmentManager = fm;
        this.mContext = context;
        this.mList = list;
        this.mTitle = title;

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = mList.get(position);
        Bundle bundle = new Bundle();
        // The page position doubles as the status filter, so fragment 0 gets status 0 and fragment
        // 2 gets status 2.
        bundle.putInt("status", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo wraps titles when there are fewer titles than pages: with 3 titles, page 4
        // gets title 1. An empty title list fails with a division by zero.
        return mTitle.get(position % mTitle.size());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = makeFragmentName(container.getId(), getItemId(position));
        // Each instantiate adds a tag, and destroyItem removes a single matching entry.
        tagList.add(tag);
        return super.instantiateItem(container, position);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);

        String tag = makeFragmentName(container.getId(), getItemId(position));
        tagList.remove(tag);
    }


    /**
     * Uses the same "android:switcher:viewId:itemId" form that FragmentPagerAdapter uses to tag
     * the fragments it adds.
     */
    private static String makeFragmentName(int viewId, long index) {
        return "android:switcher:" + viewId + ":" + index;
    }
}
