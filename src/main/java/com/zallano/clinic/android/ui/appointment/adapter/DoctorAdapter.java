/*
 * Lists a clinic's physicians as non-clickable rows with avatar, name, department, title,
 * hospital, skills and a personal-doctor label. Most fields are set straight from the bean, but
 * the hospital text is derived on a background thread by MyAsyncTask, which writes the result back
 * only if the row's hospital TextView still carries the same tag. getView therefore sets the tag
 * before starting the task, and clears it for doctors without a hospital.
 */
package com.zallano.clinic.android.ui.appointment.adapter;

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

import java.util.List;

public class DoctorAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference and must be non-null; getView also reads its size to find the last row.
     */
    private List<ClinicDetailBean.PhysiciansEntity> list;

    public DoctorAdapter(Context context, List<ClinicDetailBean.PhysiciansEntity> list) {
        this.context = context;
        this.list = list;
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
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Together with isEnabled returning false for every position, this marks all rows
        // disabled, so the ListView neither highlights them nor delivers item clicks.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        if (v == null) {
            holder = new ViewHolder();
            v = View.inflate(context, R.layout.csimple_grid_item_doctor, null);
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
        // The separator is hidden only on the last row, e.g. position 4 of 5; it is set before the
        // null check so a recycled view gets the right separator even for a null entry.
        if (position == list.size() - 1) {
            holder.line.setVisibility(View.INVISIBLE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        if (docBean == null) return v;
        SLYSH.nrKit.setCircleHeaderView(holder.headerView, docBean.getSource_image_url(), R.mipmap.icon_user_headerview_def, -1, 0);
        holder.name.setText(docBean.getUser_name());
        String departmentIdStr = docBean.getRecollection_id();
        // Same department lookup as the clinic strip: an empty id or -1 shows the placeholder, and
        // a non-numeric id makes parseInt throw.
        int departmentId = -1;
        if (!TextUtils.isEmpty(departmentIdStr)) {
            departmentId = Integer.parseInt(departmentIdStr);
        }
        if (departmentId != -1) {
            holder.department.setText(CodeList.getDepartmentByIndex(departmentId));
        } else {
            holder.department.setText("暂无科室");
        }
        // getTitlesByIndex receives the duty id directly, with no empty or -1 handling here.
        holder.title.setText(CodeList.getTitlesByIndex(docBean.getDuty_id()));
        // The tag records which hospital this row is waiting for, so a task finishing after the
        // view has been reused for another doctor is discarded. When the hospital is empty the tag
        // and text are cleared.
        if (!TextUtils.isEmpty(docBean.getHospital())) {
            holder.hospital.setTag(docBean.getHospital());
            MyAsyncTask async = new MyAsyncTask(holder.hospital);
            async.execute(docBean.getHospital());
        } else {
            holder.hospital.setTag(null);
            holder.hospital.setText("");
        }
        String docSkills = "";
        // Skills always carry the 擅长： label; without skills the label is followed by a placeholder
        // rather than left bare.
        if (TextUtils.isEmpty(docBean.getSkills())) {
            docSkills = "擅长：暂无信息";
        } else {
            docSkills = "擅长：" + docBean.getSkills();
        }
        holder.skills.setText(docSkills);
        if (docBean.is_personal_doctor()) {
            holder.tvMyHomedocLabel.setVisibility(View.VISIBLE);
        } else {
            holder.tvMyHomedocLabel.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Runs splitHosPalceName on the hospital string off the main thread and delivers the text on
     * the main thread; the hospital field, set in doInBackground and read in onPostExecute, is
     * what the view's tag is compared against.
     */
    public class MyAsyncTask extends AsyncTask<String, Integer, String> {
        private TextView mTv;
        private String hospital;

        public MyAsyncTask(TextView tvHos) {
            mTv = tvHos;
        }

        @Override
        protected String doInBackground(String... params) {
            hospital = params[0];
            String hosStr = OtherUtilities.splitHosPalceName(hospital);
            if (TextUtils.isEmpty(hosStr)) {
                hosStr = "";
            }
            return hosStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null or different tag means the view now shows another doctor or one without a
            // hospital; an empty result leaves the current text as it was.
            if (mTv.getTag() != null && mTv.getTag().equals(hospital) && !TextUtils.isEmpty(result)) {
                mTv.setText(result);
            }
        }
    }

    class ViewHolder {
        private ComHeaderView headerView;
        private TextView name;
        private TextView department;
        private TextView title;
        private TextView hospital;
        private TextView skills;
        private TextView tvMyHomedocLabel;
        private View line;
    }
}
