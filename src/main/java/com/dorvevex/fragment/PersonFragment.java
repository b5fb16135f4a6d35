/*
 * Builds the personal-center screen: a header with the cached user's name, avatar, gender icon and
 * phone, and a menu list of eight rows built from two parallel arrays. A menu tap opens an
 * activity, dials the service number or shows the exit dialog, depending on its position. Two
 * requests feed values the adapter shows: getPhone runs once from init and stores the service
 * number, while getBalance runs on every resume and writes the balance into MyApp.userData before
 * updating the adapter. onResume also redraws the header from MyApp.userData, so the header shows
 * whatever that object holds at each resume.
 */
package com.dorvevex.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.dorvevex.MyApp;
import com.dorvevex.R;
import com.dorvevex.adapter.CenterAdapter;
import com.dorvevex.bean.BalanceParam;
import com.dorvevex.bean.CenterListInfo;
import com.dorvevex.bean.OtherResultParam;
import com.dorvevex.custom.CustomDialog;
import com.dorvevex.custom.StatusBarCompat;
import com.dorvevex.http.CusTransformer;
import com.dorvevex.http.HttpManager;
import com.dorvevex.http.ObserverResultInfo;
import com.dorvevex.listener.OnRecyclerListener;
import com.dorvevex.utils.ImageLoadUtils;
import com.dorvevex.utils.NumberUtils;
import com.dorvevex.utils.SizeUtils;
import com.dorvevex.utils.ToastUtils;
import com.dorvevex.view.AgreementActivity;
import com.dorvevex.view.CouponActivity;
import com.dorvevex.view.DialogActivity;
import com.dorvevex.view.FeedbackActivity;
import com.dorvevex.view.HelpActivity;
import com.dorvevex.view.MoneyActivity;
import com.dorvevex.view.MyIDActivity;
import com.dorvevex.view.MyInfoActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_person)
public class PersonFragment extends Fragment implements View.OnClickListener {
    @ViewInject(R.id.center_rv) //列表
    private RecyclerView recyclerView;
    @ViewInject(R.id.img_head) //头像
    private SelectableRoundedImageView img_head;
    @ViewInject(R.id.lin_info) //个人信息
    private LinearLayout lin_info;
    @ViewInject(R.id.lin_share) //分享
    private LinearLayout lin_share;
    @ViewInject(R.id.tv_name) //姓名
    private TextView tv_name;
    @ViewInject(R.id.img_sex) //性别
    private ImageView img_sex;
    /**
     * Bound to the tv_address view, but onResume fills it with the user's phone.
     */
    @ViewInject(R.id.tv_address) //电话
    private TextView tv_phone;

    private CenterAdapter centerAdapter;
    /**
     * Stays empty until getPhone succeeds, so a tap on position 5 before then dials "tel:" with no
     * number.
     */
    private String service_phone = "";

    //数据
    private String[] names = {"优惠券", "我的钱包", "帮助中心", "用户协议", "我的反馈", "联系方式", "我的二维码", "退出登录"};
    /**
     * Parallel to names: entry i of both arrays makes one menu row. The loop in init bounds on
     * names.length and indexes imgs, so both arrays need the same length. Row positions here are
     * the positions onItemClick switches on.
     */
    private int[] imgs = {R.drawable.center_coupon, R.drawable.center_money,
            R.drawable.center_help, R.drawable.center_agreement, R.drawable.center_feedback,
            R.drawable.center_contact, R.drawable.center_id, R.drawable.center_quit};
    private List<CenterListInfo> centerListInfos = new ArrayList<>();

    /**
     * Static reference to the instance whose view was created most recently.
     */
    public static PersonFragment getInstance;
    /**
     * Screen value read in onViewCreated before init runs and passed to the exit dialog.
     */
    int width = 0;

