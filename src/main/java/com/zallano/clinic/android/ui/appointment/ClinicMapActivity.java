package com.zallano.clinic.android.ui.appointment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.entity.gson.ClinicBean;
import com.zallano.clinic.android.ui.base.BaseActivity;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.utility.OtherUtilities;

/**
 * 诊所地图
 * Stand-in for the map screen: no map renderer is available, so a plain placeholder image takes
 * the map's place and the clinic given in the "clinic_info" extra (a ClinicBean) is shown over it
 * with its name, address and coordinates.
 */
public class ClinicMapActivity extends BaseActivity {

	private static final String CLINIC_INFO = "clinic_info";

	private TextView tvClinicName, tvClinicAddress, tvClinicCoordinate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any extra that is not a ClinicBean fails this cast.
		ClinicBean clinic = (ClinicBean) getIntent().getSerializableExtra(CLINIC_INFO);
		// The home screen passes null until its clinic list has loaded; there is nothing to show.
		if (clinic == null) {
			OtherUtilities.showToast(getString(R.string.screens_map_no_clinic));
			finish();
			return;
		}
		// The layout is set before initView, because the title bar with R.id.comTitleId exists
		// only once BaseActivity's setContentView has added it.
		setContentView(R.layout.clinic_map_activity);
		initView();
		initData(clinic);
	}

	private void initView() {
		ComTitleLayout titleLayout = (ComTitleLayout) findViewById(R.id.comTitleId);
		titleLayout.getMiddleText().setText(R.string.screens_map_title);
		tvClinicName = (TextView) findViewById(R.id.tv_map_clinic_name);
		tvClinicAddress = (TextView) findViewById(R.id.tv_map_clinic_address);
		tvClinicCoordinate = (TextView) findViewById(R.id.tv_map_clinic_coordinate);
	}

	private void initData(ClinicBean clinic) {
		tvClinicName.setText(clinic.getName());
		tvClinicAddress.setText(clinic.getAddress());
		// Coordinates come as strings; either one missing shows the no-position text.
		if (!TextUtils.isEmpty(clinic.getLongitude()) && !TextUtils.isEmpty(clinic.getLatitude())) {
			// Longitude fills the string's first placeholder and latitude the second.
			tvClinicCoordinate.setText(getString(R.string.screens_map_coordinate,
					clinic.getLongitude(), clinic.getLatitude()));
		} else {
			tvClinicCoordinate.setText(R.string.screens_map_no_coordinate);
		}
	}
}
