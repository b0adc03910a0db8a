/*
 * Binds a list of clinics to rows showing a scaled logo, name, address, a distance label and a
 * horizontal strip of the clinic's physicians. getView reuses rows through a ViewHolder kept in
 * the view's tag, then rebinds every field from the clinic at that position. Each bind builds a
 * fresh DocGridAdapter for the strip and sets three click listeners: the map link opens
 * ClinicMapActivity with the whole clinic, while the row and any doctor in the strip open
 * ClinicDetailActivity with the clinic id as a string.
 */
package com.zallano.clinic.android.ui.appointment.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.ClinicBean;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.appointment.ClinicDetailActivity;
import com.zallano.clinic.android.ui.appointment.ClinicMapActivity;
import com.zallano.clinic.android.ui.widget.HorizontalListView;

import java.util.List;

public class ClinicAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, not copied, so the caller's later changes show after
     * notifyDataSetChanged; it must be non-null because getCount reads its size.
     */
    private List<ClinicBean> clinicDatas;

    public ClinicAdapter(Context context, List<ClinicBean> mDatas) {
        mContext = context;
        clinicDatas = mDatas;
    }

    @Override
    public int getCount() {
        return clinicDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return clinicDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated only when there is no view to recycle; the children are looked up once,
            // kept in the holder and stored as the tag so later binds skip findViewById.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.appointment_clinic_item, null);
            holder.itemView = (LinearLayout) convertView.findViewById(R.id.itemview);
            holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_clinic_pic);
            holder.tvClinicName = (TextView) convertView.findViewById(R.id.tv_clinic_name);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_clinic_address);
            holder.docGridView = (HorizontalListView) convertView.findViewById(R.id.gridview_doc);
            holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.tvClinicName = (TextView) convertView.findViewById(R.id.tv_clinic_name);
            holder.tvGoToMap = (TextView) convertView.findViewById(R.id.tv_go_to_map);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ClinicBean clinic = clinicDatas.get(position);
        if (clinic == null) return convertView;
        int sW = mContext.getResources().getDisplayMetrics().widthPixels;
        int sH = mContext.getResources().getDisplayMetrics().heightPixels;
        // Scales a 205 by 135 design drawn for a 720 by 1280 screen to the real screen; on 1080 by
        // 1920 the logo becomes 1080*205/720 = 307 (integer division of 307.5) by 1920*135/1280 =
        // 202.
        int picWidth = sW * 205 / 720;
        int picHeight = sH * 135 / 1280;
        // The cast assumes the logo's parent in the row layout is a RelativeLayout.
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) holder.ivPic.getLayoutParams();
        rl.width = picWidth;
        rl.height = picHeight;
        holder.ivPic.setLayoutParams(rl);
        SLYSH.nrKit.setRoundImageView(holder.ivPic, clinic.getLogo_url(), R.mipmap.bg_round_img_def);
        holder.tvClinicName.setText(clinic.getName());
        holder.tvAddress.setText(clinic.getAddress());
        int distance = 0;
        // An empty distance stays 0 and shows as 0 metres; a non-empty value must be a whole
        // number, as Integer.parseInt throws on anything else.
        if (!TextUtils.isEmpty(clinic.getDistance())) {
            distance = Integer.parseInt(clinic.getDistance());
        }
        StringBuilder sb = new StringBuilder();
        sb.append("距我");
        // Distance is in metres: 0 to 1000 shows metres, e.g. 850 gives 距我850米; 1001 to 9999 shows
        // kilometres to one decimal, e.g. 2345 becomes 2.345 formatted as 2.3; 10000 and above
        // uses integer division, e.g. 15600 gives 15; only a negative value clears the text.
        if (distance >= 0 && distance <= 1000) {
            holder.tvDistance.setText(sb.append(distance).append("米"));
        } else if (distance > 1000 && distance < 10000) {
            float fdis = (float) distance / 1000;
            String result = String.format("%.1f", fdis);
            holder.tvDistance.setText(sb.append(result).append("公里"));
        } else if (distance >= 10000) {
            holder.tvDistance.setText(sb.append(distance / 1000).append("公里"));
        } else {
            holder.tvDistance.setText("");
        }
        // A clinic without physicians hides the nested list, so a recycled row shows no doctors.
        if (clinic.getPhysicians() != null) {
            DocGridAdapter gdAdapter = new DocGridAdapter(mContext, clinic.getPhysicians());
            holder.docGridView.setAdapter(gdAdapter);
            holder.docGridView.setVisibility(View.VISIBLE);
        } else {
            holder.docGridView.setVisibility(View.GONE);
        }
        // Listeners are replaced on every bind so a recycled row captures the clinic now at this
        // position, not the one it showed before.
        holder.tvGoToMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inten = new Intent(mContext, ClinicMapActivity.class);
                // Passing the bean itself requires ClinicBean to be Serializable or Parcelable; it
                // travels under the key clinic_info.
                inten.putExtra("clinic_info", clinic);
                mContext.startActivity(inten);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ClinicDetailActivity.class);
                intent.putExtra("clinic_id", String.valueOf(clinic.getId()));
                mContext.startActivity(intent);
            }
        });
        // Tapping any doctor in the strip opens the same clinic detail screen as tapping the row;
        // the tapped position is not used.
        holder.docGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(mContext, ClinicDetailActivity.class);
                intent.putExtra("clinic_id", String.valueOf(clinic.getId()));
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        HorizontalListView docGridView;
        ImageView ivPic;
        TextView tvClinicName, tvAddress, tvDistance, tvGoToMap;
        LinearLayout itemView;
    }
}
