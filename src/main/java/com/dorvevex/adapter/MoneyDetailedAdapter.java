/*
 * Binds account transaction entries to RecyclerView rows that show a date, a kind label and a
 * signed amount. onBindViewHolder maps each entry's numeric type to a label and a sign. The
 * ViewHolder looks up its views once and forwards row clicks to the optional OnRecyclerListener.
 */
package com.dorvevex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevex.MyApp;
import com.dorvevex.R;
import com.dorvevex.bean.MoneyDetailResultParam;
import com.dorvevex.listener.OnRecyclerListener;
import com.dorvevex.utils.DateUtils;
import com.dorvevex.utils.NumberUtils;

import java.util.List;

public class MoneyDetailedAdapter extends RecyclerView.Adapter<MoneyDetailedAdapter.ViewHolder> {
    private Context mContext;
    private List<MoneyDetailResultParam.DataBean> mList;
    private boolean isOpen = true;
    private OnRecyclerListener onRecyclerListener;

    public MoneyDetailedAdapter(Context context, List<MoneyDetailResultParam.DataBean> list) {
        this.mContext = context;
        this.mList = list;
    }
    /**
     * The click handler reads this field when clicked, so setting it after rows exist still takes
     * effect.
     */
    public void setOnRecyclerListener(OnRecyclerListener onRecyclerListener) {
        this.onRecyclerListener = onRecyclerListener;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_money_detailed_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MoneyDetailResultParam.DataBean dataBean = mList.get(position);
        holder.tv_date.setText(DateUtils.timesTurnDate(Long.valueOf(dataBean.getCreate_time())));
        // tv_money is cleared only when MyApp.userData is set; otherwise it keeps whatever the
        // layout or a recycled row left there.
        if (MyApp.userData != null) {
            holder.tv_money.setText("");
        }

        // The type sets both label and sign. Type -1 is a penalty charge with a minus, 1 is a
        // top-up with a plus and 2 is a refund with a plus. Every other value, for example 0 or 3,
        // is an ordinary purchase with a minus. The sign is prepended to NumberUtils.forTwo's text
        // for the amount.
        if (dataBean.getType()==-1){
            holder.tv_pay_type.setText("惩罚消费");
            holder.tv_pay_money.setText("-" + NumberUtils.forTwo(dataBean.getAmount()));

        }else if(dataBean.getType()==1){
            holder.tv_pay_type.setText("充值");
            holder.tv_pay_money.setText("+" +NumberUtils.forTwo(dataBean.getAmount()));
        }else if(dataBean.getType()==2){
            holder.tv_pay_type.setText("退款");
            holder.tv_pay_money.setText("+" + NumberUtils.forTwo(dataBean.getAmount()));
        }else{
            holder.tv_pay_type.setText("消费");
            holder.tv_pay_money.setText("-" + NumberUtils.forTwo(dataBean.getAmount()));
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_pay_type, tv_money, tv_date, tv_pay_money;
        LinearLayout lin_content;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_pay_type = itemView.findViewById(R.id.tv_pay_type);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_pay_money = itemView.findViewById(R.id.tv_pay_money);

            lin_content=itemView.findViewById(R.id.lin_content);
            lin_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is taken at click time so it follows moves; it can be
                    // RecyclerView.NO_POSITION (-1) while the row is being removed, and that value
                    // reaches the listener unchanged.
                    if (onRecyclerListener != null) {
                        onRecyclerListener.onItemClick(getAdapterPosition());
                    }
                }
            });

        }
    }
}
