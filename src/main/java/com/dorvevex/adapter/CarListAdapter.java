/*
 * RecyclerView adapter for the user's car list: each row shows the car's image, type, color and
 * upper-cased plate, plus an edit bar whose visibility follows isOpen. A tap on the row body goes
 * to an optional OnRecyclerListener. The image opens ImageDetailActivity, the edit button opens
 * AddCarActivity with the car as a serializable extra, and the delete button calls delCar. delCar
 * sends the delete request and, on success, asks any live CarFragment and SelectCarActivity to
 * reload their car lists; the adapter never edits mList itself, so the refresh depends on those
 * screens.
 */
package com.dorvevex.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevex.R;
import com.dorvevex.bean.CarListResultParam;
import com.dorvevex.bean.ResultParam;
import com.dorvevex.fragment.CarFragment;
import com.dorvevex.http.CusTransformer;
import com.dorvevex.http.HttpManager;
import com.dorvevex.http.ObserverResultInfo;
import com.dorvevex.listener.OnRecyclerListener;
import com.dorvevex.utils.ImageLoadUtils;
import com.dorvevex.utils.ToastUtils;
import com.dorvevex.view.AddCarActivity;
import com.dorvevex.view.ImageDetailActivity;
import com.dorvevex.view.SelectCarActivity;

import java.util.List;

public class CarListAdapter extends RecyclerView.Adapter<CarListAdapter.ViewHolder> {
    private List<CarListResultParam.DataBean> mList;
    private Context mContext;
    /**
     * Starts true, so the edit bar is shown on every row until setOpen(false).
     */
    private boolean isOpen = true;
    private OnRecyclerListener onRecyclerListener;

    public CarListAdapter(Context mContext, List<CarListResultParam.DataBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * Only changes the flag: rows already on screen keep their old visibility until they are
     * rebound, for example after notifyDataSetChanged.
     */
    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setOnRecyclerListener(OnRecyclerListener onRecyclerListener) {
        this.onRecyclerListener = onRecyclerListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_car_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Both branches set visibility because a recycled holder keeps whatever state its previous
        // row left.
        if (isOpen()) {
            holder.lin_edit.setVisibility(View.VISIBLE);
        } else {
            holder.lin_edit.setVisibility(View.GONE);
        }

        // The image is loaded by URL or path through ImageLoadUtils into the recycled ImageView,
        // replacing the previous row's picture.
        ImageLoadUtils.showImg(mContext,holder.img_car,mList.get(position).getImage());

        holder.tv_type.setText("车型：" + mList.get(position).getTypeName());
        holder.tv_color.setText("颜色：" + mList.get(position).getColor());
        // The plate is shown upper-cased, so "abc123" is displayed as "车牌号：ABC123".
        holder.tv_number.setText("车牌号：" + mList.get(position).getLicense_no().toUpperCase());

        // Listeners are set again on every bind so a recycled holder acts on the car now shown,
        // not the one bound before.
        holder.lin_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delCar(mList.get(position).getId());
            }
        });
        holder.lin_edit_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editor with the whole DataBean under "car_info", together with
                // isEdit=true and from=1, for AddCarActivity to read.
                Intent intent = new Intent(mContext,AddCarActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("car_info",mList.get(position));
                intent.putExtra("isEdit",true);
                intent.putExtra("from",1);
                intent.putExtras(bundle);
                mContext.startActivity(intent);

            }
        });
        holder.img_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the image path is passed, under the "path" key that the detail screen
                // reads.
                Intent intent = new Intent(mContext, ImageDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("path", mList.get(position).getImage());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_type;
        TextView tv_color;
        TextView tv_number;
        ImageView img_car;
        LinearLayout lin_edit;
        LinearLayout lin_edit_car;
        LinearLayout lin_del;

        LinearLayout lin_content;

        public ViewHolder(View view) {
            super(view);
            tv_type = view.findViewById(R.id.tv_type);
            tv_color = view.findViewById(R.id.tv_color);
            tv_number = view.findViewById(R.id.tv_number);
            img_car = view.findViewById(R.id.img_car);
            lin_edit = view.findViewById(R.id.lin_edit);
            lin_edit_car = view.findViewById(R.id.lin_edit_car);
            lin_del = view.findViewById(R.id.lin_del);

            lin_content = view.findViewById(R.id.lin_content);
            // Set once per holder; the position is looked up at click time, so later moves of the
            // row are followed.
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

    /**
     * Sends the delete for one car id through HttpManager, maps the response with CusTransformer
     * and handles it in ObserverResultInfo, whose constructor gets null here. On success only
     * screens whose static instance is non-null are refreshed.
     */
    public void delCar(int id) {
        HttpManager.getInstance().delCar(id)
                .compose(new CusTransformer<ResultParam>())
                .subscribe(new ObserverResultInfo<ResultParam>(null) {
                    @Override
                    protected void onHandleSuccess(ResultParam bean) {
                        // A null body is ignored with no toast.
                        if (bean != null) {
                            if (bean.isSuccess()) {
                                ToastUtils.show("删除成功");
                                if (CarFragment.getInstance != null) {
                                    // The list is reloaded from the server through the fragment's
                                    // getCarList; this adapter's data changes only if that screen
                                    // replaces it.
                                    CarFragment.getInstance.getCarList(false, 2);
                                }
                                if (SelectCarActivity.getInstance != null) {
                                    SelectCarActivity.getInstance.getCarList();
                                }
                            } else {
                                // The server answered but refused the delete; its own message is
                                // shown.
                                ToastUtils.show(bean.getMsg());
                            }
                        }
                    }

                    @Override
                    protected void onHandleFail(String msg) {
                        // Request-level failure: the message from ObserverResultInfo is shown as a
                        // toast.
                        ToastUtils.show(msg);
                    }
                });
    }
}
