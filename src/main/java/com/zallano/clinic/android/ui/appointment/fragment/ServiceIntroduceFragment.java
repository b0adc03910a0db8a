/*
 * Shows the services passed in the fragment arguments as a grid through ServiceAdapter, or an
 * empty text when there are none. onCreateView only finds the two views. onViewCreated then reads
 * the "services" argument and sets which of the two views is visible, so the argument must be set
 * before the fragment is shown.
 */
package com.zallano.clinic.android.ui.appointment.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.ClinicDetailBean;
import com.zallano.clinic.android.ui.appointment.adapter.ServiceAdapter;
import com.zallano.clinic.android.ui.widget.NoScroGridView;

import java.util.List;

/**
 * 服务介绍
 * The clinic's services, three to a row, from the "services" argument that ClinicDetailActivity
 * sets (a list of ClinicDetailBean.ServicesEntity).
 */
public class ServiceIntroduceFragment extends Fragment {

    private NoScroGridView mServiceGridView;
    private TextView tvEmpty;

    /**
     * Stays null when there are no arguments or no "services" entry, which leads to the empty
     * text.
     */
    private List<ClinicDetailBean.ServicesEntity> mList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_service_introduce, container, false);
        mServiceGridView = (NoScroGridView) v.findViewById(R.id.gv_service);
        tvEmpty = (TextView) v.findViewById(R.id.tv_service_empty);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // An unchecked cast: only the List type is checked here, and the elements are cast
            // later inside ServiceAdapter.
            mList = (List<ClinicDetailBean.ServicesEntity>) bundle.getSerializable("services");
        }

        // A clinic without services shows the empty text in place of the grid.
        if (mList != null && mList.size() > 0) {
            mServiceGridView.setAdapter(new ServiceAdapter(getActivity(), mList));
            mServiceGridView.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
        } else {
            mServiceGridView.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }
}
