/*
 * BaseAdapter for a list or grid of images, one per string in mList, each loaded through
 * ImageLoadUtils. getView uses the view-holder pattern: a row is inflated and tagged with a new
 * holder only when no recycled view is passed in; otherwise the holder is read back from the tag.
 * The item id is simply the position.
 */
package com.dorvevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorvevex.R;
import com.dorvevex.utils.ImageLoadUtils;

import java.util.List;

public class CarPhotoAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList;

    public CarPhotoAdapter(Context mContext, List<String> mList) {
        this.mList = mList;
        this.mContext = mContext;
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
        // The id is the position, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View rowView = convertView;
        // No recycled view is available, so a row is inflated and its holder is stored in the tag
        // for later reuse.
        if (rowView == null) {

            viewHolder = new ViewHolder();
            rowView = LayoutInflater.from(mContext).inflate(R.layout.view_car_photo_list, parent, false);
            viewHolder.imageView = rowView.findViewById(R.id.img_car);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The image is loaded on every call because a recycled row still shows the previous
        // picture.
        ImageLoadUtils.showImg(mContext, viewHolder.imageView, mList.get(position));
        return rowView;
    }

    private class ViewHolder {
        ImageView imageView;
    }
}
