/*
 * Binds message entries to RecyclerView rows showing a title, a formatted date and expandable body
 * text. onCreateViewHolder inflates the single row layout. The ViewHolder looks up its views once
 * and wires the row click to the optional OnRecyclerListener. onBindViewHolder fills those views
 * from the entry at the bound position.
 */
package com.dorvevex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevex.R;
import com.dorvevex.bean.MessageResultParam;
import com.dorvevex.custom.CusExpandableTextView;
import com.dorvevex.listener.OnRecyclerListener;
import com.dorvevex.utils.DateUtils;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {
    private Context mContext;
    private List<MessageResultParam.DataBean> mList;
    /**
     * One array is shared by every bind and handed to the expandable view along with the position,
     * so any collapsed state it records is keyed by item position rather than by a recycled
     * holder.
     */
    private SparseBooleanArray mConvertTextCollapsedStatus = new SparseBooleanArray();
    private OnRecyclerListener onRecyclerListener;

    public MessageAdapter(Context context, List<MessageResultParam.DataBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Can be set at any time, because the click handler reads this field when the click happens
     * rather than when the row was built.
     */
    public void setOnRecyclerListener(OnRecyclerListener onRecyclerListener) {
        this.onRecyclerListener = onRecyclerListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_message_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.expand_text_view.setText(mList.get(position).getContent(),
                mConvertTextCollapsedStatus, position);
        holder.tv_alert.setText(mList.get(position).getTitle());
        holder.tv_date.setText(DateUtils.date5(mList.get(position).getCreate_time()));
        // Each bind resets expandable_text to one line with a trailing ellipsis, so a recycled
        // holder does not keep another item's line settings.
        holder.expandable_text.setLines(1);
        holder.expandable_text.setEllipsize(TextUtils.TruncateAt.END);

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_alert, tv_date, expandable_text;
        CusExpandableTextView expand_text_view;
        LinearLayout lin_content;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_alert = itemView.findViewById(R.id.tv_alert);
            tv_date = itemView.findViewById(R.id.tv_date);
            expandable_text = itemView.findViewById(R.id.expandable_text);
            expand_text_view = itemView.findViewById(R.id.expand_text_view);
            lin_content=itemView.findViewById(R.id.lin_content);
            lin_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onRecyclerListener != null) {
                        // getAdapterPosition is read at click time so it follows moves. It can be
                        // RecyclerView.NO_POSITION (-1) while the item is being removed, and that
                        // value is passed on unchanged.
                        onRecyclerListener.onItemClick(getAdapterPosition());
                    }
                }
            });

        }
    }
}
