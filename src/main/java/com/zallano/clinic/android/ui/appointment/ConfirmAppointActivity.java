/*
 * Shows the clinic's services as a selectable list, lets the user pick a future day and then an
 * hour and minute, and sends the booking when confirm is tapped. A row tap sets selectPosition and
 * redraws the adapter. The time row chains pickDate into pickTime, which stores bookingTime.
 * Confirm runs doAppoint, which checks the service, the time and the login in that order before
 * calling nKit. The reply comes back in onNetroidSuccess, which broadcasts the close action and
 * then opens the resulting order screen. selectPosition and bookingTime are the only state shared
 * between these steps.
 */
package com.zallano.clinic.android.ui.appointment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.BookingRetBean;
import com.zallano.clinic.android.entity.gson.ClinicDetailBean;
import com.zallano.clinic.android.manager.AccountManager;
import com.zallano.clinic.android.net.HttpApi;
import com.zallano.clinic.android.net.ResultBean;
import com.zallano.clinic.android.ui.base.BaseNetActivity;
import com.zallano.clinic.android.ui.cperson.CenterPersonAllOrderActivity;
import com.zallano.clinic.android.ui.cperson.CenterPersonNewOrder;
import com.zallano.clinic.android.ui.login.LoginActivity;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.ui.widget.NoScroListView;
import com.zallano.clinic.android.utility.DateTimeUtils;
import com.zallano.clinic.android.utility.OtherUtilities;

import java.util.Calendar;
import java.util.List;

/**
 * 确认预约
 * Books one of the clinic's services (the "clinic_services" extra, a list of
 * ClinicDetailBean.ServicesEntity) at a chosen time through CLINIC_APPORINTMENT. A booking that
 * succeeds sends BOOKING_OK_TO_CLOSE_ME, which closes the clinic screens behind this one, and
 * opens the new order.
 */
