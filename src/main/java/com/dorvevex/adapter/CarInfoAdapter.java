/*
 * RecyclerView adapter that shows each CarInfo's name in a row inflated from the search-hint
 * layout. Row taps are reported by adapter position to an optional OnRecyclerListener. The
 * constructor keeps the caller's list itself rather than a copy, so the rows shown are whatever
 * that list holds when the adapter is next notified.
 */
package com.dorvevex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevex.R;
import com.dorvevex.bean.CarInfo;
import com.dorvevex.listener.OnRecyclerListener;

import java.util.List;

public class CarInfoAdapter extends RecyclerView.Adapter<CarInfoAdapter.ViewHolder> {
    private List<CarInfo> mList;
    private Context mContext;
    private OnRecyclerListener onRecyclerListener;

    /**
     * May be set before or after rows exist, because the click handler reads this field at click
     * time.
     */
    public void setOnRecyclerListener(OnRecyclerListener onRecyclerListener) {
        this.onRecyclerListener = onRecyclerListener;
    }

    public CarInfoAdapter(Context mContext, List<CarInfo> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_search_hint_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the name is bound; the row container's click handling is fixed once in the
        // ViewHolder.
        holder.tv_address.setText(mList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_address;
        LinearLayout lin_content;

        public ViewHolder(View view) {
            super(view);
            tv_address = view.findViewById(R.id.tv_address);
            lin_content = view.findViewById(R.id.lin_content);
            // getAdapterPosition is read at click time, so it gives the row's current index, not
            // the one it had at creation; RecyclerView returns NO_POSITION (-1) while a layout
            // update is pending.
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
