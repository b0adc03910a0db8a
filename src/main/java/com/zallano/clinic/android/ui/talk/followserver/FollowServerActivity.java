/*
 * Shows the clinic currently serving the user: its city, name and service start time, and three
 * grids of staff. The user can also switch to another clinic from a list. onCreate builds the
 * views, creates three FollowServerAdapter grids, wires the listeners and then requests the
 * current data. onNetroidSuccess routes both the initial response and the clinic-switch response
 * through onProcessCertenServerList into mFollowClinic and refreashUiWithData. The clinic-list
 * response opens a chooser dialog, and a choice there sends the switch request. The grid click
 * handlers read staff from mFollowClinic by position, so it must hold the same data the adapters
 * show.
 */
package com.zallano.clinic.android.ui.talk.followserver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.db.staticdb.PlaceDao;
import com.zallano.clinic.android.entity.gson.FollowClinic;
import com.zallano.clinic.android.entity.gson.FollowClinicEntity;
import com.zallano.clinic.android.entity.gson.FollowShopList;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.talk.mms.MsgListActivity;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.ui.widget.CustomListDialog;
import com.zallano.clinic.android.ui.widget.recycler.FullyGridLayoutManager;
import com.zallano.clinic.android.ui.widget.recycler.RecyclerScrollView;
import com.zallano.clinic.android.utility.OtherUtilities;

/**
 * 随诊服务
 */

public class FollowServerActivity extends BaseNetActivity implements View.OnClickListener {

    /**
     * These are request tags for the initial load, for the load after a clinic is picked in the
     * dialog, and for the list of clinics. Each tag is also passed to showProgressDialog.
     */
    private final String REQ_SUIZHEN = "suizhenfuwu";
    private final String REQ_SUIZHEN_CUT = "suizhenshopscut";
    private final String REQ_SHOPS = "suizhenshops";
    private RecyclerScrollView mDataScrollView;
    private View mEmptyView;

    private RelativeLayout mTopLayout;
    private TextView mTvCity,mTvClinicName,mTvServerTime;

