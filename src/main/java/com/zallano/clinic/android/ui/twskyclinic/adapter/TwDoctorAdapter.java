/*
 * Binds a list of physician entries to list rows showing avatar, name, skills, department, title
 * and hospital, with placeholder text for empty fields. The list lives in one field that the
 * constructor or setData replaces, and a null list becomes an empty one. getView reuses rows
 * through a ViewHolder kept in each row's tag. The inner AsyncTask derives a hospital place name
 * off the UI thread and shows it only if the target TextView's tag still equals the input string.
 */
package com.zallano.clinic.android.ui.twskyclinic.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.ClinicDetailBean;
import com.zallano.clinic.android.system.CodeList;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.widget.ComHeaderView;
import com.zallano.clinic.android.utility.OtherUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 医生适配器
 */

public class TwDoctorAdapter extends BaseAdapter {
    /**
     * Never null once constructed; the caller's list object itself is stored, not a copy.
     */
    private List<ClinicDetailBean.PhysiciansEntity> list;
    private Context context;

    public TwDoctorAdapter(Context context, List<ClinicDetailBean.PhysiciansEntity> list) {
        this.context = context;
        if (list == null) {
            this.list = new ArrayList<ClinicDetailBean.PhysiciansEntity>();
        } else {
            this.list = list;
        }

    }

    /**
     * Swaps in the new list, with null becoming empty, then notifies so the attached list view
     * asks again for getCount and getView.
     */
    public void setData(List<ClinicDetailBean.PhysiciansEntity> list) {
        if (list == null) {
            this.list = new ArrayList<ClinicDetailBean.PhysiciansEntity>();
        } else {
            this.list = list;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than the physician.
        return position;
    }


    @Override
    public View getView(int position, View v, ViewGroup parent) {

        ViewHolder holder;
        // A fresh row is inflated and its child views cached in a ViewHolder set as the tag;
        // recycled rows read that tag and skip the lookups.
        if (v == null) {
            holder = new ViewHolder();
            v = View.inflate(context, R.layout.sky_clinic_detail_doctor_item, null);
            holder.headerView = (ComHeaderView) v.findViewById(R.id.headerview);
            holder.name = (TextView) v.findViewById(R.id.tv_doctor_name);
            holder.department = (TextView) v.findViewById(R.id.tv_doc_department);
            holder.title = (TextView) v.findViewById(R.id.tv_doc_title);
            holder.hospital = (TextView) v.findViewById(R.id.tv_doc_hospital);
            holder.skills = (TextView) v.findViewById(R.id.tv_doc_skills);
            holder.line = v.findViewById(R.id.line);
            holder.tvMyHomedocLabel = (TextView) v.findViewById(R.id.tv_my_homedoc_label);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        ClinicDetailBean.PhysiciansEntity docBean = list.get(position);
        // Only the last row hides its divider; both branches are set because a recycled row may
        // carry the other visibility.
        if (position == list.size() - 1) {
            holder.line.setVisibility(View.INVISIBLE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        if (docBean != null) {
            SLYSH.nrKit.setCircleHeaderView(holder.headerView, docBean.getSource_image_url(),
                    R.mipmap.icon_user_headerview_def, 0, R.color.head_border_green,
                    2,R.color.head_border_white,1);
            if (!TextUtils.isEmpty(docBean.getUser_name())) {
                holder.name.setText(docBean.getUser_name());
            }
            // Empty skills show the label with a no-information placeholder instead of a bare
            // label.
            holder.skills.setText(TextUtils.isEmpty(docBean.getSkills()) ? "擅长:暂无信息" : "擅长:" + docBean.getSkills());

            // The id string is parsed as a department index, so "12" looks up index 12; empty
            // keeps -1 and shows the no-department text, and non-numeric text makes
            // Integer.parseInt throw NumberFormatException.
            String departmentIdStr = docBean.getRecollection_id();
            int departmentId = -1;
            if (!TextUtils.isEmpty(departmentIdStr)) {
                departmentId = Integer.parseInt(departmentIdStr);
            }
            if (departmentId != -1) {
                holder.department.setText(CodeList.getDepartmentByIndex(departmentId));
            } else {
                holder.department.setText("暂无科室");
            }
            // An empty lookup result for the duty id falls back to the no-title text.
            String title = CodeList.getTitlesByIndex(docBean.getDuty_id());
            if (!TextUtils.isEmpty(title)) {
                holder.title.setText(title);
            } else {
                holder.title.setText("暂无职称");
            }

            // Only a non-empty hospital name is passed to splitHosName.
            if (!TextUtils.isEmpty(docBean.getHospital())) {
                holder.hospital.setText(OtherUtilities.splitHosName(docBean.getHospital()));
            } else {
                holder.hospital.setText("暂无地址信息");
            }
        }

        return v;
    }

    class ViewHolder {
        private ComHeaderView headerView;
        private TextView tvMyHomedocLabel;
        private TextView name;
        private TextView department;
        private TextView title;
        private TextView hospital;
        private TextView skills;
        private View line;

    }

    public class MyAsyncTask extends AsyncTask<String, Integer, String> {

        private TextView mTv;

        public MyAsyncTask(TextView tvHos) {

            mTv = tvHos;

        }

        private String hospital;


        @Override
        protected String doInBackground(String... params) {

            // Kept in a field so onPostExecute can compare it with the TextView's tag.
            hospital = params[0];

            String hosStr = OtherUtilities.splitHosPalceName(hospital);
            // An empty result becomes "", which onPostExecute then skips, leaving the current
            // text.
            if (TextUtils.isEmpty(hosStr)) {
                hosStr = "";
            }

            return hosStr;
        }

        // doInBackground方法执行后的返回值传到此方法
        // onPostExecute是在UI线程中执行
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The caller must tag the TextView with the hospital string; if the row was recycled
            // and retagged meanwhile, the result is dropped rather than written to the wrong row.
            if (mTv.getTag() != null && mTv.getTag().equals(hospital)) {
                if (!TextUtils.isEmpty(result)) {
                    mTv.setText(result);
                }
            }
        }

    }
}
