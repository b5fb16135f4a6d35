/*
 * RecyclerView adapter for coupons: each row shows the amount with a 元 suffix, the area name or a
 * whole-area label when none is set, and the expiry date when one is present. A null entry in the
 * list is bound as a blank row rather than skipped, so getItemCount still counts it. Taps on the
 * row frame are reported by adapter position to an optional OnRecyclerListener, which may be set
 * at any time because it is read at click time.
 */
package com.dorvevex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvevex.R;
import com.dorvevex.bean.CouponsParam;
import com.dorvevex.listener.OnRecyclerListener;

import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.ViewHolder> {
    private List<CouponsParam.CouponsBean> mList;
    private Context mContext;
    private OnRecyclerListener onRecyclerListener;

    public void setOnRecyclerListener(OnRecyclerListener onRecyclerListener) {
        this.onRecyclerListener = onRecyclerListener;
    }

    public CouponAdapter(Context mContext, List<CouponsParam.CouponsBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_coupon_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mList.get(position) != null){
            // The amount is joined to the suffix as text, for example an amount of 10 is shown as
            // "10元".
            holder.tv_money.setText(mList.get(position).getAmount() + "元");
            // TextUtils.isEmpty treats null and "" the same, so a coupon with no area name shows
            // "全区域使用".
            if (TextUtils.isEmpty(mList.get(position).getFull_name())) {
                holder.tv_other.setText("全区域使用");
            } else {
                holder.tv_other.setText(mList.get(position).getFull_name());
            }
            // With no expiry the date text is cleared, not left as it was, since the holder may be
            // recycled.
            if (!TextUtils.isEmpty(mList.get(position).getUntil_time())) {
                holder.tv_date.setText("有效期至:" + mList.get(position).getUntil_time());
            } else {
                holder.tv_date.setText("");
            }
        } else {
            // All three fields are cleared for a null entry so a recycled holder shows no stale
            // coupon.
            holder.tv_money.setText("");
            holder.tv_other.setText("");
            holder.tv_date.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_money;
        TextView tv_other;
        TextView tv_date;
        FrameLayout fl_content;

        public ViewHolder(View view) {
            super(view);
            tv_money = view.findViewById(R.id.tv_money);
            tv_other = view.findViewById(R.id.tv_other);
            tv_date = view.findViewById(R.id.tv_date);
            fl_content = view.findViewById(R.id.fl_content);
            // The listener is attached to the outer frame once per holder, and the position is
            // looked up when the tap happens.
            fl_content.setOnClickListener(new View.OnClickListener() {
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
