/*
 * Supplies the cells of a clinic's horizontal physician strip, each sized to a third of the screen
 * width less side margins and showing a circular avatar, the doctor's name and a department name
 * looked up from a numeric id. Cells are recycled through a ViewHolder stored in the view tag.
 */
package com.zallano.clinic.android.ui.appointment.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.ClinicBean;
import com.zallano.clinic.android.system.CodeList;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.widget.ComHeaderView;
import com.zallano.clinic.android.utility.OtherUtilities;

import java.util.List;

public class DocGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<ClinicBean.PhysiciansEntity> clinicDocs;

    public DocGridAdapter(Context context, List<ClinicBean.PhysiciansEntity> mDatas) {
        mContext = context;
        clinicDocs = mDatas;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells, so the strip shows nothing and the other methods are not
        // reached.
        return clinicDocs == null ? 0 : clinicDocs.size();
    }

    @Override
    public Object getItem(int position) {
        return clinicDocs.get(position);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.clinic_doc_grid_item, null);
            holder.headerView = (ComHeaderView) convertView.findViewById(R.id.headerview);
            holder.tvDocName = (TextView) convertView.findViewById(R.id.tv_doc_name);
            holder.tvDepartment = (TextView) convertView.findViewById(R.id.tv_doc_department);
            holder.ll_container = (LinearLayout) convertView.findViewById(R.id.ll_container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Requires the context to be an Activity; any other Context makes this cast throw
        // ClassCastException.
        WindowManager m = ((Activity) mContext).getWindowManager();
        Display d = m.getDefaultDisplay();
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.ll_container.getLayoutParams();
        // Width is the screen width minus twice the value dip2px returns for 15, divided by three;
        // if that value is 45 on a 1080-pixel screen, each cell is (1080 - 90) / 3 = 330. It is
        // applied before the null check, so even a null entry's cell gets this width.
        linearParams.width = (d.getWidth() - OtherUtilities.dip2px(mContext, 15) * 2) * 1 / 3;
        holder.ll_container.setLayoutParams(linearParams);
        ClinicBean.PhysiciansEntity doc = clinicDocs.get(position);
        if (doc == null) return convertView;
        SLYSH.nrKit.setCircleHeaderView(holder.headerView, doc.getSource_image_url(), R.mipmap.icon_user_headerview_def, -1, 0);
        holder.tvDocName.setText(doc.getUser_name());
        String departmentIdStr = doc.getRecollection_id();

        // -1 marks no department: an empty id or the string -1 both show the 暂无科室 placeholder, and
        // a non-numeric id makes parseInt throw.
        int departmentId = -1;
        if (!TextUtils.isEmpty(departmentIdStr)) {
            departmentId = Integer.parseInt(departmentIdStr);
        }
        if (departmentId != -1) {
            holder.tvDepartment.setText(CodeList.getDepartmentByIndex(departmentId));
        } else {
            holder.tvDepartment.setText("暂无科室");
        }
        return convertView;
    }

    class ViewHolder {
        ComHeaderView headerView;
        TextView tvDocName, tvDepartment;
        LinearLayout ll_container;
    }
}
