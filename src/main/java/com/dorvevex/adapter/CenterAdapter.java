/*
 * RecyclerView adapter for a menu list of CenterListInfo rows, each with a title and an icon
 * resource. Two rows show extra text: position 1 shows money and position 5 shows servicePhone.
 * setMoney and setServicePhone store the value and redraw only that row through notifyItemChanged.
 * The positions are fixed numbers, so the order of the list decides which entries get these
 * values. Row taps go by adapter position to an optional OnRecyclerListener.
 */
package com.dorvevex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevex.R;
import com.dorvevex.bean.CenterListInfo;
import com.dorvevex.listener.OnRecyclerListener;

import java.util.List;

public class CenterAdapter extends RecyclerView.Adapter<CenterAdapter.ViewHolder> {
    private List<CenterListInfo> mList;
    private Context mContext;
    /**
     * Null until setMoney is called; row 1 binds whatever value is here.
     */
    private String money;
    private String servicePhone = "";
    private OnRecyclerListener onRecyclerListener;

    public CenterAdapter(Context mContext, List<CenterListInfo> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    /**
     * Only row 5 is rebound, because it is the only row that shows servicePhone.
     */
    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
        notifyItemChanged(5);
    }

    /**
     * Only row 1 is rebound, because it is the only row that shows money.
     */
    public void setMoney(String money) {
        this.money = money;
        notifyItemChanged(1);
    }

    public void setOnRecyclerListener(OnRecyclerListener onRecyclerListener) {
        this.onRecyclerListener = onRecyclerListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_center_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tv_title.setText(mList.get(position).getTitle());
        // getImg supplies a drawable resource id, not a URL.
        holder.img_title.setImageResource(mList.get(position).getImg());

        //钱包余额显示
        if (position == 1) {
            holder.tv_other.setText(money);
        } else if (position == 5){
            holder.tv_other.setText(servicePhone);
        } else {
            // Other rows are cleared because a recycled holder may still show the money or phone
            // text from row 1 or 5.
            holder.tv_other.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_other;
        ImageView img_title;

        LinearLayout lin_content;

        public ViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_other = view.findViewById(R.id.tv_other);
            img_title = view.findViewById(R.id.img_title);

            lin_content = view.findViewById(R.id.lin_content);
            // Set once per holder; the index sent to the listener is read at click time.
            lin_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRecyclerListener != null) {
                        onRecyclerListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
