/*
 * Feeds a ListView with one list of FeedbackParam.DataBean entries and splits it into two row
 * styles by the entry's replier field. An empty replier marks the user's own message, shown
 * right-aligned. A replier containing 管理员 (administrator) marks an admin reply, shown
 * left-aligned. getView resolves the type, builds a row with showRight or showLeft and tags its
 * holder, or reads the holder back from a recycled row, and then sets the entry's content. Bubble
 * width is half of the measure read in the constructor.
 */
package com.dorvevex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevex.R;
import com.dorvevex.bean.FeedbackParam;
import com.dorvevex.utils.SizeUtils;

import java.util.List;

public class FeedbackAdapter2 extends BaseAdapter {
    private Context mContext;
    /**
     * Keeps the caller's list reference; both row kinds come from this one bean class.
     */
    private List<FeedbackParam.DataBean> mList;
    /**
     * These values double as view-type ids and must stay below getViewTypeCount(), which returns
     * 2.
     */
    private final static int TYPE_USER = 0;
    private final static int TYPE_SERVICE = 1;
    /**
     * Read once at construction; a value of 1080 makes every bubble 540 pixels wide.
     */
    int width = 0;

    public FeedbackAdapter2(Context context, List<FeedbackParam.DataBean> dataBeans) {
        this.mContext = context;
        this.mList = dataBeans;
        width = SizeUtils.getWidth_Height(context, true);

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView only recycles a row into a position of the same type, so the holder cast in
        // getView matches the row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // TextUtils.isEmpty treats null and "" alike, so either one marks a user entry. A
        // non-empty replier without 管理员, for example another name, falls to BaseAdapter's default
        // of 0 and is drawn as a user row.
        if (TextUtils.isEmpty(mList.get(position).getReplier())){
            return TYPE_USER;
        }else if (mList.get(position).getReplier().contains("管理员")){
            return TYPE_SERVICE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        UserHolder userHolder = null;
        ReplyHolder replyHolder = null;
        // Type of the current view
        int type = getItemViewType(position);

        // A new row gets its holder under a type-specific id key, which setTag(int, Object)
        // requires; the separate keys keep the two holder classes apart.
        if (convertView == null) {
            switch (type) {
                case TYPE_USER:
                    userHolder = new UserHolder();
                    view = showRight(userHolder);
                    view.setTag(R.id.Tag_Book, userHolder);
                    break;
                case TYPE_SERVICE:
                    replyHolder = new ReplyHolder();
                    view = showLeft(replyHolder);
                    view.setTag(R.id.Tag_APP, replyHolder);
                    break;
            }
        } else {
            // A recycled row already holds the holder for its type under that type's key.
            switch (type) {
                case TYPE_USER:
                    userHolder = (UserHolder) convertView.getTag(R.id.Tag_Book);
                    break;
                case TYPE_SERVICE:
                    replyHolder = (ReplyHolder) convertView.getTag(R.id.Tag_APP);
                    break;
            }
        }

        Object itemData = mList.get(position);

        // Both cases cast to the same bean class; only the holder, and therefore the layout,
        // differs.
        switch (type) {
            case TYPE_USER:
                FeedbackParam.DataBean feedback=(FeedbackParam.DataBean)itemData;
                if (feedback!=null){
                    userHolder.tv_content.setText(feedback.getContent());
                }

                break;
            case TYPE_SERVICE:
                FeedbackParam.DataBean reply=(FeedbackParam.DataBean)itemData;
                if (reply!=null){
                    replyHolder.tv_content.setText(reply.getContent());
                }
                break;
        }
        return view;
    }

    private final class UserHolder {
        private TextView tv_content;
        private LinearLayout lin_content;
        private LinearLayout lin_root;

    }

    private final class ReplyHolder {
        private TextView tv_content;
        private LinearLayout lin_content;
        private LinearLayout lin_root;

    }

    // 左侧View（管理员回复）
    private View showLeft(ReplyHolder holder) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_feedback_list, null);
        holder.lin_root=view.findViewById(R.id.lin_root);
        holder.lin_content=view.findViewById(R.id.lin_content);
        holder.tv_content=view.findViewById(R.id.tv_content);

        // Inflating with a null parent discards the root's XML layout params, so size is set here:
        // half the width, wrapped height, 10 px margins, and left gravity, honoured when
        // lin_content's parent is a LinearLayout.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width/2, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(10,10,10,10);
        lp.gravity = Gravity.LEFT;
        holder.lin_content.setLayoutParams(lp);
        return view;
    }


    // 右侧View（自己）
    private View showRight(UserHolder holder) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_feedback_list_user, null);
        holder.lin_root=view.findViewById(R.id.lin_root);
        holder.lin_content=view.findViewById(R.id.lin_content);
        holder.tv_content=view.findViewById(R.id.tv_content);

        // Mirrors showLeft but uses right gravity, so the user's messages line up on the other
        // side.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width/2, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT;
        lp.setMargins(10,10,10,10);
        holder.lin_content.setLayoutParams(lp);
        return view;
    }


}
