/*
 * Shows a list of people as rows with a round avatar and a name, and passes row taps and long
 * presses to an optional OnItemClickListener. The list can be given to the constructor or swapped
 * later with setData, which redraws every row. onCreateViewHolder inflates
 * follow_server_doc_grid_item and SDDHolder looks up its views once. onBindViewHolder fills those
 * views from the PersonalInfo at that position.
 */
package com.zallano.clinic.android.ui.twclinicappoint.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.PersonalInfo;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.talk.followserver.OnItemClickListener;
import com.zallano.clinic.android.ui.widget.ComHeaderView;

import java.util.List;

public class SelectDmzyDocAdapter extends RecyclerView.Adapter<SelectDmzyDocAdapter.SDDHolder>
{
    private Context mContext;
    /**
     * May be null; getItemCount then reports 0, so no row is ever bound against a null list.
     */
    private List<PersonalInfo> mData;
    private OnItemClickListener onItemClickListener;

    /**
     * Only rows bound after this call get click handlers, because onBindViewHolder attaches them
     * only when the listener is non-null at bind time.
     */
    public void setOnItemClickListener(OnItemClickListener l)
    {
        this.onItemClickListener = l;
    }

    /**
     * Keeps the caller's list reference rather than a copy, and rebinds all rows instead of
     * computing per-item changes.
     */
    public void setData( List<PersonalInfo> data)
    {
        this.mData = data;
        notifyDataSetChanged();
    }

    public SelectDmzyDocAdapter(List<PersonalInfo> data, Context c)
    {
        mData = data;
        this.mContext = c;

    }

    @Override
    public SDDHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.follow_server_doc_grid_item, parent, false);
        return new SDDHolder(view);
    }

    @Override
    public void onBindViewHolder(SDDHolder holder, final int position)
    {
        PersonalInfo objEntity = mData.get(position);

        holder.tv.setText(objEntity.getName());
        SLYSH.nrKit.setCircleHeaderView(holder.iv, objEntity.getThumbnail_image_url(), R.mipmap.icon_user_headerview_def, -1, R.color.head_border_green, 2, R.color.head_border_white, 1);

        // The index is fixed when the row is bound, so the handlers below report the position the
        // row had at that bind.
        final int pos = holder.getLayoutPosition();

        if(onItemClickListener != null)
        {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    onItemClickListener.onItemShortClick(v, pos);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener(){

                @Override
                public boolean onLongClick(View v)
                {
                    onItemClickListener.onItemLongClick(v, pos);
                    // Returning false leaves the long press unconsumed, so the framework may also
                    // deliver a short click when the finger lifts.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    /**
     * Caches the avatar, name and container views so binding does not repeat findViewById for
     * every row.
     */
    public class SDDHolder extends RecyclerView.ViewHolder
    {
        public ComHeaderView iv;

        public TextView tv;

        public LinearLayout ll;

        public SDDHolder(View itemView) {
            super(itemView);
            ll = (LinearLayout) itemView.findViewById(R.id.ll_layut);
            iv = (ComHeaderView) itemView.findViewById(R.id.headerview);
            tv = (TextView) itemView.findViewById(R.id.tv_ddoc_name);

        }
    }
}
