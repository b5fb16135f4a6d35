/*
 * Hosts two tabs for one order, a status page and an info page, in a ViewPager linked to a
 * TabLayout. onCreate makes the status bar translucent and, from KitKat on, adds the status-bar
 * height to the app bar and as top padding to the tab and back rows so they sit below it. It then
 * reads the order id and gives it to OrderStatusTwoAdapter with the fragments and titles. Both
 * lists are built in the same order, so page i shows fragments[i] under titles[i].
 */
package com.dorvevex.view;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvevex.R;
import com.dorvevex.adapter.OrderStatusTwoAdapter;
import com.dorvevex.custom.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderInfoActivity extends FragmentActivity {

    @ViewInject(R.id.lin_back)
    private LinearLayout lin_back;
    @ViewInject(R.id.tab)
    private TabLayout tab;
    @ViewInject(R.id.appbar)
    private AppBarLayout appBarLayout;
    @ViewInject(R.id.lin_tab)
    private LinearLayout lin_tab;
    @ViewInject(R.id.v_pager)
    private ViewPager v_pager;

    private OrderStatusTwoAdapter stateAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private String[] status = {"订单状态", "订单信息"};
    private int id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);
        StatusBarCompat.translucentStatusBar(this);
        x.view().inject(this);
        int status_height = StatusBarCompat.getStatusBarHeight(this);
        // Translucent status bars exist from KitKat on, so earlier versions keep the layout as
        // inflated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The new height is the app bar's layout height plus the status bar; for example, 48 +
            // 24 gives 72 px.
            CoordinatorLayout.LayoutParams appBarLayoutLayoutParams = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, appBarLayout.getLayoutParams().height + status_height);
            appBarLayout.setLayoutParams(appBarLayoutLayoutParams);
            lin_tab.setPadding(0, status_height, 0, 0);
            lin_back.setPadding(0, status_height, 0, 0);
        }
        // Defaults to 0 when the launching intent has no id.
        id = getIntent().getIntExtra("id", 0);
        init();
    }

    private void init() {
        for (String str : status) {
            titles.add(str);
        }
        OrderStatusFragment statusFragment = new OrderStatusFragment();
        OrderInfoFragment infoFragment = new OrderInfoFragment();
        fragments.add(statusFragment);
        fragments.add(infoFragment);

        // The id goes to the adapter, not to the fragments, which are created here without
        // arguments.
        stateAdapter = new OrderStatusTwoAdapter(this, getSupportFragmentManager(), fragments, titles, id);
        v_pager.setAdapter(stateAdapter);
        // setupWithViewPager builds the tabs from the adapter's pages and their titles.
        tab.setupWithViewPager(v_pager);

        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
