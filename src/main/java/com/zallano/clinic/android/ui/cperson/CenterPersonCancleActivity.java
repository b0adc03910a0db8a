/*
 * Shows the detail of a cancelled order whose id arrives as the "ORDER_ID" extra. onCreate asks
 * nKit for the order detail, binds the views and registers a receiver. onNetroidSuccess fills in
 * the clinic name, booking time, joined service names and cancel time from the returned OrderBean,
 * and keeps that bean in o. The stored order feeds the click on the cancal_order row, which opens
 * the clinic's detail screen. The screen closes itself when the BOOKING_OK_TO_CLOSE_ME broadcast
 * arrives or when a CANCEL_ORDER response comes back.
 */
package com.zallano.clinic.android.ui.cperson;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.OrderBean;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.ui.appointment.ClinicDetailActivity;
import com.zallano.clinic.android.ui.appointment.ConfirmAppointActivity;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.utility.DateTimeUtils;
import com.zallano.clinic.android.utility.OtherUtilities;

/**
 * 已取消界面*
 */
public class CenterPersonCancleActivity extends BaseNetActivity implements
		View.OnClickListener{
	private String tag = "package.CenterPersonCancleActivity";
	private ImageView mpbile_iv;
	private TextView tvprocess;
	private TextView tvtime;
	private TextView tvaddress;
	private TextView tvcalltime;
	private RelativeLayout cperson_cancle;  //取消订单
	private ComTitleLayout titlelayout;
	private FinishBroadcastReceiver mBroadcastReceiver;
	private String orderId;
	/**
	 * Set only by a successful ORDER_DETAIL response; it stays null until then and is read by
	 * onClick.
	 */
	private OrderBean o;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_person_cancel_order);
		orderId = getIntent().getStringExtra("ORDER_ID");
		setData();
		setView();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConfirmAppointActivity.BOOKING_OK_TO_CLOSE_ME);
		mBroadcastReceiver = new FinishBroadcastReceiver();
		// Registered here and released in onDestroy; the two calls must stay paired, or the
		// receiver outlives the screen.
		registerReceiver(mBroadcastReceiver, filter);
	}
	/**
	 * 设置数据源
	 */
	private void setData() {
		// The progress dialog is shown only when nKit.CenterOderDetails returns true.
		if(nKit.CenterOderDetails(orderId, tag, this)){
			showProgressDialog("", tag, TypeKit.NETROID);
		}
	}

	private void setView() {
		titlelayout=(ComTitleLayout) findViewById(R.id.comTitleId);
		titlelayout.getMiddleText().setText("已取消");
		titlelayout.getMiddleText().setTextColor(
				getResources().getColor(R.color.colorPrimary));
		findViewById(R.id.cancal_order).setOnClickListener(this);
		tvaddress=(TextView) findViewById(R.id.server_address_one);
		tvtime=(TextView) findViewById(R.id.server_time_one);
		tvprocess=(TextView) findViewById(R.id.server_process_one);
		tvcalltime=(TextView) findViewById(R.id.tvii);
	}
	@Override
	public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
		switch (apiType) {
			case ORDER_DETAIL:
				if(data.getResult() != null){
					o = (OrderBean) data.getResult();
					if(o != null){
						if(!TextUtils.isEmpty(o.getClinic_name()))
						tvaddress.setText(o.getClinic_name());
						if(o.getBooking_time() !=0)
						tvtime.setText(DateTimeUtils.getStringDateTime(o.getBooking_time()*1000L));
						StringBuilder sb = new StringBuilder();
						if(null!=o.getServices()){
							for (int i = 0; i < o.getServices().size(); i++) {
								// Each name is followed by "、", so names A and B build "A、B、", and
								// the deletion below trims this to "A、B".
								sb.append(o.getServices().get(i).getName()+"、");
							}
							// The length check skips the trim for an empty list, so deleteCharAt
							// never runs on an empty builder.
							if(sb.toString().length()>0){
								sb.deleteCharAt(sb.toString().length()-1);
							}
							tvprocess.setText(sb.toString());
							// The cancel-time line is written only when services is non-null and
							// the cancel time is nonzero.
							if(o.getCancel_time()!=0)
							tvcalltime.setText("预约在 "+ DateTimeUtils.getStringDateTime(o.getCancel_time()*1000L)+" 已取消");
						}
					}
				}
			break;
            // Handles the response to a cancel request: it shows the server message and closes
            // this screen.
            case CANCEL_ORDER:
                OtherUtilities.showToast(data.getMsg());
                finish();
                break;
			default:
				break;
			}
	}

	@Override
	public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancal_order:
				// o stays null until ORDER_DETAIL succeeds, so a tap before then does nothing.
				if (o == null) {
					break;
				}
			 	// Opens the detail screen for the clinic of the loaded order.
			 	Intent i = new Intent(this, ClinicDetailActivity.class);
				i.putExtra("clinic_id", o.getClinic_id());
				startActivity(i);
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}
	class FinishBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action is in the filter, so every delivered intent matches, and the screen
			// closes when another screen sends it.
			if(intent.getAction().equals(ConfirmAppointActivity.BOOKING_OK_TO_CLOSE_ME)){
				finish();
			}
		}
	}
}
