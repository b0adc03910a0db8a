/*
 * Fetches the list of latest doctor's orders from the server and shows it as a vertical list, or
 * shows an empty view when there is nothing to show. onCreate first builds the views and installs
 * an adapter with no data, then sends the request. The base class delivers the response to
 * onNetroidSuccess, which routes GET_HEALTH_MEDDLE results to onProcessHealthMeddle. That method
 * switches between the list and the empty view and hands the list to FollowMeddleAdapter.
 */
package com.zallano.clinic.android.ui.talk.followserver;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.FollowMeddleList;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;

/**
 * 最新医嘱
 */

public class FollowMeddleActivity extends BaseNetActivity{

    /**
     * The same tag is passed to the request and to showProgressDialog, which pairs the dialog with
     * this request.
     */
    private final String REQ_MEDDLE = "meddleinfo";
    private RecyclerView mRv;
    private FollowMeddleAdapter adapter;
    private View mEmptyView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follow_meddle_activity);
        initUI();
        initData();
        // The progress dialog is shown only when getHealthMeddle returns true.
        if (nKit.getHealthMeddle(REQ_MEDDLE,this)){
            showProgressDialog("",REQ_MEDDLE,TypeKit.NETROID);
        }
    }


    private void initUI(){
        ComTitleLayout c = (ComTitleLayout) findViewById(R.id.comTitleId);
        c.getMiddleText().setText(R.string.follow_server_meddle_title);
        mRv = (RecyclerView) findViewById(R.id.recycler_view_meddles);
        mEmptyView = findViewById(R.id.ll_empty_container);
        // The empty view stays hidden until a response decides which view is shown.
        mEmptyView.setVisibility(View.GONE);
    }
    private void initData(){
        // The adapter starts with a null list, which getItemCount treats as zero rows.
        adapter = new FollowMeddleAdapter(null,this);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(adapter);
        mRv.setItemAnimator(new DefaultItemAnimator());
    }

    private void onProcessHealthMeddle(ResultBean<?> data){
        // A null result and a list with zero entries both take the empty branch. The cast assumes
        // that this response always carries a FollowMeddleList.
        if (data.getResult()!=null && ((FollowMeddleList)data.getResult()).size()>0){
            mRv.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            FollowMeddleList meddleList = (FollowMeddleList)data.getResult();
            adapter.setData(meddleList);
        }else {
            mRv.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            // Clearing the adapter here stops rows from an earlier response from staying on screen
            // behind the empty view.
            adapter.setData(null);
        }

    }

    @Override
    public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
        // Only GET_HEALTH_MEDDLE is handled; responses of every other type are ignored.
        switch (apiType){
            case GET_HEALTH_MEDDLE:
                onProcessHealthMeddle(data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {

    }
}
