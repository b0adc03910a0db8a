/*
 * Binds clinic services to cells a third of the screen wide, each with a scaled rounded picture,
 * the service name and a price line whose currency-and-amount part gets the primary colour. Cells
 * are recycled through a ViewHolder kept in the view tag.
 */
package com.zallano.clinic.android.ui.appointment.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.ClinicDetailBean;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.utility.TextChange;

import java.util.List;

public class ServiceAdapter extends BaseAdapter {

    private Context context;
    private List<ClinicDetailBean.ServicesEntity> list;

    public ServiceAdapter(Context context, List<ClinicDetailBean.ServicesEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null; unlike the physician strip adapter there is no null guard
        // here.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        if (v == null) {
            holder = new ViewHolder();
            v = View.inflate(context, R.layout.fragment_physicaltherapy_item, null);
            holder.name = (TextView) v.findViewById(R.id.tv_service_name);
            holder.photo = (ImageView) v.findViewById(R.id.iv_service_pic);
            holder.price = (TextView) v.findViewById(R.id.tv_service_price);
            holder.ll_container = (LinearLayout) v.findViewById(R.id.ll_container);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // Requires an Activity context for the window manager; a 1080-pixel-wide screen gives
        // cells 1080 * 1 / 3 = 360 wide.
        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay();
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.ll_container.getLayoutParams();
        linearParams.width = d.getWidth() * 1 / 3;
        holder.ll_container.setLayoutParams(linearParams);
        int sW = context.getResources().getDisplayMetrics().widthPixels;
        int sH = context.getResources().getDisplayMetrics().heightPixels;
        // Scales a 162 by 108 design drawn for 720 by 1280; on 1080 by 1920 the picture becomes
        // 243 by 162.
        int picWidth = sW * 162 / 720;
        int picHeight = sH * 108 / 1280;
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) holder.photo.getLayoutParams();
        llp.width = picWidth;
        llp.height = picHeight;
        holder.photo.setLayoutParams(llp);
        // Unlike the other adapters there is no null check, so each entry must be non-null.
        ClinicDetailBean.ServicesEntity sBean = list.get(position);
        SLYSH.nrKit.setRoundImageView(holder.photo, sBean.getInner_image_url(), R.mipmap.bg_round_img_def);
        holder.name.setText(sBean.getName());
        // For a price of 80 the text is ￥80元/次, and the substring ￥80 is passed to
        // changeKeyColorForString with colorPrimary.
        SpannableString spPrice = new TextChange().prepare("￥" + sBean.getPrice() + "元/次").changeKeyColorForString("￥" + sBean.getPrice(), context.getResources().getColor(R.color.colorPrimary)).end();
        holder.price.setText(spPrice);
        return v;
    }

    class ViewHolder {
        private ImageView photo;
        private TextView name;
        private TextView price;
        private LinearLayout ll_container;
    }
}