public class ConfirmAppointActivity extends BaseNetActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Broadcast sent once a booking is made; the clinic list, the clinic detail and the cancelled
	 * order screens finish on it.
	 */
	public static final String BOOKING_OK_TO_CLOSE_ME = "action.slysh.booking.ok.close.me";

	/**
	 * Passed both with the booking request and to showProgressDialog.
	 */
	private static final String reqTag = "clinic_apporintment";

	private NoScroListView lvService;
	private TextView tvTime;
	private Button btnConfirm;
	private ServiceSelectAdapter mAdapter;

	/**
	 * Null when the extra is missing; initView and doAppoint both check for that.
	 */
	private List<ClinicDetailBean.ServicesEntity> mServices;
	/**
	 * Selected row; the first service is preselected.
	 */
	private int selectPosition = 0;
	/**
	 * The chosen arrival time, null until both the day and the hour are picked.
	 */
	private Calendar bookingTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_appoint_activity);
		// This unchecked cast only checks that the extra is a List. Its elements are cast when
		// they are used, in the adapter or in doAppoint.
		mServices = (List<ClinicDetailBean.ServicesEntity>) getIntent()
				.getSerializableExtra("clinic_services");
		initView();
	}

	private void initView() {
		ComTitleLayout titleLayout = (ComTitleLayout) findViewById(R.id.comTitleId);
		titleLayout.getMiddleText().setText(R.string.screens_appoint_title);

		lvService = (NoScroListView) findViewById(R.id.lv_appoint_service);
		tvTime = (TextView) findViewById(R.id.tv_appoint_time);
		btnConfirm = (Button) findViewById(R.id.btn_confirm_appoint);

		// With an empty list no adapter is set and no item listener is registered. mAdapter stays
		// null, and onItemClick never runs to touch it.
		if (mServices != null && mServices.size() > 0) {
			mAdapter = new ServiceSelectAdapter(mServices);
			lvService.setAdapter(mAdapter);
			lvService.setOnItemClickListener(this);
		} else {
			findViewById(R.id.tv_appoint_no_service).setVisibility(View.VISIBLE);
		}
		tvTime.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping the row that is already selected skips the redraw. Otherwise
		// notifyDataSetChanged makes getView move the check mark to the new row.
		if (selectPosition != position) {
			selectPosition = position;
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_appoint_time:
			pickDate();
			break;
		case R.id.btn_confirm_appoint:
			doAppoint();
			break;

		default:
			break;
		}
	}

	/**
	 * Picks the day (today or later), then the hour.
	 */
	private void pickDate() {
		// Reopening the picker starts from the time chosen before, or from now. init is handed on
		// so the hour dialog opens at the same hour and minute.
		final Calendar init = bookingTime != null ? bookingTime : Calendar.getInstance();
		DatePickerDialog dateDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						pickTime(year, monthOfYear, dayOfMonth, init);
					}
				}, init.get(Calendar.YEAR), init.get(Calendar.MONTH),
				init.get(Calendar.DAY_OF_MONTH));
		// Days before today are greyed out. An hour earlier today can still be picked; pickTime
		// refuses it.
		dateDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
		dateDialog.show();
	}

	private void pickTime(final int year, final int month, final int day, Calendar init) {
		new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// clear() zeroes the seconds and milliseconds, so the stored time is exactly the
				// picked hour and minute.
				Calendar chosen = Calendar.getInstance();
				chosen.clear();
				// month is zero-based, as the DatePicker gives it, which is the form Calendar.set
				// expects.
				chosen.set(year, month, day, hourOfDay, minute);
				// A time that has already passed is refused, and bookingTime keeps its earlier
				// value.
				if (chosen.getTimeInMillis() <= System.currentTimeMillis()) {
					OtherUtilities.showToast(getString(R.string.screens_appoint_time_passed));
					return;
				}
				bookingTime = chosen;
				tvTime.setText(DateTimeUtils.getStringDateTime(chosen.getTimeInMillis()));
			}
		}, init.get(Calendar.HOUR_OF_DAY), init.get(Calendar.MINUTE), true).show();
	}

	private void doAppoint() {
		// selectPosition starts at 0, so any non-empty list has a selection. This branch is
		// reached only for a missing or empty list, or an index out of range.
		if (mServices == null || selectPosition < 0 || selectPosition >= mServices.size()) {
			OtherUtilities.showToast(getString(R.string.screens_appoint_choose_service));
		} else if (bookingTime == null) {
			OtherUtilities.showToast(getString(R.string.screens_appoint_choose_time));
		} else if (bookingTime.getTimeInMillis() <= System.currentTimeMillis()) {
			OtherUtilities.showToast(getString(R.string.screens_appoint_time_passed));
		} else if (!AccountManager.hasLogin()) {
			// No request is sent in this case; confirm must be tapped again after logging in.
			LoginActivity.startLogin(this);
		} else {
			ClinicDetailBean.ServicesEntity service = mServices.get(selectPosition);
			// The time goes as "yyyy-MM-dd HH:mm", the form the booking API takes.
			if (nKit.ClinicApporintment(String.valueOf(service.getId()),
					DateTimeUtils.getStringDateTime(bookingTime.getTimeInMillis()), reqTag, this)) {
				// The progress dialog appears only when nKit returns true for the request.
				showProgressDialog("", reqTag, TypeKit.NETROID);
			}
		}
	}

	@Override
	public void onNetroidSuccess(HttpApi.AType apiType, ResultBean<?> data, String reqStr) {
		switch (apiType) {
		case CLINIC_APPORINTMENT:
			// Other codes have had their message shown by the base class.
			if (data.getCode() == 1) {
				OtherUtilities.showToast(getString(R.string.screens_appoint_ok));
				Intent close = new Intent(BOOKING_OK_TO_CLOSE_ME);
				// Limiting the intent to this package keeps the broadcast within the app's own
				// receivers.
				close.setPackage(getPackageName());
				sendBroadcast(close);

				BookingRetBean bean = (BookingRetBean) data.getResult();
				Intent intent;
				// Without an order key there is no order to open, so the full order list is shown
				// instead.
				if (bean != null && !TextUtils.isEmpty(bean.getOrder_Key())) {
					intent = new Intent(this, CenterPersonNewOrder.class);
					intent.putExtra(CenterPersonNewOrder.ORDER_ID, bean.getOrder_Key());
					intent.putExtra(CenterPersonNewOrder.INTENT_TYPE,
							CenterPersonNewOrder.INTENT_TYPE_ORDER_OK);
				} else {
					intent = new Intent(this, CenterPersonAllOrderActivity.class);
				}
				startActivity(intent);
				// Finishing means back does not return to a booking that is already made.
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onHttpSuccess(HttpApi.AType apiType, ResultBean<?> data, Object obj) {
	}

	class ServiceViewHolder {
		TextView name;
		TextView price;
		ImageView iconSelected;
		View line;
	}

	/**
	 * The clinic's services with a check mark on the selected one.
	 */
	class ServiceSelectAdapter extends BaseAdapter {
		private List<ClinicDetailBean.ServicesEntity> datas;

		public ServiceSelectAdapter(List<ClinicDetailBean.ServicesEntity> datas) {
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ServiceViewHolder holder;
			if (convertView == null) {
				view = View.inflate(ConfirmAppointActivity.this, R.layout.confirm_appoint_service_item, null);
				holder = new ServiceViewHolder();
				holder.name = (TextView) view.findViewById(R.id.tv_service_name);
				holder.price = (TextView) view.findViewById(R.id.tv_service_price);
				holder.iconSelected = (ImageView) view.findViewById(R.id.iv_select_icon);
				holder.line = view.findViewById(R.id.line);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ServiceViewHolder) view.getTag();
			}

			// The divider is hidden under the last row only.
			holder.line.setVisibility(position == datas.size() - 1 ? View.INVISIBLE : View.VISIBLE);
			holder.iconSelected.setVisibility(position == selectPosition ? View.VISIBLE : View.INVISIBLE);
			ClinicDetailBean.ServicesEntity bean = datas.get(position);
			if (bean != null) {
				holder.name.setText(bean.getName());
				// A service without a price shows no price.
				holder.price.setText(bean.getPrice() != null ? "￥" + bean.getPrice() + "元/次" : "");
			}
			return view;
		}
	}
}
