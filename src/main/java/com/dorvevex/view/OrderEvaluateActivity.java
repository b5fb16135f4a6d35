/*
 * Lets the user score a finished order and submit a text review. init reads the order id and sets
 * up a rating bar that starts at 5, is kept at 1 or more, and keeps a caption in step with the
 * score. Tapping tv_post checks the text, fills the request map and passes it to postComments,
 * which sends it through HttpManager. On success it sets OrderListFragment.isJump when that
 * fragment's instance exists, then closes the screen.
 */
package com.dorvevex.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorvevex.R;
import com.dorvevex.bean.ResultParam;
import com.dorvevex.fragment.OrderListFragment;
import com.dorvevex.http.CusTransformer;
import com.dorvevex.http.HttpManager;
import com.dorvevex.http.ObserverResultInfo;
import com.dorvevex.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderEvaluateActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ratingBar)
    private RatingBar ratingBar;
    @ViewInject(R.id.tv_rating)
    private TextView tv_rating;
    @ViewInject(R.id.edit_content)
    private EditText edit_content;
    @ViewInject(R.id.tv_post)
    private TextView tv_post;

    /**
     * Request body reused for every submit; it is cleared first so keys from an earlier attempt do
     * not remain.
     */
    private Map<String, Object> param = new HashMap<>();
    private int id = 0;
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_order_evaluate);
        setTitle("订单评价");
        x.view().inject(this);
        init();
    }

    private void init() {
        // The same "id" extra that OrderDetailActivity sends; it becomes 0 when missing.
        id = getIntent().getIntExtra("id", 0);
        index = getIntent().getIntExtra("index", -1);

        ratingBar.setRating(5.0f);
        // Called directly because the rating is set before the listener is attached, so no change
        // event updates the caption.
        setRating(ratingBar.getRating());
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Scores below 1, for example 0 or 0.5, are raised back to 1 so a review always
                // has at least one star.
                if (rating < 1.0f) {
                    ratingBar.setRating(1.0f);
                } else {
                    ratingBar.setRating(rating);
                }
                setRating(rating);
            }
        });

        tv_post.setOnClickListener(this);
    }

    /**
     * 显示评分
     *
     * @param rating
     */
    private void setRating(float rating) {
        // Maps the score to a caption. Exactly 1 gives "非常差". Above 1 and below 3 (for example
        // 2.5) gives "一般". From 3 up to below 5 gives "很好". 5 or more gives "非常好". Values under 1
        // match no branch and leave the text unchanged.
        if (rating == 1) {
            tv_rating.setText("非常差");
        } else if (rating > 1 && rating < 3) {
            tv_rating.setText("一般");
        } else if (rating >= 3 && rating < 5) {
            tv_rating.setText("很好");
        } else if (rating >= 5) {
            tv_rating.setText("非常好");
        }
    }

    /**
     * 评价
     *
     * @param param
     */
    private void postComments(Map<String, Object> param) {
        HttpManager.getInstance().orderComments(param)
                .compose(new CusTransformer<ResultParam>())
                .subscribe(new ObserverResultInfo<ResultParam>(this) {
                    @Override
                    protected void onHandleSuccess(ResultParam bean) {
                        // Both server results close the screen, but only success flags the order
                        // list. A null bean or a failed call keeps the screen open.
                        if (bean != null) {
                            if (bean.isSuccess()) {
                                ToastUtils.show("评价成功");
                                if (OrderListFragment.getInstance != null) {
                                    OrderListFragment.isJump = true;
                                }
                                finish();
                            } else {
                                ToastUtils.show(bean.getMsg());
                                finish();
                            }
                        }
                    }

                    @Override
                    protected void onHandleFail(String msg) {
                        ToastUtils.show(msg);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_post:
                param.clear();
                String content = edit_content.getText().toString().trim();
                // Blank or whitespace-only text stops the submit before any request is built.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show("请填写评价内容");
                    return;
                }
                param.put("id", id);
                param.put("content", content);
                // The cast truncates fractional stars; for example, 3.5 is sent as vote 3.
                param.put("vote", (int) ratingBar.getRating());
                postComments(param);
                break;
        }
    }
}
