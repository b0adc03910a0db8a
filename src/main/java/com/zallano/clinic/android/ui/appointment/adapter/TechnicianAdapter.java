package com.zallano.clinic.android.ui.appointment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.ClinicDetailBean;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.widget.ComHeaderView;

import java.util.List;

/**
 * Adapter for the clinic's technicians (督脉正阳师), in the service team tab's horizontal list and in
 * the tabbed clinic detail's grid; each cell shows the avatar and the name.
 */
public class TechnicianAdapter extends BaseAdapter {

    private Context context;
    private List<ClinicDetailBean.TechniciansEntity> list;

    public TechnicianAdapter(Context context, List<ClinicDetailBean.TechniciansEntity> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the list, e.g. once the clinic detail has arrived, and redraws.
     */
    public void setData(List<ClinicDetailBean.TechniciansEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With a null list the count is 0, so the adapter can be set before the clinic detail
        // arrives and getItem is never reached.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions; after setData the same id may name another technician.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated only when none is recycled, and its holder is kept in the tag.
        if (v == null) {
            holder = new ViewHolder();
            v = View.inflate(context, R.layout.clinic_doc_grid_item, null);
            holder.headerView = (ComHeaderView) v.findViewById(R.id.headerview);
            holder.name = (TextView) v.findViewById(R.id.tv_doc_name);
            // The cell has no second line for a technician.
            v.findViewById(R.id.tv_doc_department).setVisibility(View.GONE);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        ClinicDetailBean.TechniciansEntity bean = list.get(position);
        if (bean == null) return v;
        // The avatar and the name are set on every bind, so a recycled cell never shows the
        // previous technician.
        SLYSH.nrKit.setCircleHeaderView(holder.headerView, bean.getSource_image_url(), R.mipmap.icon_user_headerview_def, -1, 0);
        holder.name.setText(bean.getUser_name());
        return v;
    }

    class ViewHolder {
        private ComHeaderView headerView;
        private TextView name;
    }
}
