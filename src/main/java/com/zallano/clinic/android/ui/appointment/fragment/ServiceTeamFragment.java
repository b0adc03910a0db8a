/*
 * Shows a clinic's service team from three serialized lists passed as arguments: physicians,
 * technicians and representatives. onCreateView inflates the layout and caches child views through
 * initView. onViewCreated then reads the arguments and runs setWorkerCount, setAdapter and
 * initMyHealther in that order, all working on the views and lists held in fields. When the stored
 * membership flag is 1 and the signed clinic id equals this clinic's id, the horizontal
 * representative list is hidden and up to three representatives fill fixed avatar slots instead.
 * Filling those slots goes through the handler's handleMessage, which is called directly, so it
 * runs at once on the calling thread.
 */
package com.zallano.clinic.android.ui.appointment.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.ClinicDetailBean;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.appointment.adapter.DoctorAdapter;
import com.zallano.clinic.android.ui.appointment.adapter.RepresentativeAdapter;
import com.zallano.clinic.android.ui.appointment.adapter.TechnicianAdapter;
import com.zallano.clinic.android.ui.widget.ComHeaderView;
import com.zallano.clinic.android.ui.widget.HorizontalListView;
import com.zallano.clinic.android.ui.widget.NoScroListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务团队
 */
public class ServiceTeamFragment extends Fragment {

    private HorizontalListView mDumaiListView;
    private NoScroListView mDoctorListView;
    private HorizontalListView mHeathyListView;
    private TextView tvDoctor, tvDumaier, tvHealther;

    private LinearLayout mMyHealther;

    private ComHeaderView myHeatherHeader, heatherHeader2, heatherHeader3;
    private TextView myHeatherName, heatherName2, heatherName3;

    /**
     * Each list stays null when there is no arguments bundle or its key is absent, and every
     * reader checks for null first.
     */
    private List<ClinicDetailBean.PhysiciansEntity> mList1;
    private List<ClinicDetailBean.TechniciansEntity> mList2;
    private List<ClinicDetailBean.RepresentativesEntity> mList3;

    /**
     * Stays 0 without arguments; initMyHealther compares it with the signed clinic id.
     */
    private int mClinicId;
    /**
     * Root view, set in onCreateView before initView uses it for every lookup.
     */
    private View v;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v=inflater.inflate(R.layout.fragment_service_team, container, false);
        initView();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The casts below assume the caller stored a List of the matching entity type under
            // each key.
            mClinicId = bundle.getInt("clinic_id");

