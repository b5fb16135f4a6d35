/*
 * BaseAdapter that lists OrderBean.ItemsBean entries using the car-row layout in a read-only form.
 * The edit bar and edit button are hidden on every row, and only the image reacts to taps, opening
 * ImageDetailActivity with the item's image path. Rows are recycled through a ViewHolder kept in
 * the view tag, so getView rebinds every field and listener on each call. The list is held by
 * reference, and getItemId returns the position.
 */
package com.dorvevex.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevex.R;
import com.dorvevex.bean.OrderBean;
import com.dorvevex.utils.ImageLoadUtils;
import com.dorvevex.view.ImageDetailActivity;

import java.util.List;

public class CarServiceListAdapter extends BaseAdapter {
    private List<OrderBean.ItemsBean> mList;
    private Context mContext;


    public CarServiceListAdapter(Context mContext, List<OrderBean.ItemsBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View rowView = convertView;
        // A new row is inflated and its views are looked up once; later calls with a recycled view
        // reuse the tagged holder.
        if (rowView == null) {

            viewHolder = new ViewHolder();
            rowView = LayoutInflater.from(mContext).inflate(R.layout.view_car_service_list, parent, false);
            viewHolder.tv_type = rowView.findViewById(R.id.tv_type);
            viewHolder.tv_color = rowView.findViewById(R.id.tv_color);
            viewHolder.tv_number = rowView.findViewById(R.id.tv_number);
            viewHolder.img_car = rowView.findViewById(R.id.img_car);
            viewHolder.lin_edit = rowView.findViewById(R.id.lin_edit);
            viewHolder.lin_content = rowView.findViewById(R.id.lin_content);
            viewHolder.lin_edit_car = rowView.findViewById(R.id.lin_edit_car);
            viewHolder.lin_del = rowView.findViewById(R.id.lin_del);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Hidden on every call, not just at inflation, so the edit controls never appear on this
        // read-only list.
        viewHolder.lin_edit.setVisibility(View.GONE);
        viewHolder.lin_edit_car.setVisibility(View.GONE);

        viewHolder.tv_type.setText("车型：" + mList.get(position).getType());
        viewHolder.tv_color.setText("颜色：" + mList.get(position).getColor());
        // The plate is shown upper-cased, for example "abc123" becomes "车牌号：ABC123".
        viewHolder.tv_number.setText("车牌号：" + mList.get(position).getLincense_no().toUpperCase());
        ImageLoadUtils.showImg(mContext, viewHolder.img_car, mList.get(position).getImage());

        // The listener is replaced on each getView so a recycled row opens the image of the item
        // now shown; the final position parameter is what the listener reads.
        viewHolder.img_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ImageDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("path", mList.get(position).getImage());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        return rowView;
    }

    private class ViewHolder {
        TextView tv_type;
        TextView tv_color;
        TextView tv_number;
        ImageView img_car;
        LinearLayout lin_edit;
        LinearLayout lin_edit_car;
        LinearLayout lin_del;

        LinearLayout lin_content;
    }
}
