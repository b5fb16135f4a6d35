/*
 * Builds the order screen as tabs over a ViewPager, with one page per order status. init, run from
 * onViewCreated, pads the app bar for the status bar on KitKat and later. It then fills titles and
 * pages in one loop and hands both to OrderStatusAdapter, and the TabLayout is linked to the
 * pager. onCreate publishes the instance through the static getInstance field.
 */
package com.dorvevex.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorvevex.R;
import com.dorvevex.adapter.OrderStatusAdapter;
import com.dorvevex.custom.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 订单页面
 */
@ContentView(R.layout.fragment_order)
public class OrderFragment extends Fragment {


    @ViewInject(R.id.coordinator_layout)
    private CoordinatorLayout coordinator_layout;
    @ViewInject(R.id.appbar)
    private AppBarLayout appBarLayout;
    @ViewInject(R.id.tab)
    private TabLayout tab;
    @ViewInject(R.id.v_pager)
    private ViewPager viewPager;
    @ViewInject(R.id.lin_tab)
    private LinearLayout lin_tab;

    private List<Fragment> fragments = new ArrayList<>();
    private OrderStatusAdapter adapter;
    /**
     * Tab order and titles; each entry gets its own OrderListFragment at the same index.
     */
    private String []status = new String[]{"全部","预约中","已派单","服务中","已完成","已取消"};
    private List<String> titles = new ArrayList<>();

    /**
     * Set to the newest instance in onCreate; no code here resets it.
     */
    public static OrderFragment getInstance;

    public OrderFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getInstance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init(){
        int height = StatusBarCompat.getStatusBarHeight(getActivity());
        // The app bar grows by the status-bar height and lin_tab is padded by it, so the tabs sit
        // below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT,
                    height+appBarLayout.getLayoutParams().height);
            appBarLayout.setLayoutParams(layoutParams);
            lin_tab.setPadding(0,height,0,0);
        }
        // Scrollable mode lets all six titles keep their width instead of being squeezed.
        tab.setTabMode(TabLayout.MODE_SCROLLABLE);
        // These lists are fields that outlive a destroyed view, so they are emptied before
        // refilling; otherwise a recreated view would show every tab twice.
        titles.clear();
        fragments.clear();
        for(String s:status){
            titles.add(s);
            OrderListFragment orderListFragment = new OrderListFragment();
            fragments.add(orderListFragment);
        }
        // The pages belong to this fragment, through its child fragment manager.
        adapter = new OrderStatusAdapter(getActivity(),getChildFragmentManager(),fragments,titles);
        viewPager.setAdapter(adapter);
        tab.setupWithViewPager(viewPager);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
