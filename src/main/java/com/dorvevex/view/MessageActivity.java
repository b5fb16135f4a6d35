/*
 * Message center that lists notifications in a pull-to-refresh RecyclerView with offset paging.
 * Pulling down clears the list and reloads from offset 0, while pulling up requests from the
 * current list size and appends the results. Results land in messageList, which is shared with
 * MessageAdapter, and the empty-state label is shown when that list ends up empty.
 */
package com.dorvevex.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dorvevex.R;
import com.dorvevex.adapter.MessageAdapter;
import com.dorvevex.bean.MessageResultParam;
import com.dorvevex.custom.PullToRefreshRecyclerView;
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

public class MessageActivity extends BaseActivity {

    @ViewInject(R.id.pull_recycler_view)
    private PullToRefreshRecyclerView pull_recycler_view;
    @ViewInject(R.id.tv_no_msg)
    private TextView tv_no_msg;

    private RecyclerView recyclerView;
    /**
     * The same list instance is handed to MessageAdapter, so it must be changed in place and
     * followed by a notify, not replaced.
     */
    private List<MessageResultParam.DataBean> messageList = new ArrayList<>();
    private MessageAdapter messageAdapter;

    /**
     * One request map is reused for every call; only pageOffset is written, and each call
     * overwrites the previous value.
     */
    private Map<String,Object> map = new HashMap<String, Object>();

    /**
     * Message 0 notifies the adapter after getMsgList has appended new items.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0){
                messageAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_message);
        this.setTitle("消息中心");
        x.view().inject(this);

        init();
    }

    private void init(){
        // BOTH enables pull-down refresh and pull-up loading, which the listener below maps to
        // getMsgList.
        pull_recycler_view.setMode(PullToRefreshBase.Mode.BOTH);
        recyclerView = pull_recycler_view.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        messageAdapter = new MessageAdapter(this, messageList);
        recyclerView.setAdapter(messageAdapter);

        pull_recycler_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // 下拉刷新
                getMsgList(map, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // 上拉加载
                getMsgList(map, true);
            }
        });

        // The first load behaves like a pull-down: it clears the list and starts at offset 0.
        getMsgList(map, false);
    }

    /**
     * 获取通知消息
     */
    private void getMsgList(Map<String,Object> map, boolean isLoad){

        // The offset equals the number of items already shown: with 20 messages loaded, a pull-up
        // sends pageOffset 20, while a refresh clears the list first and sends 0.
        int offset = 0;
        if (isLoad){
            if (messageList != null && messageList.size() > 0){
                offset = messageList.size();
            }
        }else {
            // Clearing before the request empties the screen at once, and notifying now keeps the
            // adapter in step with the emptied list.
            messageList.clear();
            messageAdapter.notifyDataSetChanged();
        }

        map.put("pageOffset", offset);

        HttpManager.getInstance().getMessageList(map).compose(new CusTransformer<MessageResultParam>()).subscribe(new ObserverResultInfo<MessageResultParam>(MessageActivity.this) {

            @Override
            protected void onHandleSuccess(MessageResultParam resultParam) {

                if (resultParam != null){
                    if (resultParam.isSuccess()){

                        List<MessageResultParam.DataBean> list = resultParam.getData();
                        if (list != null){

                            // An empty page ends paging. The spinner is stopped here because the
                            // early return skips the completion call at the end, and the empty
                            // label appears only if nothing was loaded before.
                            if (list.size() <= 0){
                                pull_recycler_view.onRefreshComplete();
                                ToastUtils.show("没有更多数据");
                                if (messageList.size() <= 0) tv_no_msg.setVisibility(View.VISIBLE);
                                return;
                            }

                            for (MessageResultParam.DataBean msg : list){
                                messageList.add(msg);
                            }

                            mHandler.sendEmptyMessage(0);
                        }else {
                            // A null list shows a toast and falls through to the common label
                            // update and completion below.
                            ToastUtils.show("暂无数据");
                        }

                    }else {
                        ToastUtils.show(resultParam.getMsg());
                    }
                }

                // This runs on every success path except the empty page, so the label tracks
                // whether any messages are loaded.
                if (messageList.size() <= 0){
                    tv_no_msg.setVisibility(View.VISIBLE);
                }else {
                    tv_no_msg.setVisibility(View.GONE);
                }

                pull_recycler_view.onRefreshComplete();
            }

            @Override
            protected void onHandleFail(String msg) {
                // On failure the list is left as it is (a refresh has already cleared it), and the
                // label is not updated here.
                ToastUtils.show(msg);
                pull_recycler_view.onRefreshComplete();
            }
        });

    }

}
