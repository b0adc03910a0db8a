/*
 * Lists clinics and opens one. initData reads the stored latitude and longitude, falling back to
 * empty strings when none are stored, and requests the clinic list. onNetroidSuccess wraps each
 * non-null result in a new ClinicAdapter. Each row shows the name, the address and a physician
 * grid that takes no taps. The map icon opens ClinicMapActivity with the clinic, and a tap on the
 * row opens ClinicDetailActivity with the clinic id as a string.
 */
package com.zallano.clinic.android.ui.twskyclinic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.ClinicBean;
import com.zallano.clinic.android.entity.gson.ClinicBeanAry;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.appointment.ClinicMapActivity;
import com.zallano.clinic.android.ui.appointment.adapter.DocGridAdapter;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.ui.widget.NoScroGridView;

import java.util.List;

/**
 * des:空中诊所列表界面
 */
public class ClinicListActivity extends BaseNetActivity {

    private static final String reqTag = "get_clinic_list";
    private ListView lvClinicList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sky_clinic_list_activity);
        initView();
        initData();
    }

    private void initView() {
        ComTitleLayout title = (ComTitleLayout) findViewById(R.id.comTitleId);
        title.getMiddleText().setText("空中诊所");
        lvClinicList = (ListView) findViewById(R.id.lv_clinic_list);
    }

    public void initData() {
        // Both coordinates come from the stored config, with empty defaults when no location has
        // been saved.
        String lat = SLYSH.config.getString("key.lat", "");
        String lon = SLYSH.config.getString("key.lon", "");
        // The first three arguments are empty, and longitude is passed before latitude; a true
        // return means the request was sent, and only then does the progress dialog appear.
        boolean isTrue = nKit.getClinicList("", "", "", lon, lat, reqTag, this);
        if (isTrue) {
            showProgressDialog("", "", TypeKit.NETROID);
        }
    }

    @Override
    public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
        switch (apiType) {
            case GET_CLINIC_LIST:
                ClinicBeanAry clinicBeanAry = (ClinicBeanAry) data.getResult();
                // A null result leaves the previous adapter in place; otherwise every response
                // replaces the adapter.
                if (clinicBeanAry != null) {
                    ClinicAdapter adapter = new ClinicAdapter(clinicBeanAry, this);
                    lvClinicList.setAdapter(adapter);
                }

                break;
        }
    }

    @Override
    public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {

    }

    /**
     * Wraps the ClinicBeanAry result as a List<ClinicBean>, using each list position as the item
     * id.
     */
    class ClinicAdapter extends BaseAdapter {
        private List<ClinicBean> mList;
        private Context mContext;

        public ClinicAdapter(List<ClinicBean> list, Context context) {
            this.mList = list;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row and caches its views in a ViewHolder tag only when no recycled view
            // is offered; otherwise it reuses the holder.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.sky_clinic_list_item, null);
                holder.tvClinicName = (TextView) convertView.findViewById(R.id.tv_clinic_name);
                holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_clinic_address);
                holder.docHlv = (NoScroGridView) convertView.findViewById(R.id.hlv_clinic_doctor);
                holder.ivGoToMap = (ImageView) convertView.findViewById(R.id.iv_clinic_map);
                holder.llParent = (LinearLayout) convertView.findViewById(R.id.ll_parent);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The grid is set unclickable and disabled on every bind, so its cells take no item
            // clicks.
            holder.docHlv.setClickable(false);
            holder.docHlv.setEnabled(false);

            final ClinicBean clinic = mList.get(position);
            if (clinic != null) {
                // The empty-string prefix makes a null name or address show as the text "null".
                holder.tvClinicName.setText("" + clinic.getName());
                holder.tvAddress.setText("" + clinic.getAddress());
                // When a clinic has no physicians, the grid adapter is cleared so a recycled row
                // shows no doctors.
                if (clinic.getPhysicians() != null) {
                    DocGridAdapter gdAdapter = new DocGridAdapter(mContext, clinic.getPhysicians());
                    holder.docHlv.setAdapter(gdAdapter);
                } else {
                    holder.docHlv.setAdapter(null);
                }

                // Both listeners are set again on every bind, so a recycled row always acts on the
                // clinic now shown in it.
                holder.ivGoToMap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent inten = new Intent(mContext, ClinicMapActivity.class);
                        inten.putExtra("clinic_info", clinic);
                        mContext.startActivity(inten);
                    }
                });

                holder.llParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ClinicDetailActivity.class);
                        // The id is sent as a string under the key that ClinicDetailActivity reads
                        // through its CLINIC_ID constant.
                        intent.putExtra("clinic_id", String.valueOf(clinic.getId()));
                        mContext.startActivity(intent);
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvClinicName;
            TextView tvAddress;
            NoScroGridView docHlv;
            ImageView ivGoToMap;
            LinearLayout llParent;
        }
    }
}
