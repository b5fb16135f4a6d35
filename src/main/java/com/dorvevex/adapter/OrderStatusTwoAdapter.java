/*
 * Feeds a fixed list of fragments to a ViewPager, giving every fragment the same order id as its
 * "id" argument, with page titles cycled from the title list.
 */
package com.dorvevex.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class OrderStatusTwoAdapter extends FragmentPagerAdapter {
    private Context mContext;
    private List<Fragment> mList;
    private List<String> mTitle;
    private int order_id;


    public OrderStatusTwoAdapter(Context context, FragmentManager fm, List<Fragment> list, List<String> title,int id) {
        super(fm);
        this.mContext = context;
        this.mList = list;
        this.mTitle = title;
        this.order_id = id;

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = mList.get(position);
        Bundle bundle = new Bundle();
        // Every page receives the constructor's id, so all tabs show data for one order.
        bundle.putInt("id", order_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Wraps titles by modulo: with 2 titles, page 3 shows title 1.
        return mTitle.get(position % mTitle.size());
    }

}
