/*
 * Fills a RecyclerView with ClinicBean rows, showing each clinic's logo, name, address and
 * distance. setData swaps the backing list and redraws every row. onCreateViewHolder inflates a
 * row and ClinicHolder looks up its four views once. onBindViewHolder fills those views on every
 * bind, formats the distance with formatDistance and loads the logo through SLYSH.nrKit. Row
 * clicks reach the optional listener, which is read only at click time.
 */
package com.zallano.clinic.android.ui.twclinicappoint.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.ClinicBean;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.talk.followserver.OnItemClickListener;

import java.util.List;

/**
 * 更换诊所列表：每行显示诊所图标、名称（搜索时高亮匹配的关键字）、地址和距离。
 * Item clicks are passed to an OnItemClickListener with the item's position in the list last
 * given to the adapter.
 */
public class ClinicListAdapter extends RecyclerView.Adapter<ClinicListAdapter.ClinicHolder>
{
    /**
     * Used only to get a LayoutInflater for new rows.
     */
    private Context mContext;
    /**
     * Kept by reference, not copied, so changing this list outside the adapter needs setData or a
     * notify call. It may be null, which getItemCount treats as empty.
     */
    private List<ClinicBean> mData;
    /**
     * Optional. A null listener makes clicks do nothing, and one set after binding still reaches
     * rows already on screen.
     */
    private OnItemClickListener onItemClickListener;

    public ClinicListAdapter(List<ClinicBean> data, Context c)
    {
        mData = data;
        this.mContext = c;
    }

    public void setOnItemClickListener(OnItemClickListener l)
    {
        this.onItemClickListener = l;
    }

    /**
     * Replaces the backing list and redraws every item. A null list shows no items.
     */
    public void setData(List<ClinicBean> data)
    {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public ClinicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout params take effect.
        View view = LayoutInflater.from(mContext).inflate(R.layout.clinic_appoint_change_clinic_item, parent, false);
        return new ClinicHolder(view);
    }

    @Override
    public void onBindViewHolder(final ClinicHolder holder, int position)
    {
        ClinicBean clinic = mData.get(position);

        // 搜索时显示高亮的名称
        if (clinic.highLightName != null) {
            // Both branches set the text, so a reused row never keeps the name of the clinic it
            // showed before.
            holder.tvName.setText(clinic.highLightName);
        } else {
            holder.tvName.setText(clinic.getName());
        }
        holder.tvAddress.setText(clinic.getAddress());
        holder.tvDistance.setText(formatDistance(clinic.getDistance()));
        // The placeholder image shows while the logo loads or when it has none.
        SLYSH.nrKit.setRoundImageView(holder.ivLogo, clinic.getLogo_url(), R.mipmap.bg_round_img_def);

        // Each bind replaces the listener on the reused row view.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                if (onItemClickListener != null) {
                    // The position is read when the click happens rather than captured at bind
                    // time, so it stays right after items move. It can be RecyclerView.NO_POSITION
                    // (-1) for a row being removed.
                    onItemClickListener.onItemShortClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * "距您500米" up to 1000 metres, "距您2.35公里" beyond; empty when the distance is unknown.
     */
    private String formatDistance(String distance) {
        if (TextUtils.isEmpty(distance)) {
            return "";
        }
        try {
            // Only whole metres parse, so "1.5" throws and ends in the catch below, giving an
            // empty string.
            int meters = Integer.parseInt(distance);
            if (meters < 0) {
                return "";
            } else if (meters <= 1000) {
                // 1000 itself still shows in metres, as "距您1000米".
                return "距您" + meters + "米";
            } else {
                // For example 1500 gives 1.5F, printed as "距您1.50公里" with the default locale's
                // decimal mark.
                return "距您" + String.format("%.2f", meters / 1000F) + "公里";
            }
        } catch (NumberFormatException e) {
            return "";
        }
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter.
     */
    public class ClinicHolder extends RecyclerView.ViewHolder
    {
        public ImageView ivLogo;

        public TextView tvName;

        public TextView tvAddress;

        public TextView tvDistance;

        public ClinicHolder(View itemView) {
            super(itemView);
            ivLogo = (ImageView) itemView.findViewById(R.id.ccci_iv_logo);
            tvName = (TextView) itemView.findViewById(R.id.ccci_tv_name);
            tvAddress = (TextView) itemView.findViewById(R.id.ccci_tv_address);
            tvDistance = (TextView) itemView.findViewById(R.id.ccci_tv_distance);
        }
    }
}
