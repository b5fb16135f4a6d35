/*
 * Feeds a ListView with a mixed list of user feedback entries and support replies, telling them
 * apart by runtime class: FeedbackParam.DataBean items get the right-aligned user layout and
 * RepliesBean items the left-aligned reply layout. getView first asks getItemViewType for the
 * type. It then either inflates a fresh row through showRight or showLeft and stores that row's
 * holder as a keyed tag, or pulls the holder back from a recycled row. Finally it copies the
 * item's content text into the holder. Both row builders size the bubble from the width read once
 * in the constructor.
 */
package com.dorvevex.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevex.R;
import com.dorvevex.bean.FeedbackParam;
import com.dorvevex.bean.RepliesBean;
import com.dorvevex.utils.SizeUtils;

import java.util.List;

public class FeedbackAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Holds both item kinds as Object and keeps the caller's list reference, so changes made to
     * that list need notifyDataSetChanged before the ListView shows them.
     */
    private List<Object> mList;
    /**
     * These values double as view-type ids, so they must stay in the range 0 to getViewTypeCount()
     * minus one.
     */
    private final static int TYPE_USER = 0;
    private final static int TYPE_SERVICE = 1;
    /**
     * Read once at construction; every bubble is width/2 pixels wide, so a value of 1080 gives
     * 540.
     */
    int width = 0;

    public FeedbackAdapter(Context context, List<Object> dataBeans) {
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
        // ListView only hands getView a convertView that was built for the same type, which is
        // what lets getView cast the tagged holder without checking it.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item's class. Any other class, or a null entry, falls through to
        // BaseAdapter's default of 0, which is the same value as TYPE_USER.
        if (mList.get(position) instanceof FeedbackParam.DataBean){
            return TYPE_USER;
        }else if (mList.get(position) instanceof RepliesBean){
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

        // A fresh row gets its holder stored under a type-specific resource id, since setTag(int,
        // Object) needs an id key; the two keys keep the two holder classes apart.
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
            // A recycled row of this type already carries the matching holder under that type's
            // tag key.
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

        switch (type) {
            case TYPE_USER:
                FeedbackParam.DataBean feedback=(FeedbackParam.DataBean)itemData;
                // A null list entry reaches this point as TYPE_USER, and the check then leaves the
                // text untouched.
                if (feedback!=null){
                    userHolder.tv_content.setText(feedback.getContent());
                }

                break;
            case TYPE_SERVICE:
                RepliesBean reply=(RepliesBean)itemData;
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

    // 左侧View（客服回复）
    private View showLeft(ReplyHolder holder) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_feedback_list, null);
        holder.lin_root=view.findViewById(R.id.lin_root);
        holder.lin_content=view.findViewById(R.id.lin_content);
        holder.tv_content=view.findViewById(R.id.tv_content);

        // Inflating with a null parent drops the root's XML layout params, so the bubble is sized
        // here: half the width, height wrapping the content, 10 px margins, and left gravity,
        // which takes effect when lin_content's parent is a LinearLayout.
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

        // Same sizing as showLeft, but with right gravity so the user's own messages sit on the
        // opposite side from replies.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width/2, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT;
        lp.setMargins(10,10,10,10);
        holder.lin_content.setLayoutParams(lp);
        return view;
    }


}
