/*
 * Fills a list widget with orders, one row per order showing a status icon and text, the booking
 * time, the clinic name and the chosen service names. The constructor stores the list and
 * setChangeData replaces it with any non-null list before requesting a redraw. getView reuses rows
 * through an ItemHolder tag, picks the icon from tmp_listtwo by the order state, converts the
 * booking time from seconds to milliseconds for formatting, and joins the service names with a
 * separator.
 */
package com.zallano.clinic.android.ui.cperson.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.OrderBean;
import com.zallano.clinic.android.utility.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class MyOrderAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * Replaced by the constructor argument; because getCount has no null check, that argument must
     * not be null.
     */
    private ArrayList<OrderBean> list = new ArrayList<OrderBean>();
    /**
     * Indexed by order state, so the six entries line up with states 0 to 5 checked in getView.
     */
    private int[] tmp_listtwo = new int[]{R.mipmap.center_person_cancel_order,R.mipmap.ic_cperson_allaoder_no,R.mipmap.ic_cperson_allorder_servering,R.mipmap.ic_cperson_allorder_nm,R.mipmap.ic_cperson_allorder_wait,
            R.mipmap.ic_cperson_allorder_cserver};
    public MyOrderAdapter(Context c,ArrayList<OrderBean> list){
        this.mContext = c;
        this.list = list;
    }

    /**
     * 更新数据
     */
    public void setChangeData(ArrayList<OrderBean> list){
        // A null list keeps the current data; the redraw still happens.
        if(list != null){
            this.list = list;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public OrderBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder itemHolder;
        if(convertView == null){
            // The row layout is inflated and its views cached in the holder only when the widget
            // has no view to recycle.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.center_person_theme_order_server_child,null);
            itemHolder = new ItemHolder();
            itemHolder.txt= (TextView) convertView.findViewById(R.id.server_txtone);
            itemHolder.txttwo= (TextView) convertView.findViewById(R.id.server_txttwo);
            itemHolder.tv_services = (TextView) convertView.findViewById(R.id.server_txthree);
            itemHolder.tv_txt= (TextView) convertView.findViewById(R.id.txt);
            itemHolder.iv_img= (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(itemHolder);
        }else{
            itemHolder = (ItemHolder) convertView.getTag();
        }
        OrderBean o = getItem(position);
        if(o != null){
            // States 0 to 5 each set the icon at the same index in tmp_listtwo and a matching
            // status text. Any other state leaves the recycled row's icon and text.
            if(o.getOrder_state() == 0){//已取消
                itemHolder.iv_img.setImageResource(tmp_listtwo[0]);
                itemHolder.tv_txt.setText("已取消");
            }else if(o.getOrder_state() == 1){//新预约
                itemHolder.iv_img.setImageResource(tmp_listtwo[1]);
                itemHolder.tv_txt.setText("新预约");
            }else if(o.getOrder_state() == 2){//服务中
                itemHolder.iv_img.setImageResource(tmp_listtwo[2]);
                itemHolder.tv_txt.setText("服务中");
            }else if(o.getOrder_state() == 3){//未付款
                itemHolder.iv_img.setImageResource(tmp_listtwo[3]);
                itemHolder.tv_txt.setText("未付款");
            }else if(o.getOrder_state() == 4){//未评价
                itemHolder.iv_img.setImageResource(tmp_listtwo[4]);
                itemHolder.tv_txt.setText("未评价");
            }else if(o.getOrder_state() == 5){//已完成
                itemHolder.iv_img.setImageResource(tmp_listtwo[5]);
                itemHolder.tv_txt.setText("已完成");
            }

            // booking_time is multiplied to milliseconds before formatting. The 1000L makes the
            // multiplication use long arithmetic, so 1500000000 seconds becomes 1500000000000
            // rather than overflowing an int.
            itemHolder.txt.setText(DateTimeUtils.getStringDateTime(o.getBooking_time() * 1000L));
            itemHolder.txttwo.setText(o.getClinic_name());
            List<OrderBean.ServicesEntity> servers = o.getServices();
            StringBuffer sb = new StringBuffer();
            // With no services, the services text is cleared.
            if(servers != null && servers.size() > 0){
                // Each non-empty name is appended followed by the separator; empty names are
                // skipped. For names A, empty and B the buffer becomes A、B、 before trimming.
                for(int j=0;j<servers.size();j++){
                    OrderBean.ServicesEntity serversEntity  = servers.get(j);
                    String name = serversEntity.getName();
                    if(!TextUtils.isEmpty(name)){
                        sb.append(name).append("、");
                    }
                }
                // Removes the trailing separator; if every name was empty the buffer stays empty
                // and only the prefix is shown.
                if(sb.length() > 0){
                    sb.deleteCharAt(sb.length() -1);
                }
                itemHolder.tv_services.setText("选择：" + sb.toString());
            }else{
                itemHolder.tv_services.setText("");
            }
        }
        return convertView;
    }

    /**
     * Caches the time, clinic, services and status text views plus the status icon for recycled
     * rows.
     */
    class ItemHolder{
        public TextView txt,txttwo,tv_services,tv_txt;
        private ImageView iv_img;
    }
}
