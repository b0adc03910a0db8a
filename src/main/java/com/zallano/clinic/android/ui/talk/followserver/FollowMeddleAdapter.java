/*
 * Binds a FollowMeddleList to list rows, one row per entry. Each row shows the user name, a round
 * avatar, the creation time split into an hour:minute part and a year-month-day part, and the
 * content in an expandable text trimmed at 50. The owner replaces the whole list through setData.
 * A null list produces zero rows. FMHolder looks up each row's views once, so binding only has to
 * set values on them.
 */
package com.zallano.clinic.android.ui.talk.followserver;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.FollowMeddleList;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.widget.ComHeaderView;
import com.zallano.clinic.android.ui.widget.ExpandableTextView;
import com.zallano.clinic.android.utility.DateTimeUtils;

public class FollowMeddleAdapter extends RecyclerView.Adapter<FollowMeddleAdapter.FMHolder>{

    /**
     * This list may be null. getItemCount then reports zero, so onBindViewHolder is never called
     * against a null list.
     */
    private FollowMeddleList mData;
    /**
     * The context is used to inflate rows.
     */
    private Context c;

    public void setData(FollowMeddleList data) {
        this.mData = data;
        // The whole list is redrawn, because no per-item change is worked out.
        notifyDataSetChanged();
    }

    public FollowMeddleAdapter(FollowMeddleList data,Context c){
        this.mData = data;
        this.c =c;
    }

    @Override
    public FMHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(c).inflate(R.layout.follow_meddle_item,parent,false);
        return new FMHolder(view);
    }

    @Override
    public void onBindViewHolder(FMHolder holder, int position) {
        FollowMeddleList.FollowMeddleEntity followMeddleEntity = mData.get(position);
        holder.tv_name.setText(followMeddleEntity.getUser_name());
        // The -1 in the fourth argument is the same value FollowServerAdapter passes when it shows
        // no talk badge.
        SLYSH.nrKit.setCircleHeaderView(holder.headerView,followMeddleEntity.getThumbnail_image_url(), R.mipmap.icon_user_headerview_def,-1,0);
        // The same creation time is formatted twice. The short HH:mm form goes to one view and the
        // yyyy-MM-dd form goes to the other.
        String timestr1 = DateTimeUtils.customFormat("HH:mm",followMeddleEntity.getCreateDate());
        String timestr2 = DateTimeUtils.customFormat("yyyy-MM-dd",followMeddleEntity.getCreateDate());
        holder.tv_timea.setText(timestr1);
        holder.tv_timeb.setText(timestr2);
        // The trim length is set before the text, so it is already in place when the content is
        // assigned.
        holder.tvinfo.setTrimLength(50);
        holder.tvinfo.setText(followMeddleEntity.getContent());
        // The last row hides its end image. With 4 entries, only position 3 hides it. INVISIBLE
        // keeps the image's space, so the layout of the row does not shift. The else branch is
        // needed because recycled holders may arrive with the image hidden.
        if (position == mData.size()-1){
            holder.ivend.setVisibility(View.INVISIBLE);
        }else {
            holder.ivend.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mData!=null?mData.size():0;
    }

    public class FMHolder extends RecyclerView.ViewHolder{
        public ComHeaderView headerView;
        public TextView tv_name,tv_timea,tv_timeb;
        public ExpandableTextView tvinfo;
        public ImageView ivend;
        public FMHolder(View itemView) {
            super(itemView);
            headerView = (ComHeaderView) itemView.findViewById(R.id.iv_fmi);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_timea = (TextView) itemView.findViewById(R.id.tv_timeshort);
            tv_timeb = (TextView) itemView.findViewById(R.id.tv_timeyear);
            tvinfo = (ExpandableTextView) itemView.findViewById(R.id.tv_meddle_info);
            ivend = (ImageView) itemView.findViewById(R.id.iv_end);
        }
    }


}
