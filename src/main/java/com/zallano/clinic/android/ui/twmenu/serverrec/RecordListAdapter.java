/*
 * Binds a list of monthly service records to RecyclerView rows and highlights the row whose year
 * and month equal the selection passed with the data. Callers hand over the list together with the
 * selected year and month through setData, which triggers a full rebind. onBindViewHolder then
 * fills each row's month label, state text and two counts. It restyles the row as selected or
 * unselected and forwards taps to the registered listener with the row position. Each holder
 * inflates its row once and caches the child views in RHolder.
 */
package com.zallano.clinic.android.ui.twmenu.serverrec;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.ui.talk.followserver.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class RecordListAdapter extends RecyclerView.Adapter<RecordListAdapter.RHolder> {
    private Context context;
    private Resources res;
    /**
     * Kept by reference as passed to setData, not copied. It is null until setData runs, and
     * getItemCount handles that by reporting zero rows.
     */
    private List<SRecordItem> mData;
    private OnItemClickListener onItemClickListener;
    /**
     * Compared against each item's year and month in onBindViewHolder; only a row matching both
     * values is drawn in the selected style.
     */
    private int currYear, currMonth; //当前选中时间

    /**
     * Click handlers are attached only inside onBindViewHolder, so rows bound while this listener
     * is still null get no handlers until they are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        this.onItemClickListener = l;
    }

    /**
     * A null list is replaced by an empty one, so neither counting nor binding ever sees null. The
     * selection is stored before notifyDataSetChanged so that every rebound row compares against
     * the new year and month.
     */
    public void setData(List<SRecordItem> data, int year, int month) {
        if (data == null) {
            this.mData = new ArrayList<SRecordItem>();
        } else {
            this.mData = data;
        }
        currYear = year;
        currMonth = month;
        notifyDataSetChanged();
    }

    public RecordListAdapter(Context context) {
        this.context = context;
        // Resources are fetched once here and reused for every string, color and drawable lookup
        // during binding.
        res = context.getResources();
    }

    @Override
    public RHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.srecord_list_item, parent, false);
        return new RHolder(view);
    }

    @Override
    public void onBindViewHolder(RHolder holder, int position) {
        // The current left and top padding are reused as the right and bottom values, which keeps
        // horizontal padding symmetric. Only the last row gets a bottom gap equal to its top
        // padding. With 3 items, position 2 satisfies 3 == 2 + 1 and keeps that gap, while
        // positions 0 and 1 get a bottom padding of 0.
        int padLeft = holder.itemView.getPaddingLeft();
        int padTop  = holder.itemView.getPaddingTop();
        if (getItemCount() == position + 1) {
            holder.itemView.setPadding(padLeft, padTop, padLeft, padTop);
        }else{
            holder.itemView.setPadding(padLeft, padTop, padLeft, 0);
        }

        SRecordItem data = mData.get(position);
        holder.monthLeft.setText(data.getMouthString());
        holder.tvLine1Val.setText(data.getStateString());
        // The integer count is turned into a string and inserted into the shared srec_count format
        // for both the dumai line and the device line.
        holder.tvLine2Val.setText(res.getString(R.string.srec_count, "" + data.dumaiCount));
        holder.tvLine3Val.setText(res.getString(R.string.srec_count, "" + data.deviceCount));

        //选中情况
        if (data.year == currYear && data.month == currMonth) {
            // Each branch sets the same backgrounds, key texts and colors as the other, so a
            // recycled holder never keeps styling from a row it showed before.
            holder.layLeft.setBackgroundResource(R.drawable.srecord_left_round_blue);
            holder.monthLeft.setTextColor(res.getColor(R.color.ctv_white));

            holder.layRight.setBackgroundResource(R.drawable.srecord_right_round_blue);
            holder.tvLine1Key.setText(res.getString(R.string.srec_pridoc_key_sel));
            holder.tvLine1Key.setTextColor(res.getColor(R.color.ctv_black_2));
            holder.tvLine1Val.setTextColor(res.getColor(R.color.colorPrimary));

            holder.tvLine2Key.setText(res.getString(R.string.srec_dumai_key_sel));
            holder.tvLine2Key.setTextColor(res.getColor(R.color.ctv_black_2));

            holder.tvLine3Key.setText(res.getString(R.string.srec_device_key_sel));
            holder.tvLine3Key.setTextColor(res.getColor(R.color.ctv_black_2));

        } else {
            holder.layLeft.setBackgroundResource(R.drawable.srecord_left_round_gray);
            holder.monthLeft.setTextColor(res.getColor(R.color.ctv_black_3));

            holder.layRight.setBackgroundResource(R.drawable.srecord_right_round_gray);
            holder.tvLine1Key.setText(res.getString(R.string.srec_pridoc_key_nor));
            holder.tvLine1Key.setTextColor(res.getColor(R.color.ctv_black_3));
            holder.tvLine1Val.setTextColor(res.getColor(R.color.ctv_black_2));

            holder.tvLine2Key.setText(res.getString(R.string.srec_dumai_key_nor));
            holder.tvLine2Key.setTextColor(res.getColor(R.color.ctv_black_3));

            holder.tvLine3Key.setText(res.getString(R.string.srec_device_key_nor));
            holder.tvLine3Key.setTextColor(res.getColor(R.color.ctv_black_3));
        }

        // The position is read once at bind time and captured by both handlers below.
        final int pos = holder.getLayoutPosition();
        if (null != this.onItemClickListener) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemShortClick(v, pos);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemClickListener.onItemLongClick(v, pos);
                    // Returning false leaves the long press unconsumed, so the view's short-click
                    // handler can also run when the press is released.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setData has supplied a list.
        return (mData != null) ? mData.size() : 0;
    }

    /**
     * Looks up each row's child views once, when the holder is created, so binding never repeats
     * the findViewById calls.
     */
    public class RHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layLeft;
        public TextView monthLeft;
        public TextView tvLine1Key;
        public TextView tvLine1Val;
        public TextView tvLine2Key;
        public TextView tvLine2Val;
        public TextView tvLine3Key;
        public TextView tvLine3Val;
        public RelativeLayout layRight;

        public RHolder(View view) {
            super(view);
            layLeft = (RelativeLayout) view.findViewById(R.id.sli_month_lay);
            monthLeft = (TextView) view.findViewById(R.id.sli_month_tv);
            layRight = (RelativeLayout) view.findViewById(R.id.sli_info_lay);
            tvLine1Key = (TextView) view.findViewById(R.id.sli_info_pridoc_key);
            tvLine1Val = (TextView) view.findViewById(R.id.sli_info_pridoc_value);
            tvLine2Key = (TextView) view.findViewById(R.id.sli_info_dumai_key);
            tvLine2Val = (TextView) view.findViewById(R.id.sli_info_dumai_value);
            tvLine3Key = (TextView) view.findViewById(R.id.sli_info_device_key);
            tvLine3Val = (TextView) view.findViewById(R.id.sli_info_device_value);
        }
    }
}
