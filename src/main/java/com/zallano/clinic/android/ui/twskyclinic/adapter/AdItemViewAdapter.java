/*
 * A BaseAdapter that makes one single-line row per ClinicFirstTitleBean title. getView fills that
 * row with the bean's title. A null list counts as zero rows and a null entry shows empty text.
 */
package com.zallano.clinic.android.ui.twskyclinic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.ClinicFirstTitleBean;

import java.util.List;

/**
 * 首页滚动头条：每条头条一行文字，交给AdverItemView轮流显示。
 */
public class AdItemViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<ClinicFirstTitleBean> mDatas;

    public AdItemViewAdapter(List<ClinicFirstTitleBean> datas, Context context) {
        mDatas = datas;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list gives 0, so callers that stay within getCount never index into it.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Has no null check, so it is valid only for positions below getCount.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvTitle;
        // AdverItemView.start passes null here, so a new row is inflated for every headline.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sky_clinic_first_title_item, parent, false);
        }
        tvTitle = (TextView) convertView.findViewById(R.id.scfti_tv_title);
        ClinicFirstTitleBean bean = mDatas.get(position);
        // A null entry shows empty text instead of throwing.
        tvTitle.setText(bean != null ? bean.getTitle() : "");
        return convertView;
    }
}
