/*
 * Fills a list with the payment methods of a PayInfo response, one inflated item_select_pay row
 * per entry, and recycles rows through a ViewHolder kept in each row's tag. The caller sets the
 * checked position with setItem, the balance with setMoney and a chosen name with setName. getView
 * reads item and money each time it draws a row, so new values show only after the list redraws,
 * for example after notifyDataSetChanged. getName reports the method the order will use.
 */
package com.dorvevex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvevex.R;
import com.dorvevex.bean.PayInfo;
import com.dorvevex.utils.NumberUtils;

import java.util.List;

/**
 * Payment methods with a check on the selected row; the balance row ("余额") also shows the
 * balance given by setMoney.
 */
public class SelectPayAdapter extends BaseAdapter {
    /**
     * Each row's name is compared with this exact string to find the balance row, so a method
     * named even slightly differently gets no balance suffix.
     */
    private static final String BALANCE = "余额";
    private Context mContext;
    private List<PayInfo.DataBean> mList;
    /**
     * Shown in the balance row through NumberUtils.forTwo; it stays 0 until setMoney is called.
     */
    private double money = 0;
    /**
     * An empty name means nothing has been chosen explicitly, which makes getName fall back to the
     * selected row.
     */
    private String name = "";
    /**
     * Position of the selected row; the default 0 selects the first row.
     */
    private int item = 0;

    public SelectPayAdapter(Context context, List<PayInfo.DataBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The chosen method's name; until one is chosen, the name of the selected (first) row, or ""
     * while the list is empty.
     */
    public String getName() {
        // The size check keeps mList.get from throwing: with an empty list and item 0 the method
        // returns name, which is "".
        if (TextUtils.isEmpty(name) && item < mList.size()) {
            return mList.get(item).getName();
        }
        return name;
    }

    /**
     * Not checked against the list size; a position past the end leaves no row checked.
     */
    public void setItem(int item) {
        this.item = item;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means the list has no row to reuse, so one is inflated and its views
        // are found once and cached in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_pay, parent, false);
            holder.img_pay = convertView.findViewById(R.id.img_pay);
            holder.tv_pay_name = convertView.findViewById(R.id.tv_pay_name);
            holder.tv_pay_info = convertView.findViewById(R.id.tv_pay_info);
            holder.cb_pay = convertView.findViewById(R.id.cb_pay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PayInfo.DataBean info = mList.get(position);
        // An img of 0 is treated as no icon, and the drawable is cleared so a recycled row does
        // not keep the previous method's icon.
        if (info.getImg() != 0) {
            holder.img_pay.setImageResource(info.getImg());
        } else {
            holder.img_pay.setImageDrawable(null);
        }
        holder.tv_pay_name.setText(info.getName());
        // Only the balance row gets the available balance appended to its info text, formatted by
        // NumberUtils.forTwo.
        if (BALANCE.equals(info.getName())) {
            holder.tv_pay_info.setText(info.getInfo() + "(可用余额￥" + NumberUtils.forTwo(money) + ")");
        } else {
            holder.tv_pay_info.setText(info.getInfo());
        }
        // Set on every bind, not only when checked, so a recycled row drops a check left over from
        // another position.
        holder.cb_pay.setChecked(position == item);
        return convertView;
    }

    private class ViewHolder {
        ImageView img_pay;
        TextView tv_pay_name;
        TextView tv_pay_info;
        CheckBox cb_pay;
    }
}
