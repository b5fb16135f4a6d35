/*
 * Binds the services into a RecyclerView row by row, with name, price after rebate and a check
 * box. The selection lives outside the adapter, in the list held by
 * ServerDetailActivty.getInstance: binding reads it to set each box and select writes it back
 * after toggling, so ServerDetailActivty.getInstance must be set before any row is bound or
 * tapped. The caller's tv_money view only receives text from here. Click listeners are attached
 * once per ViewHolder and find their service through getAdapterPosition when tapped.
 */
package com.dorvevex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevex.R;
import com.dorvevex.bean.ServiceListParam;
import com.dorvevex.custom.CustomDialog;
import com.dorvevex.utils.NumberUtils;
import com.dorvevex.utils.SizeUtils;
import com.dorvevex.view.ServerDetailActivty;

import java.util.List;

/**
 * The wash services to choose from. A row tap adds the service to or removes it from
 * ServerDetailActivty's selection and shows the selection's total (price x rebate) in tv_money;
 * "详情" opens the service's description.
 */
public class ServerListAdapter extends RecyclerView.Adapter<ServerListAdapter.ViewHolder> {
    private Context mContext;
    private List<ServiceListParam.DataBean> mList;
    /**
     * Owned by the caller; the adapter only writes the selection total into it.
     */
    private TextView tv_money;

    public ServerListAdapter(Context context, List<ServiceListParam.DataBean> list, TextView tv_money) {
        this.mContext = context;
        this.mList = list;
        this.tv_money = tv_money;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_server_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ServiceListParam.DataBean info = mList.get(position);
        holder.tv_name.setText(info.getName());
        // The shown price is price times rebate, for example 50 with a rebate of 0.8 gives 40
        // before formatting.
        holder.tv_price.setText("￥" + NumberUtils.forTwo(info.getPrice() * info.getRebate()));
        // contains relies on DataBean's equals, which the class does not override, so a row shows
        // as checked only when the selection holds the very same object as mList.
        holder.cb_select.setChecked(ServerDetailActivty.getInstance.getSelectList().contains(info));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Toggles the service at position in the shared selection, recomputes the total over the whole
     * selection, not only the services in this list, and rebinds the tapped row so its check box
     * follows the change.
     */
    private void select(int position) {
        ServiceListParam.DataBean info = mList.get(position);
        List<ServiceListParam.DataBean> selectList = ServerDetailActivty.getInstance.getSelectList();
        if (selectList.contains(info)) {
            selectList.remove(info);
        } else {
            selectList.add(info);
        }
        // Hands the updated list back to the activity so it is the selection seen at the next bind
        // or tap.
        ServerDetailActivty.getInstance.setSelectList(selectList);
        // The total is summed from scratch on each tap, so it always equals the current selection:
        // two services at 40 and 20 give 60 before formatting.
        double total = 0;
        for (ServiceListParam.DataBean bean : selectList) {
            total += bean.getPrice() * bean.getRebate();
        }
        tv_money.setText("￥" + NumberUtils.forTwo(total));
        // Only the tapped row needs rebinding; the other rows' check state has not changed.
        notifyItemChanged(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lin_content;
        CheckBox cb_select;
        TextView tv_name;
        TextView tv_price;
        TextView tv_detail;

        public ViewHolder(View view) {
            super(view);
            lin_content = view.findViewById(R.id.lin_content);
            cb_select = view.findViewById(R.id.cb_select);
            tv_name = view.findViewById(R.id.tv_name);
            tv_price = view.findViewById(R.id.tv_price);
            tv_detail = view.findViewById(R.id.tv_detail);
            lin_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than captured at bind, so it follows
                    // rows that have moved since they were bound.
                    select(getAdapterPosition());
                }
            });
            tv_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is built from the service at the tapped position and shown
                    // straight away.
                    CustomDialog.service_detail(mContext, SizeUtils.getWidth_Height(mContext, true),
                            mList.get(getAdapterPosition())).show();
                }
            });
        }
    }
}
