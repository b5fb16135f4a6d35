/*
 * Lets the user pick a car model or body colour from lists carried in a CarBaseInfoParam.DataBean,
 * passed as the "car" extra, and returns the pick. The "car_type" extra chooses the list. "color"
 * shows getCarColor and returns the item under "car_color"; any other non-empty value shows
 * getCarType and returns it under "car_type". If either extra is null or empty, init never runs,
 * leaving no title, no adapter and an empty list.
 */
package com.dorvevex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.dorvevex.R;
import com.dorvevex.adapter.CarInfoAdapter;
import com.dorvevex.bean.CarBaseInfoParam;
import com.dorvevex.bean.CarInfo;
import com.dorvevex.listener.OnRecyclerListener;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择车型或车身颜色
 */

public class SelectListActivity extends BaseActivity {

    @ViewInject(R.id.recycler_view)
    private RecyclerView recycler_view;

    private CarBaseInfoParam.DataBean dataBean;
    private CarInfoAdapter carInfoAdapter;
    private List<CarInfo> carInfos;
    /**
     * Overwritten in onCreate by getStringExtra, which can yield null; the onCreate guard keeps
     * init from running on null or empty.
     */
    private String listType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_select_list);
        x.view().inject(this);
        dataBean = (CarBaseInfoParam.DataBean) getIntent().getSerializableExtra("car");
        listType = getIntent().getStringExtra("car_type");
        if (dataBean != null && !TextUtils.isEmpty(listType)) {
            init();
        }
    }

    private void init() {
        // The match is exact and case-sensitive; "Color" would fall through to the car type list.
        if (listType.equals("color")) {
            setTitle("车身颜色");
            carInfos = dataBean.getCarColor();
        } else {
            setTitle("车型");
            carInfos = dataBean.getCarType();
        }

        recycler_view.setLayoutManager(new LinearLayoutManager(SelectListActivity.this));
        carInfoAdapter = new CarInfoAdapter(this, carInfos);
        recycler_view.setAdapter(carInfoAdapter);
        carInfoAdapter.setOnRecyclerListener(new OnRecyclerListener() {
            @Override
            public void onItemMultiListener(int pos, boolean isShow) {

            }

            @Override
            public void onItemClick(int pos) {
                Intent mIntent = new Intent();
                Bundle bundle = new Bundle();
                if (listType.equals("color")) {
                    // pos indexes carInfos, the same list given to the adapter. The two result
                    // keys differ, so the caller can tell a colour pick from a model pick.
                    bundle.putSerializable("car_color", carInfos.get(pos));
                    mIntent.putExtras(bundle);
                } else {
                    bundle.putSerializable("car_type", carInfos.get(pos));
                    mIntent.putExtras(bundle);
                }
                setResult(Activity.RESULT_OK, mIntent);
                finish();
            }
        });

    }
}