            mList1 = (List<ClinicDetailBean.PhysiciansEntity>) bundle.getSerializable("physicians");
            mList2 = (List<ClinicDetailBean.TechniciansEntity>) bundle.getSerializable("technicians");
            mList3 = (List<ClinicDetailBean.RepresentativesEntity>) bundle.getSerializable("representatives");
        }

        // These need the views from initView; null lists leave bare labels and list views without
        // adapters.
        setWorkerCount();
        setAdapter();
        initMyHealther();
    }

    public void initView() {
        // Must run after v is inflated, or every lookup dereferences a null root.
        mDoctorListView = (NoScroListView) v.findViewById(R.id.lv_work_doctor);
        mDumaiListView = (HorizontalListView) v.findViewById(R.id.hv_dumai);
        mHeathyListView = (HorizontalListView) v.findViewById(R.id.hv_healthy_typical);

        tvDoctor = (TextView) v.findViewById(R.id.tv_doctor);
        tvDumaier = (TextView) v.findViewById(R.id.tv_dumaier);
        tvHealther = (TextView) v.findViewById(R.id.tv_healther);

        mMyHealther= (LinearLayout) v.findViewById(R.id.ll_my_healthy_typical);
        myHeatherHeader= (ComHeaderView) v.findViewById(R.id.cv_myHealthyWork);
        heatherHeader2= (ComHeaderView) v.findViewById(R.id.cv_healthyWork2);
        heatherHeader3= (ComHeaderView) v.findViewById(R.id.cv_healthyWork3);

        myHeatherName= (TextView) v.findViewById(R.id.tv_myHealthyWork);
        heatherName2= (TextView) v.findViewById(R.id.tv_healthyWork2);
        heatherName3= (TextView) v.findViewById(R.id.tv_healthyWork3);
    }

    public void setAdapter() {
        // A null list leaves that view without an adapter, while an empty list still gets one.
        if (mList1 != null)
            mDoctorListView.setAdapter(new DoctorAdapter(getActivity(), mList1));
        if (mList2 != null)
            mDumaiListView.setAdapter(new TechnicianAdapter(getActivity(), mList2));
        if (mList3 != null)
            mHeathyListView.setAdapter(new RepresentativeAdapter(getActivity(), mList3));
    }

    public void setWorkerCount() {
        // With 4 physicians the label reads 坐诊医生4名; a null or empty list shows only the title. The
        // other two labels follow the same rule.
        String s1 = mList1 != null && mList1.size() > 0 ? "坐诊医生" + mList1.size() + "名" : "坐诊医生";
        tvDoctor.setText(s1);
        String s2 = mList2 != null && mList2.size() > 0 ? "督脉正阳师" + mList2.size() + "名" : "督脉正阳师";
        tvDumaier.setText(s2);
        String s = mList3 != null && mList3.size() > 0 ? "健康代表" + mList3.size() + "名" : "健康代表";
        tvHealther.setText(s);
    }

    private void initMyHealther(){
        // Only a stored value of exactly 1 counts as membership; the default 0 treats a missing
        // key as a non-member.
        boolean isMenber=SLYSH.config.getInt("key.account.membership", 0) == 1 ? true : false;
        String clinicId = SLYSH.config.getString("key.sign.clinic.id", "");
        // An empty stored id leaves cId at -1, which matches only if mClinicId is also -1.
        int cId=-1;
        // A non-numeric stored id makes parseInt throw NumberFormatException.
        if(!TextUtils.isEmpty(clinicId))
            cId=Integer.parseInt(clinicId);
        if(isMenber&&cId==mClinicId){
            mMyHealther.setVisibility(View.VISIBLE);
            mHeathyListView.setVisibility(View.GONE);
            // With a null or empty list the slots keep whatever the layout shows, since
            // processHeatherData is not called.
            if (mList3 != null && mList3.size() > 0){
                // Only the first three representatives are used, one per avatar slot; five entries
                // give a list of indices 0 to 2.
                if(mList3.size()>3){
                    List<ClinicDetailBean.RepresentativesEntity> newList=new ArrayList<>();
                    for (int i = 0; i <3; i++) {
                        newList.add(mList3.get(i));
                    }
                    processHeatherData(newList);
                }
                else
                    processHeatherData(mList3);
            }
        }
        else{
            mHeathyListView.setVisibility(View.VISIBLE);
            mMyHealther.setVisibility(View.GONE);
        }
    }

    /**
     * Splits the representatives into health advisers and the rest, keeping their input order
     * within each group.
     */
    private void processHeatherData(List<ClinicDetailBean.RepresentativesEntity> list){
        //分两类健康代表和普通代表
        List<ClinicDetailBean.RepresentativesEntity> newList1=new ArrayList<ClinicDetailBean.RepresentativesEntity>();
        List<ClinicDetailBean.RepresentativesEntity> newList2=new ArrayList<ClinicDetailBean.RepresentativesEntity>();
        for (ClinicDetailBean.RepresentativesEntity entity:list) {
            if(entity.is_health_adviser())
                newList1.add(entity);
            else
                newList2.add(entity);
        }
        //发送消息
        final Map<Integer,List<ClinicDetailBean.RepresentativesEntity>> listMap=new HashMap<Integer, List<ClinicDetailBean.RepresentativesEntity>>();
        // Key 0 holds advisers and key 1 the others; handleMessage reads them back by these keys.
        listMap.put(0,newList1);
        listMap.put(1,newList2);

        Message msg=new Message();
        msg.what=0;
        msg.obj=listMap;
        // handleMessage is called directly rather than sent, so the slots update immediately on
        // this thread and the Message is never queued.
        mHandler.handleMessage(msg);
    }

    /**
     * Handles only what 0, filling the three avatar slots from the two groups.
     */
    private Handler mHandler=new Handler(){
        @SuppressWarnings("all")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    Map<Integer,List<ClinicDetailBean.RepresentativesEntity>> listMap=(Map<Integer,List<ClinicDetailBean.RepresentativesEntity>>)msg.obj;
                    List<ClinicDetailBean.RepresentativesEntity> newList1=listMap.get(0);
                    List<ClinicDetailBean.RepresentativesEntity> newList2=listMap.get(1);

                    // Slot one shows the first adviser, or the default avatar and 暂无 when there is
                    // none; a blank user name also shows 暂无.
                    if(newList1.size()>0) {
                        SLYSH.nrKit.setCircleHeaderView(myHeatherHeader, newList1.get(0).getSource_image_url(), R.mipmap.icon_user_headerview_def, -1, 0);
                        myHeatherName.setText(TextUtils.isEmpty(newList1.get(0).getUser_name()) ? "暂无" : newList1.get(0).getUser_name());
                    }else{
                        SLYSH.nrKit.setCircleHeaderView(myHeatherHeader,"", R.mipmap.icon_user_headerview_def, -1, 0);
                        myHeatherName.setText("暂无");
                    }

                    // One or two non-advisers fill slots two and three in order; with one, slot
                    // three keeps its layout content.
                    if(newList2.size()==1){
                        SLYSH.nrKit.setCircleHeaderView(heatherHeader2, newList2.get(0).getSource_image_url(), R.mipmap.icon_user_headerview_def, -1, 0);
                        heatherName2.setText(TextUtils.isEmpty(newList2.get(0).getUser_name()) ? "暂无" : newList2.get(0).getUser_name());
                    }
                    if(newList2.size()==2){
                        SLYSH.nrKit.setCircleHeaderView(heatherHeader2, newList2.get(0).getSource_image_url(), R.mipmap.icon_user_headerview_def, -1, 0);
                        heatherName2.setText(TextUtils.isEmpty(newList2.get(0).getUser_name()) ? "暂无" : newList2.get(0).getUser_name());
                        SLYSH.nrKit.setCircleHeaderView(heatherHeader3, newList2.get(1).getSource_image_url(), R.mipmap.icon_user_headerview_def, -1, 0);
                        heatherName3.setText(TextUtils.isEmpty(newList2.get(1).getUser_name()) ? "暂无" : newList2.get(1).getUser_name());
                    }
                    // The input holds at most three entries, so three non-advisers means no
                    // adviser: slot one is reset again, and slots two and three take entries 1 and
                    // 2, leaving entry 0 unshown.
                    if(newList2.size()==3){
                        SLYSH.nrKit.setCircleHeaderView(myHeatherHeader,"", R.mipmap.icon_user_headerview_def, -1, 0);
                        myHeatherName.setText("暂无");
                        SLYSH.nrKit.setCircleHeaderView(heatherHeader2, newList2.get(1).getSource_image_url(), R.mipmap.icon_user_headerview_def, -1, 0);
                        heatherName2.setText(TextUtils.isEmpty(newList2.get(1).getUser_name()) ? "暂无" : newList2.get(1).getUser_name());
                        SLYSH.nrKit.setCircleHeaderView(heatherHeader3, newList2.get(2).getSource_image_url(), R.mipmap.icon_user_headerview_def, -1, 0);
                        heatherName3.setText(TextUtils.isEmpty(newList2.get(2).getUser_name()) ? "暂无" : newList2.get(2).getUser_name());
                    }

                    break;
            }
        }
    };
}
