/*
 * Lists recharge options in an AdapterView, each showing the amount paid and the bonus, both
 * formatted to two places. One index, held in item and starting at 0, is drawn orange with the
 * selected background, and every other row is grey. setItem only stores the index, so the
 * highlight moves when rows are next drawn.
 */
package com.dorvevex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevex.R;
import com.dorvevex.bean.RechargeParam;
import com.dorvevex.utils.NumberUtils;

import java.util.List;

public class RechargeListAdapter extends BaseAdapter {
    private Context mContext;
    private List<RechargeParam.DataBean> mList;
    /**
     * Selected row position; 0 means the first option is selected before any choice.
     */
    private int item = 0;

    public RechargeListAdapter(Context context, List<RechargeParam.DataBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Overload without a parameter, separate from getItem(int), which returns the data entry.
     */
    public int getItem() {
        return item;
    }

    public void setItem(int item) {
        this.item = item;
    }


    /**
     * Returns no autofill options.
     */
    @Override
    public CharSequence[] getAutofillOptions() {
        return new CharSequence[0];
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
        // The row position serves as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a new row only when there is no recycled view; otherwise it takes the holder
        // stored in the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_recharge_list, parent, false);
            holder.tv_money = convertView.findViewById(R.id.tv_money);
            holder.lin_content = convertView.findViewById(R.id.lin_content);
            holder.tv_giving = convertView.findViewById(R.id.tv_giving);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the background and both colours, so a recycled row never keeps the
        // highlight of another position.
        if (getItem() == position) {
            holder.lin_content.setBackgroundResource(R.drawable.lin_recharge_list);
            holder.tv_money.setTextColor(Color.parseColor("#ff8132"));
            holder.tv_giving.setTextColor(Color.parseColor("#ff8132"));
        } else {
            holder.lin_content.setBackgroundResource(R.drawable.lin_recharge_list2);
            holder.tv_money.setTextColor(Color.parseColor("#b0aeac"));
            holder.tv_giving.setTextColor(Color.parseColor("#b0aeac"));
        }
        // Shown as "充<amount>元", and the bonus below as "赠送<amount>元".
        holder.tv_money.setText("充" + NumberUtils.forTwo(mList.get(position).getAmount()) + "元");
        holder.tv_giving.setText("赠送" + NumberUtils.forTwo(mList.get(position).getAmount_present()) + "元");

        return convertView;
    }

    private class ViewHolder {
        private TextView tv_money;
        private LinearLayout lin_content;
        private TextView tv_giving;

    }
}
