/*
 * Shows map input tips as rows of district followed by place name. A click on a row's content
 * passes the row's adapter position to an optional listener, and the caller turns that position
 * back into a Tip with getCurrentTip. The adapter reads the caller's list directly, so its size is
 * the row count.
 */
package com.dorvevex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.dorvevex.R;
import com.dorvevex.listener.OnRecyclerListener;

import java.util.List;

public class SearchHintAdapter extends RecyclerView.Adapter<SearchHintAdapter.ViewHolder> {
    private Context mContext;
    private List<Tip> mList;
    private OnRecyclerListener onRecyclerListener;

    public void setOnRecyclerListener(OnRecyclerListener onRecyclerListener) {
        this.onRecyclerListener = onRecyclerListener;
    }

    public SearchHintAdapter(Context context, List<Tip> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public SearchHintAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_search_hint_list, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchHintAdapter.ViewHolder holder, int position) {
        // District and name are joined with no separator between them.
        holder.tv_address.setText(mList.get(position).getDistrict() + mList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public Tip getCurrentTip(int position) {
        return mList.get(position);
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lin_content;
        TextView tv_address;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tv_address = itemView.findViewById(R.id.tv_address);
            this.lin_content = itemView.findViewById(R.id.lin_content);
            // The listener is attached once per holder and reads the adapter's field at click
            // time, so a listener set after the rows exist still receives clicks.
            lin_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRecyclerListener != null) {
                        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a
                        // change is pending, which is not a valid index for getCurrentTip.
                        onRecyclerListener.onItemClick(getAdapterPosition());
                    }
                }
            });

        }
    }
}