    private RecyclerView mRvDaibiao,mRvDumai,mRvPersonaldoc;
    private FollowServerAdapter adapterDaibiao,adapterDumai,adapterPersonalDoc;
    /**
     * Holds the last clinic data received. It is null before the first response and after a
     * response with no result. The click handlers and the same-clinic check in the chooser read
     * it.
     */
    private FollowClinic mFollowClinic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follow_server_activity);
        initUI();
        initData();
        addListener();
        if (nKit.getCertenServerLst(REQ_SUIZHEN,this)){
            showProgressDialog("",REQ_SUIZHEN,TypeKit.NETROID);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initUI(){

        ComTitleLayout c = (ComTitleLayout) findViewById(R.id.comTitleId);
        c.getMiddleText().setText(R.string.follow_server_title);
        c.getRightTv().setVisibility(View.VISIBLE);
        c.getRightTv().setText(R.string.follow_server_meddle_title);
        // The right-hand title text opens FollowMeddleActivity.
        c.getRightTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FollowServerActivity.this,FollowMeddleActivity.class));
            }
        });
        mDataScrollView = (RecyclerScrollView) findViewById(R.id.data_scroll_view);
        // The scroll view, the empty view and the top bar all start hidden until the first
        // response or error decides which one is shown.
        mDataScrollView.setVisibility(View.GONE);
        mEmptyView = findViewById(R.id.ll_empty_container);
        mEmptyView.setVisibility(View.GONE);

        mTopLayout = (RelativeLayout) findViewById(R.id.clinic_list_top_view);
        mTvCity = (TextView) findViewById(R.id.tv_cityid);
        mTvClinicName = (TextView) findViewById(R.id.tv_select_clinic);
        mTvServerTime = (TextView) findViewById(R.id.tv_server_starttime);
        mRvDaibiao = (RecyclerView) findViewById(R.id.recycler_view_daibiao);
        mRvDumai = (RecyclerView) findViewById(R.id.recycler_view_dumai);
        mRvPersonaldoc = (RecyclerView) findViewById(R.id.recycler_view_perdoc);
        mTopLayout.setVisibility(View.GONE);
    }

    private void initData(){
        // The three texts are blank until refreashUiWithData fills them.
        mTvCity.setText("");
        mTvClinicName.setText("");
        mTvServerTime.setText("");

        // Each grid starts with a null list, which shows zero cells. Each grid lays out three
        // cells per row.
        adapterDaibiao = new FollowServerAdapter(null,this);
        mRvDaibiao.setLayoutManager(new FullyGridLayoutManager(this,3));
        mRvDaibiao.setAdapter(adapterDaibiao);
        mRvDaibiao.setItemAnimator(new DefaultItemAnimator());

        adapterDumai = new FollowServerAdapter(null,this);
        mRvDumai.setLayoutManager(new FullyGridLayoutManager(this,3));
        mRvDumai.setAdapter(adapterDumai);
        mRvDumai.setItemAnimator(new DefaultItemAnimator());

        adapterPersonalDoc = new FollowServerAdapter(null,this);
        mRvPersonaldoc.setLayoutManager(new FullyGridLayoutManager(this,3));
        mRvPersonaldoc.setAdapter(adapterPersonalDoc);
        mRvPersonaldoc.setItemAnimator(new DefaultItemAnimator());

    }

    private void addListener(){
        // Tapping the clinic name goes through onClick, which requests the list of clinics for the
        // chooser.
        mTvClinicName.setOnClickListener(this);
        adapterDaibiao.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemShortClick(View v, int position) {
                // The position indexes the same getRepresent list that refreashUiWithData gave
                // this adapter, so it maps to the tapped cell. A null mFollowClinic or employee,
                // or a bad index, throws; the catch swallows it and the tap does nothing.
                try {
                    FollowClinicEntity obj = mFollowClinic.getEmployee().getRepresent().get(position);
                    Intent intent = new Intent(FollowServerActivity.this, MsgListActivity.class);
                    // The user id is turned into a string by concatenating it with "" before it is
                    // passed as "talk_id".
                    intent.putExtra("talk_id",""+obj.getUser_id());
                    startActivity(intent);
                }catch (Exception e){
                }
            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        });
        adapterDumai.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemShortClick(View v, int position) {
                try {
                    // Same lookup as the first grid, against the getGovernor list that this
                    // adapter shows.
                    FollowClinicEntity obj = mFollowClinic.getEmployee().getGovernor().get(position);
                    Intent intent = new Intent(FollowServerActivity.this, MsgListActivity.class);
                    intent.putExtra("talk_id",""+obj.getUser_id());
                    startActivity(intent);
                }catch (Exception e){
                }
            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        });
        adapterPersonalDoc.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemShortClick(View v, int position) {
                try {
                    // Same lookup, against the getDoctor list that this adapter shows.
                    FollowClinicEntity obj = mFollowClinic.getEmployee().getDoctor().get(position);
                    Intent intent = new Intent(FollowServerActivity.this, MsgListActivity.class);
                    intent.putExtra("talk_id",""+obj.getUser_id());
                    startActivity(intent);
                }catch (Exception e){
                }
            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        });
    }

    /**
     * Fills or clears every part of the screen from one FollowClinic. A null value shows the empty
     * view and clears all fields and grids, so nothing from a previous clinic remains.
     */
    private void refreashUiWithData(FollowClinic followClinicData){
        if (followClinicData!=null){
            mDataScrollView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            mTopLayout.setVisibility(View.VISIBLE);
            String cityname = "";
            // If the province is null or not numeric, parseInt throws; the catch leaves cityname
            // empty. When isDireGovernment accepts the numeric province, the name comes from the
            // province lookup; otherwise it comes from the city lookup by city id.
            try {
                if (OtherUtilities.isDireGovernment(Integer.parseInt(followClinicData.getProvince())))
                    cityname = new PlaceDao(this).findProvinceByID(followClinicData.getProvince());
                else
                    cityname = new PlaceDao(this).findCityByID(followClinicData.getCity());
            }catch (Exception e){

            }
            // A failed or empty lookup blanks the city text instead of keeping the previous value.
            if (!TextUtils.isEmpty(cityname))
                mTvCity.setText(cityname);
            else
                mTvCity.setText("");
            if (!TextUtils.isEmpty(followClinicData.getClinicName()))
                mTvClinicName.setText(followClinicData.getClinicName());
            else
                mTvClinicName.setText("");
            // A start time S is shown as S followed by " 进店服务". An empty start time shows "未知"
            // instead.
            if (!TextUtils.isEmpty(followClinicData.getStartTime()))
                mTvServerTime.setText(followClinicData.getStartTime()+" 进店服务");
            else
                mTvServerTime.setText("未知");
            // With no employee object, all three grids are cleared rather than keeping the staff
            // of the previous clinic.
            if (followClinicData.getEmployee()!=null){
                adapterDaibiao.setData(followClinicData.getEmployee().getRepresent());
                adapterDumai.setData(followClinicData.getEmployee().getGovernor());
                adapterPersonalDoc.setData(followClinicData.getEmployee().getDoctor());
            }else {
                adapterDaibiao.setData(null);
                adapterDumai.setData(null);
                adapterPersonalDoc.setData(null);
            }
        }else {
            mDataScrollView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mTopLayout.setVisibility(View.GONE);
            mTvCity.setText("");
            mTvClinicName.setText("");
            mTvServerTime.setText("");
            adapterDaibiao.setData(null);
            adapterDumai.setData(null);
            adapterPersonalDoc.setData(null);
        }
    }
    @Override
    public void onClick(View v) {
        // Only the clinic-name view is registered with this listener.
        switch (v.getId()){
            case R.id.tv_select_clinic:
                // The chooser data is requested, and the progress dialog is shown only when
                // getShopServerLst returns true.
                if (nKit.getShopServerLst(REQ_SHOPS,this)){
                    showProgressDialog("",REQ_SHOPS,TypeKit.NETROID);
                }
                break;
        }
    }

    /**
     * Both the initial load and a clinic switch land here. A null result also sets mFollowClinic
     * to null, so the click handlers cannot reach staff of the clinic that was shown before.
     */
    private void onProcessCertenServerList(ResultBean<?> data){
        if (data.getResult()!=null){
            mFollowClinic = (FollowClinic) data.getResult();
        }else {
            mFollowClinic = null;
        }
        refreashUiWithData(mFollowClinic);
    }

    private void onProcessShopServerList(ResultBean<?> data){
        // A null or empty clinic list shows a toast instead of the dialog.
        if (data.getResult() != null && ((FollowShopList)data.getResult()).size()>0){
            final FollowShopList shopList = (FollowShopList)data.getResult();
            // The labels array has the same length and order as shopList, so a dialog row maps
            // back to the same index.
            String[] shopStr = new String[shopList.size()];
            for (int i=0;i<shopList.size();i++){
                // A clinic without a name is labelled with its clinic id as text.
                if (!TextUtils.isEmpty(shopList.get(i).getName())){
                    shopStr[i]=shopList.get(i).getName();
                }else {
                    shopStr[i]=""+shopList.get(i).getClinic_id();
                }
            }
            CustomListDialog.Builder builder = new CustomListDialog.Builder(this);
            builder.setTitle("服务过的诊所");
            builder.setItems(shopStr, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                    try {
                        // The row id, cast to int, is used as the index into shopList. Any
                        // exception here is swallowed and the choice is ignored.
                        FollowShopList.FollowShopEntity shopEntity =shopList.get((int) id);
                        // The switch request is sent only when no clinic is loaded or the chosen
                        // clinic id differs from the loaded one. Picking the clinic already shown
                        // does nothing. The progress dialog appears only when
                        // getCertenServerCutLst returns true.
                        if ((mFollowClinic==null || (mFollowClinic!=null && mFollowClinic.getClinic_id() != shopEntity.getClinic_id()) )&& nKit.getCertenServerCutLst(shopEntity.getClinic_id(),REQ_SUIZHEN_CUT,FollowServerActivity.this)){
                            showProgressDialog("",REQ_SUIZHEN_CUT,TypeKit.NETROID);
                        }
                    }catch (Exception e){
                    }
                }
            });
            builder.create().show();
        }else {
            OtherUtilities.showToast("无服务过的诊所");
        }
    }

    @Override
    public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
        switch (apiType){
            // Both response types are cast to FollowClinic and drawn the same way.
            case GET_CERTEN_SERVER_LIST:
            case GET_SHOP_SERVER_CUT:
                onProcessCertenServerList(data);
                break;
            case GET_SHOP_SERVER_LIST:
                onProcessShopServerList(data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {

    }

    @Override
    protected void processResponseErrorCode(HttpApi.AType apiType, int opCode, String errorMsg) {
        // An error on the initial list shows the empty view with its text; all other errors use the
        // base handling.
        if (HttpApi.AType.GET_CERTEN_SERVER_LIST == apiType){
            ((TextView)findViewById(R.id.tv_empty_info)).setText(R.string.follow_server_empty_info);
            // Only the empty view is changed here. The scroll view and the top bar keep whatever
            // visibility they already had, which is hidden from initUI on the first load.
            mEmptyView.setVisibility(View.VISIBLE);
        }else {
            super.processResponseErrorCode(apiType,opCode,errorMsg);
        }
    }
}
