/*
 * Fills a list widget with banner entries, one row per entry showing the entry's name and its logo
 * image. The caller passes the initial list to the constructor and later swaps it through
 * setChange, which asks the widget to redraw. getView inflates a row only when the widget offers
 * no recycled view, and it caches the row's child views in a ViewHolder stored as the view's tag.
 * The image height is fixed once, when the row is inflated.
 */
package com.zallano.clinic.android.ui.cperson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.BannerList;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.utility.OtherUtilities;

import java.util.ArrayList;

public class ActionActivityAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The empty list made here is replaced by whatever the constructor receives, including null,
     * which getCount treats as zero rows.
     */
    private ArrayList<BannerList.BannerBean> list=new ArrayList<BannerList.BannerBean>();
    public ActionActivityAdapter(Context c,ArrayList<BannerList.BannerBean> list){
        this.mContext=c;
        this.list=list;
    }
    /**
     * 更新数据
     */
    public void setChange(ArrayList<BannerList.BannerBean> lists){
        // A null argument keeps the current list; the widget is told to redraw in either case.
        if(lists!=null){
            this.list=lists;
        }else {
            lists=new ArrayList<BannerList.BannerBean>();
        }
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return list!=null?list.size():0;
    }

    @Override
    public BannerList.BannerBean getItem(int position) {
        // No bounds check here, so the widget must ask only for positions below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is built only when there is no recycled view; a recycled row gets its cached
        // holder back from the tag.
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.center_person_action_activity_item,null);
            holder.tv= (TextView) convertView.findViewById(R.id.action_title);
            holder.iv= (ImageView) convertView.findViewById(R.id.iv_img);
            int sW=mContext.getResources().getDisplayMetrics().widthPixels;
            // Gives the image a 16:9 height, using the screen width minus 10dp on each side. For
            // example, on a 1080px-wide screen where dip2px returns 30, the height is (1080 - 60)
            // * 9 / 16 = 573 after integer division.
            int picHeight=(sW- OtherUtilities.dip2px(mContext,10)*2)*9/16;
            // The cast requires the image's parent in the item layout to be a RelativeLayout.
            RelativeLayout.LayoutParams rlp= (RelativeLayout.LayoutParams) holder.iv.getLayoutParams();
            rlp.height=picHeight;
            holder.iv.setLayoutParams(rlp);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        BannerList.BannerBean bb=getItem(position);
        // A null entry leaves the recycled row showing its previous name and image.
        if(bb!=null){
            holder.tv.setText(bb.getName());
            // Hands the logo URL and a default mipmap resource to the shared SLYSH.nrKit helper.
            SLYSH.nrKit.setDefaultImageView(holder.iv,bb.getLogo_url(),R.mipmap.main_bg_main_ad_default);
        }
        return convertView;
    }
    class ViewHolder{
        TextView tv;
        ImageView iv;
    }
}
