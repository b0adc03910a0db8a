/*
 * Binds a list of FollowClinicEntity staff to grid cells, each holding a round avatar and a name,
 * and reports taps to an OnItemClickListener with the cell's position. A getNumber above zero
 * colors the name with colorPrimary and adds a talk badge to the avatar; zero or below gives the
 * ctv_black_2 color and no badge. setData replaces the list and redraws every cell, and a null
 * list shows no cells. Click handlers are attached only while binding, so the listener must be set
 * before cells are bound.
 */
package com.zallano.clinic.android.ui.talk.followserver;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.FollowClinicEntity;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.widget.ComHeaderView;

import java.util.List;

/**
 * 随诊服务adapter
 */

public class FollowServerAdapter extends RecyclerView.Adapter<FollowServerAdapter.FHolder> {
    private List<FollowClinicEntity> mData;
    private Context c;
    /**
     * When this is null, bound cells get no click or long-click handlers.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener l) {
        this.onItemClickListener = l;
    }

    public void setData(List<FollowClinicEntity> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public FollowServerAdapter(List<FollowClinicEntity> data,Context c){
        this.mData = data;
        this.c = c;
    }

    @Override
    public FHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(c).inflate(R.layout.follow_server_doc_grid_item,parent,false);
        return new FHolder(view);
    }

    @Override
    public void onBindViewHolder(FHolder holder, int position) {
        FollowClinicEntity objEntity = mData.get(position);
        // An empty or null name shows the str_have_no_setting text instead, and the name color is
        // not set in that branch.
        if (!TextUtils.isEmpty(objEntity.getUser_name())){
            holder.tv.setText(objEntity.getUser_name());
            if (objEntity.getNumber()>0)
                holder.tv.setTextColor(c.getResources().getColor(R.color.colorPrimary));
            else
                holder.tv.setTextColor(c.getResources().getColor(R.color.ctv_black_2));
        }else {
            holder.tv.setText(R.string.str_have_no_setting);
        }

        // -1 is passed when no badge should be drawn. For example, a number of 3 gives the talk
        // badge, and a number of 0 keeps -1.
        int talkResId = -1;
        if (objEntity.getNumber()>0)
            talkResId = R.mipmap.talk_ic_follow_server_personl_talk;

        SLYSH.nrKit.setCircleHeaderView(holder.iv, objEntity.getThumbnail_image_url(), R.mipmap.icon_user_headerview_def,talkResId,0);

        // The position is captured at bind time, and both handlers report it. The activity uses it
        // as an index into the same staff list this adapter was given.
        final int pos = holder.getLayoutPosition();
        if (onItemClickListener!=null) {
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
                    // Returning false leaves the long press unconsumed, so Android may still
                    // deliver a normal click afterwards.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData!=null?mData.size():0;
    }

    public class FHolder extends RecyclerView.ViewHolder{

        public LinearLayout ll;
        public ComHeaderView iv;
        public TextView tv;

        public FHolder(View itemView) {
            super(itemView);
            ll = (LinearLayout) itemView.findViewById(R.id.ll_layut);
            iv = (ComHeaderView) itemView.findViewById(R.id.headerview);
            tv = (TextView) itemView.findViewById(R.id.tv_ddoc_name);
        }
    }
}