    public PersonFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getInstance = this;
        width = SizeUtils.getWidth_Height(getActivity(), true);
        init();
    }

    //初始化
    private void init() {
        //分享按钮下移，为状态栏留出空间
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Example: a share button 48px high with a 24px status bar gets new params 48 wide and
            // 72 high plus 24px top padding, so its content sits below the status bar. The width
            // comes from the old height. Because fresh FrameLayout params replace the old ones,
            // any margins from the layout are dropped.
            int statusBarHeight = StatusBarCompat.getStatusBarHeight(getActivity());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(lin_share.getLayoutParams().height, lin_share.getLayoutParams().height + statusBarHeight);
            layoutParams.gravity = Gravity.RIGHT;
            lin_share.setLayoutParams(layoutParams);
            lin_share.setPadding(0, statusBarHeight, 0, 0);
        }


        // Cleared first because the list is an instance field; a second init after the view is
        // recreated would otherwise append eight more rows.
        centerListInfos.clear();
        for (int i = 0; i < names.length; i++) {
            CenterListInfo listInfo = new CenterListInfo();
            listInfo.setTitle(names[i]);
            listInfo.setImg(imgs[i]);
            centerListInfos.add(listInfo);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        centerAdapter = new CenterAdapter(getActivity(), centerListInfos);
        recyclerView.setAdapter(centerAdapter);
        centerAdapter.setOnRecyclerListener(new OnRecyclerListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 5) {//联系客服
                    // ACTION_CALL needs the CALL_PHONE permission; an exception from
                    // startActivity, such as a SecurityException when it is missing, is only
                    // printed.
                    try {
                        Intent myIntentDial = new Intent(
                                Intent.ACTION_CALL, Uri.parse("tel:" + service_phone));
                        startActivity(myIntentDial);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (position == 7) {
                    CustomDialog.exit(getActivity(), width).show();
                } else {
                    // Positions 0 to 4 and 6 each set a target activity class here before the
                    // start.
                    Intent intent = new Intent();
                    if (position == 0) {
                        intent.setClass(getActivity(), CouponActivity.class);

                    } else if (position == 1) {//我的钱包
                        intent.setClass(getActivity(), MoneyActivity.class);
                    } else if (position == 2) {//帮助中心
                        intent.setClass(getActivity(), HelpActivity.class);
                    } else if (position == 3) {//用户协议
                        intent.setClass(getActivity(), AgreementActivity.class);
                    } else if (position == 4) {//用户反馈
                        intent.setClass(getActivity(), FeedbackActivity.class);
                    } else if (position == 6) {//我的二维码
                        intent.setClass(getActivity(), MyIDActivity.class);
                    }
                    startActivity(intent);
                }


            }

            @Override
            public void onItemMultiListener(int position, boolean isLong) {

            }
        });
        // The service number is fetched once per view creation, unlike the balance, which is
        // fetched again on every resume.
        getPhone();
        lin_info.setOnClickListener(this);
        lin_share.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The request is asynchronous: the lines below paint the cached values first, and the
        // callback overwrites the money text when the fresh balance arrives.
        getBalance();
        if (MyApp.userData != null) {
            centerAdapter.setMoney(NumberUtils.forTwo(MyApp.userData.getBalance()) + "元");
            // An empty name leaves the text already in tv_name in place.
            if (!TextUtils.isEmpty(MyApp.userData.getName())) {
                tv_name.setText(MyApp.userData.getName());
            }
            updateImageHead(MyApp.userData.getHead());
            // Gender 1 shows the boy icon; any other value, 0 included, shows the girl icon.
            if (MyApp.userData.getGender() == 1) {
                img_sex.setImageResource(R.drawable.boy);
            } else {
                img_sex.setImageResource(R.drawable.girl);
            }
            tv_phone.setText(MyApp.userData.getPhone());
        }
    }

    //更换头像后同步更新
    public void updateImageHead(String url) {
        // onResume calls this with the cached head URL; because it is public, it can also be given
        // a new URL directly.
        ImageLoadUtils.showImg(getActivity(), img_head, url);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lin_info:
                startActivity(new Intent(getActivity(), MyInfoActivity.class));
                break;
            case R.id.lin_share: //分享
                // Opens DialogActivity with the extra isExtension set to 1.
                startActivity(new Intent(getActivity(), DialogActivity.class)
                        .putExtra("isExtension", 1));
                break;
            default:
                break;

        }
    }


    //获取服务电话
    private void getPhone() {
        HttpManager.getInstance().getServicePhone()
                .compose(new CusTransformer<OtherResultParam>())
                .subscribe(new ObserverResultInfo<OtherResultParam>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(OtherResultParam otherResultParam) {
                        if (otherResultParam != null) {
                            // Only a successful response with data replaces service_phone and
                            // hands it to the adapter; otherwise the earlier value, initially
                            // empty, stays.
                            if (otherResultParam.isSuccess()) {
                                if (otherResultParam.getData() != null) {
                                    service_phone = otherResultParam.getData().getService_phone();
                                    centerAdapter.setServicePhone(service_phone);
                                }
                            } else {
                                ToastUtils.show(otherResultParam.getMsg());
                            }

                        }
                    }

                    @Override
                    protected void onHandleFail(String msg) {
                        // A failed request only shows its message; service_phone keeps its earlier
                        // value.
                        ToastUtils.show(msg);
                    }
                });
    }

    //查询余额
    private void getBalance() {
        HttpManager.getInstance().getBalance()
                .compose(new CusTransformer<BalanceParam>())
                .subscribe(new ObserverResultInfo<BalanceParam>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(BalanceParam balanceParam) {
                        if (balanceParam != null) {
                            if (balanceParam.isSuccess()) {
                                if (balanceParam.getData() != null) {
                                    // The balance is written into the shared MyApp.userData before
                                    // display, so other readers of that object see it too; if
                                    // userData is null, the response is discarded.
                                    if (MyApp.userData != null) {
                                        MyApp.userData.setBalance(balanceParam.getData().getBalance());
                                        centerAdapter.setMoney(NumberUtils.forTwo(MyApp.userData.getBalance()) + "元");
                                    }
                                }
                            } else {
                                // A non-success response shows its message and leaves the money
                                // text as onResume painted it.
                                ToastUtils.show(balanceParam.getMsg());
                            }

                        }
                    }

                    @Override
                    protected void onHandleFail(String msg) {

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
