/*
 * Shows the user's earlier feedback in a pull-to-refresh grid and sends new feedback. init hands
 * the shared feedbacks list to the adapter, then loads it once at start and again on each pull
 * from the top. Tapping send checks the text fields, fills the shared map and posts it; a
 * successful post reloads the list and clears both inputs. Loaded data reaches the adapter through
 * a handler message with what 0. Every load stops the refresh indicator, whether it succeeds or
 * fails.
 */
package com.dorvevex.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dorvevex.R;
import com.dorvevex.adapter.FeedbackAdapter2;
import com.dorvevex.bean.FeedbackParam;
import com.dorvevex.bean.OtherResultParam;
import com.dorvevex.http.CusTransformer;
import com.dorvevex.http.HttpManager;
import com.dorvevex.http.ObserverResultInfo;
import com.dorvevex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//意见反馈
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.grid_list)
    private PullToRefreshGridView grid_list;
    @ViewInject(R.id.tv_send)
    private TextView tv_send;
    @ViewInject(R.id.ed_contact)
    private EditText ed_contact;
    @ViewInject(R.id.edit_content)
    private EditText edit_content;
    @ViewInject(R.id.lin_view)
    private LinearLayout lin_view;
    /**
     * Owned by the activity and passed by reference to the adapter, so getFeedbackList refills
     * this same list in place and the adapter sees the change after notifyDataSetChanged.
     */
    private List<FeedbackParam.DataBean> feedbacks = new ArrayList<>();
    private FeedbackAdapter2 feedbackAdapter;
    /**
     * Request body reused across sends; onClick clears it first so a contact from an earlier send
     * is not carried over when the contact field is now blank.
     */
    private Map<String, Object> map = new HashMap<>();
    /**
     * Created with no Looper argument while the activity is built on the main thread, so the
     * adapter refresh runs on the UI thread; messages other than what 0 are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                feedbackAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_feedback);
        setTitle("用户反馈");
        // Injection runs after the layout is added so the annotated fields resolve to views; init
        // uses them and would fail if called earlier.
        x.view().inject(this);
        init();
    }

    private void init() {
        // Only pull-from-start is enabled, so a pull always reloads the whole list and there is no
        // paging from the bottom.
        grid_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        feedbackAdapter = new FeedbackAdapter2(this, feedbacks);
        grid_list.setAdapter(feedbackAdapter);
        getFeedbackList();
        grid_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                getFeedbackList();
            }
        });
        tv_send.setOnClickListener(this);
    }

    //添加反馈
    private void addFeedback(Map<String, Object> map) {
        // A null result is ignored silently, a result marked unsuccessful shows the server
        // message, and only a successful one reloads and clears the form.
        HttpManager.getInstance().addFeedback(map).compose(new CusTransformer<OtherResultParam>()).subscribe(new ObserverResultInfo<OtherResultParam>(this) {

            @Override
            protected void onHandleSuccess(OtherResultParam otherResultParam) {
                if (otherResultParam != null) {
                    if (otherResultParam.isSuccess()) {
                        ToastUtils.show("反馈成功");
                        // Reloading here makes the new entry appear in the grid without a manual
                        // pull.
                        getFeedbackList();
                        ed_contact.setText("");
                        edit_content.setText("");
                    } else {
                        ToastUtils.show(otherResultParam.getMsg());
                    }
                }
            }

            @Override
            protected void onHandleFail(String msg) {
                ToastUtils.show(msg);
            }
        });
    }

    //获取反馈列表
    private void getFeedbackList() {
        HttpManager.getInstance().getFeedbackList().compose(new CusTransformer<FeedbackParam>()).subscribe(new ObserverResultInfo<FeedbackParam>(FeedbackActivity.this) {

            @Override
            protected void onHandleSuccess(FeedbackParam feedbackParam) {
                if (feedbackParam != null) {
                    if (feedbackParam.isSuccess()) {
                        List<FeedbackParam.DataBean> data = feedbackParam.getData();
                        if (data != null) {
                            // The list is cleared only when data is non-null, so a successful
                            // reply with null data leaves the previous entries on screen.
                            feedbacks.clear();
                            for (FeedbackParam.DataBean dataBean : data) {
                                feedbacks.add(dataBean);
                            }
                            mHandler.sendEmptyMessage(0);
                        }
                    } else {
                        ToastUtils.show(feedbackParam.getMsg());
                    }
                }
                // Reached for null, failed and successful replies alike, so the pull indicator
                // always stops after a load.
                grid_list.onRefreshComplete();
            }

            @Override
            protected void onHandleFail(String msg) {
                ToastUtils.show(msg);
                grid_list.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                hideKeyboard();
                map.clear();
                String contact = ed_contact.getText().toString();
                String content = edit_content.getText().toString();
                // Content is required, but contact is optional and its key is left out of the map
                // when empty; the title is always the same fixed text.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show("请填写反馈内容");
                    return;
                } else {
                    if (!TextUtils.isEmpty(contact)){
                        map.put("contact", contact);
                    }
                    map.put("title", "我是反馈标题");
                    map.put("content", content);
                    addFeedback(map);
                }
                break;
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The decor view's window token is used, so the keyboard is hidden whichever of the two
        // fields has focus.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }
}
