/*
 * Lists clinics for a region the user can narrow down. onCreate starts a location lookup and
 * registers a receiver that closes the screen after a booking. It builds the list and requests
 * clinics with no region and the stored coordinates. Picking an area in FindPlaceActivity resets
 * the region fields from the returned place and requests again. onNetroidSuccess refills the
 * shared list and builds a count line from whichever region names are set.
 */
package com.zallano.clinic.android.ui.appointment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.SearchComPlaceResult;
import com.zallano.clinic.android.entity.gson.ClinicBean;
import com.zallano.clinic.android.entity.gson.ClinicBeanAry;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.system.SLYSH;
import com.zallano.clinic.android.ui.appointment.adapter.ClinicAdapter;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.modules.selectarea.FindPlaceActivity;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.utility.LocationUtils;
import com.zallano.clinic.android.utility.OtherUtilities;

import java.util.ArrayList;
import java.util.List;

public class AppointmentClinicActivity extends BaseNetActivity implements AdapterView.OnItemClickListener {
	
	/**
	 * Request tag sent with every clinic-list call from this screen.
	 */
	private static final String reqTag = "get_clinic_list";
	
	private ClinicAdapter mAdapter;
	
	public static final int INTENT_SELECT_AREA = 100;

	private TextView tvClinicNum,tvSelArea;
	
	private ListView mListView;
	
	private List<ClinicBean> mClinicList;
	
	private String provinceId,provinceName;
	
	private String cityId,cityName;
	
	private String areaId,areaName;
	/**
	 * Sent to FindPlaceActivity as the selection depth; the value 2 also enables the city-clearing
	 * rule in onActivityResult.
	 */
	private int reqLevel = 2;

	private View emptyView;
	
	private FinishBroadcastReceiver mBroadcastReceiver = new FinishBroadcastReceiver();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appointment_clinic_main);
    	LocationUtils.getInstance(this).startGetLocation();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConfirmAppointActivity.BOOKING_OK_TO_CLOSE_ME);
        registerReceiver(mBroadcastReceiver, filter);
        initView();
        getData();
    }
    
    private void initView(){
    	ComTitleLayout titleLayout = (ComTitleLayout) findViewById(R.id.comTitleId);
		titleLayout.getMiddleText().setText(R.string.clinic_appointment);
		
		mListView =  (ListView) findViewById(R.id.lv_clinic);
		tvClinicNum  = (TextView) findViewById(R.id.tv_clinic_num);
		tvSelArea = (TextView) findViewById(R.id.tv_select_area);
		tvSelArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AppointmentClinicActivity.this, FindPlaceActivity.class);
				intent.putExtra("get_pid_cityid_areaid", reqLevel);
				startActivityForResult(intent, INTENT_SELECT_AREA);
			}
		});
		emptyView = findViewById(R.id.emptyview);
		mListView.setOnItemClickListener(this);
		// The adapter holds this same list instance, so later clear/addAll plus
		// notifyDataSetChanged refresh the view without a new adapter.
		mClinicList = new ArrayList<ClinicBean>();
		mAdapter = new ClinicAdapter(this, mClinicList);
		mListView.setAdapter(mAdapter);
    }
    
    /**
     * Coordinates fall back to empty strings. The region ids are null on the first call and
     * strings after any selection. The progress dialog appears only when getClinicList reports
     * that it issued the request.
     */
    private void getData(){
    	String lat = SLYSH.config.getString("lat", "");
    	String lon = SLYSH.config.getString("lon", "");
		if(nKit.getClinicList(provinceId, cityId, areaId, lon, lat, reqTag, this)){
	    	showProgressDialog("", "", TypeKit.NETROID);
		}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	switch (requestCode) {
    	case INTENT_SELECT_AREA:
    		if (resultCode == RESULT_OK) {
    			SearchComPlaceResult result = (SearchComPlaceResult) data.getExtras().get("place");
    			if (result != null) {
    				// All six fields are reset first so a coarser pick drops an earlier city or
    				// area. For example, a place with only a province id above 0 leaves cityId and
    				// areaId as "".
    				provinceId = "";
    				provinceName = "";
    				cityId = "";
    				cityName = "";
    				areaId = "";
    				areaName = "";
    				if (result.getProvinceID() > 0) {
    					provinceId = String.valueOf(result.getProvinceID());
    					provinceName = result.getProvinceName();
    				}
    				if (result.getCityID() > 0) {
    					cityId = String.valueOf(result.getCityID());
    					cityName = result.getCityName();
    				}
    				if(result.getAreaID() > 0) {
    					areaId = String.valueOf(result.getAreaID());
    					areaName = result.getAreaName();
					}
    				// For level 2, when isDireGovernment holds for the province id, only the city
    				// id is blanked for the request; cityName stays, so the count line still shows
    				// it.
    				if(reqLevel == 2 
    						&& OtherUtilities.isDireGovernment(result.getProvinceID()))
					{
    					cityId = "";
					}
    			}
    			// Runs on every RESULT_OK, even when the place extra is null, in which case the
    			// previous region values are reused.
    			getData();
    		}
    		break;

    	default:
    		break;
    	}
    }

	@Override
	public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> resultBean, Object obj) {
		
	}
	
	@Override
	public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> resultBean,String reqTag) {
			// Codes other than 1 leave the list and count line as they were.
			if(resultBean.getCode() == 1){
				mClinicList.clear();
				ClinicBeanAry clnicList = (ClinicBeanAry) resultBean.getResult();
				if(clnicList != null && clnicList.size() > 0){
					mClinicList.addAll(clnicList);
					mAdapter.notifyDataSetChanged();
				}else{
					// On an empty result the adapter is notified of the cleared list, which then
					// shows as the empty view.
					mAdapter.notifyDataSetChanged();
					mListView.setEmptyView(emptyView);
				}
				// The prefix is chosen by which names are non-empty. With province, city and area
				// it uses all three. With province and city but no area it uses two. With a
				// province and no city it uses the province only. Anything else, such as an empty
				// province, uses the final branch. The count is mClinicList's size after the
				// refill.
				StringBuilder sbStr = new StringBuilder();
				if(!TextUtils.isEmpty(provinceName)
						&& !TextUtils.isEmpty(cityName)
						&& !TextUtils.isEmpty(areaName)){
					sbStr.append(provinceName).append(cityName).append(areaName).append("\u5171\u6709\u8bca\u6240").append(mClinicList.size()).append("\u5bb6");
				}else if(!TextUtils.isEmpty(provinceName)
						&& !TextUtils.isEmpty(cityName)
						&& TextUtils.isEmpty(areaName)){
					sbStr.append(provinceName).append(cityName).append("\u5171\u6709\u8bca\u6240").append(mClinicList.size()).append("\u5bb6");
				}else if(!TextUtils.isEmpty(provinceName)
						&& TextUtils.isEmpty(cityName)){
					sbStr.append(provinceName).append("\u5171\u6709\u8bca\u6240").append(mClinicList.size()).append("\u5bb6");
				}else {
					sbStr.append("\u5168\u56fd\u5171\u6709\u8bca\u6240").append(mClinicList.size()).append("\u5bb6");
				}
				tvClinicNum.setText(sbStr.toString());
			}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the unconditional registration in onCreate.
		unregisterReceiver(mBroadcastReceiver);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	
	/**
	 * Closes this screen when ConfirmAppointActivity broadcasts BOOKING_OK_TO_CLOSE_ME, so it is
	 * not left behind after a booking.
	 */
	class FinishBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					ConfirmAppointActivity.BOOKING_OK_TO_CLOSE_ME)) {
				finish();
			}
		}
	}
}
