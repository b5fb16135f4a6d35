/*
 * Shows a list of cars, one item_wash_car_list row per car with photo, plate, type name and
 * colour, and recycles rows through a ViewHolder kept in the row's tag. The adapter keeps no
 * selection or other state of its own. The list it is given is read each time getView runs, so
 * changes to it show after the caller notifies the adapter.
 */
package com.dorvevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvevex.R;
import com.dorvevex.bean.CarListResultParam;
import com.dorvevex.utils.ImageLoadUtils;

import java.util.List;

/**
 * The car chosen for the wash order (photo, plate, model, colour); a row tap is the list's own
 * item click.
 */
public class WashCarListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference; the count and every row come straight from this list.
     */
    private List<CarListResultParam.DataBean> mList;

    public WashCarListAdapter(Context context, List<CarListResultParam.DataBean> list) {
        this.mContext = context;
        this.mList = list;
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
        // The position doubles as the row id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up only when a row is first inflated; reused rows get their holder back
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wash_car_list, parent, false);
            holder.img_car = convertView.findViewById(R.id.img_car);
            holder.tv_number = convertView.findViewById(R.id.tv_number);
            holder.tv_type = convertView.findViewById(R.id.tv_type);
            holder.tv_color = convertView.findViewById(R.id.tv_color);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CarListResultParam.DataBean info = mList.get(position);
        // Loaded on every bind so that a recycled row shows the new car's photo.
        ImageLoadUtils.showImg(mContext, holder.img_car, info.getImage());
        // The plate is upper-cased, so "ab123" shows as "AB123"; a null license_no throws
        // NullPointerException here.
        holder.tv_number.setText("车牌号：" + info.getLicense_no().toUpperCase());
        holder.tv_type.setText("车型：" + info.getTypeName());
        holder.tv_color.setText("颜色：" + info.getColor());
        return convertView;
    }

    private class ViewHolder {
        ImageView img_car;
        TextView tv_number;
        TextView tv_type;
        TextView tv_color;
    }
}
