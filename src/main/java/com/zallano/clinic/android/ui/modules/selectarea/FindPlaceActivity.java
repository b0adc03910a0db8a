/*
 * Runs a stepwise place picker on one ListView. showProvinces, showCities and showAreas each load
 * a list from PlaceDao and pass it to show, which refills the rows and the path line. The shown
 * level in mShowLevel and the picks in mSelProvince and mSelCity are the shared state. onItemClick
 * reads that level to go one list deeper or finish, and onBackPressed reads it to go one list
 * back. showProvinces and showCities clear the picks below their level before drawing, so the path
 * never names a pick from a list the user has left.
 */
package com.zallano.clinic.android.ui.modules.selectarea;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zallano.clinic.android.R;
import com.zallano.clinic.android.db.staticdb.PlaceDao;
import com.zallano.clinic.android.entity.SearchComPlaceResult;
import com.zallano.clinic.android.ui.base.BaseActivity;
import com.zallano.clinic.android.ui.widget.ComTitleLayout;
import com.zallano.clinic.android.utility.OtherUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择：先选省，再选市，再选区县
 *
 * The extra "get_pid_cityid_areaid" is how deep to go: 1 province, 2 city, 3 area (the default).
 * Taiwan, Hong Kong and Macao end at the province. A municipality has no city list: its areas
 * follow the province directly, also at depth 2. The choice goes back as RESULT_OK with the
 * SearchComPlaceResult in the extra "place"; levels not reached have id 0. Back (key or title
 * button) goes up one list and leaves from the province list with RESULT_CANCELED.
 */
public class FindPlaceActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static final String KEY_LEVEL = "get_pid_cityid_areaid";
	public static final String KEY_PLACE = "place";

	private static final int LEVEL_PROVINCE = 1;
	private static final int LEVEL_CITY = 2;
	private static final int LEVEL_AREA = 3;

	private PlaceDao mPlaceDao;
	private int mMaxLevel;
	private int mShowLevel;
	private SearchComPlaceResult mSelProvince;
	private SearchComPlaceResult mSelCity;

	private TextView mPathTv;
	/**
	 * Holds the same entries as the adapter's labels, in the same order, so a clicked row position
	 * indexes this list directly.
	 */
	private List<SearchComPlaceResult> mPlaces = new ArrayList<SearchComPlaceResult>();
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_area_activity);
		// Without the extra the picker goes down to areas. Any value of 1 or less ends at the
		// province, and exactly 2 ends at the city.
		mMaxLevel = getIntent().getIntExtra(KEY_LEVEL, LEVEL_AREA);
		mPlaceDao = new PlaceDao(this);

		ComTitleLayout titleLayout = (ComTitleLayout) findViewById(R.id.comTitleId);
		titleLayout.getMiddleText().setText(R.string.select_area_title);
		titleLayout.getReturnBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mPathTv = (TextView) findViewById(R.id.select_area_path);
		ListView listView = (ListView) findViewById(R.id.select_area_list);
		mAdapter = new ArrayAdapter<String>(this, R.layout.select_area_item,
				R.id.select_area_item_name, new ArrayList<String>());
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);

		showProvinces();
	}

	private void showProvinces() {
		mSelProvince = null;
		mSelCity = null;
		// Both picks are null before this call, so show writes the hint into the path line.
		show(LEVEL_PROVINCE, mPlaceDao.getProvinces());
	}

	private void showCities() {
		mSelCity = null;
		// Needs mSelProvince set, which onItemClick does before it calls this.
		show(LEVEL_CITY, mPlaceDao.getCities(mSelProvince.getProvinceID()));
	}

	private void showAreas() {
		// Needs mSelCity set. For a province where isDireGovernment holds, it is the first entry
		// of that province's city list.
		show(LEVEL_AREA, mPlaceDao.getAreas(mSelCity.getCityID()));
	}

	private void show(int level, List<SearchComPlaceResult> places) {
		// onItemClick and onBackPressed both decide what to do from this value, so it must change
		// with every list shown.
		mShowLevel = level;
		mPlaces.clear();
		mPlaces.addAll(places);
		mAdapter.clear();
		for (SearchComPlaceResult place : places) {
			switch (level) {
			case LEVEL_PROVINCE:
				mAdapter.add(place.getProvinceName());
				break;
			case LEVEL_CITY:
				mAdapter.add(place.getCityName());
				break;
			default:
				mAdapter.add(place.getAreaName());
				break;
			}
		}
		mAdapter.notifyDataSetChanged();

		// e.g. "广东省 广州市" above the area list; the hint while nothing is picked.
		if (mSelProvince == null) {
			mPathTv.setText(R.string.select_area_hint);
		} else if (mSelCity == null || OtherUtilities.isDireGovernment(mSelProvince.getProvinceID())) {
			mPathTv.setText(mSelProvince.getProvinceName());
		} else {
			mPathTv.setText(mSelProvince.getProvinceName() + " " + mSelCity.getCityName());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SearchComPlaceResult place = mPlaces.get(position);
		switch (mShowLevel) {
		case LEVEL_PROVINCE: {
			mSelProvince = place;
			int provinceId = place.getProvinceID();
			// Read here only to check for an empty list and to take its first entry. showCities
			// reads the same list again.
			List<SearchComPlaceResult> cities = mPlaceDao.getCities(provinceId);
			if (mMaxLevel <= LEVEL_PROVINCE || OtherUtilities.isSpeRegion(provinceId)
					|| cities.isEmpty()) {
				finishWith(place);
			} else if (OtherUtilities.isDireGovernment(provinceId)) {
				// The areas are listed under this first city entry, and the city list itself is
				// skipped.
				mSelCity = cities.get(0);
				showAreas();
			} else {
				showCities();
			}
			break;
		}
		case LEVEL_CITY:
			mSelCity = place;
			// With a depth of 2, or a city that has no areas, the city entry is the result.
			if (mMaxLevel <= LEVEL_CITY || mPlaceDao.getAreas(place.getCityID()).isEmpty()) {
				finishWith(place);
			} else {
				showAreas();
			}
			break;
		default:
			finishWith(place);
			break;
		}
	}

	private void finishWith(SearchComPlaceResult place) {
		setResult(RESULT_OK, new Intent().putExtra(KEY_PLACE, place));
		finish();
	}

	@Override
	public void onBackPressed() {
		// The area list of a province where isDireGovernment holds has no city list before it, so
		// back from there falls through to the provinces.
		if (mShowLevel == LEVEL_AREA
				&& !OtherUtilities.isDireGovernment(mSelProvince.getProvinceID())) {
			showCities();
		} else if (mShowLevel != LEVEL_PROVINCE) {
			showProvinces();
		} else {
			// Reached only from the province list, where no choice has been made yet.
			setResult(RESULT_CANCELED);
			super.onBackPressed();
		}
	}
}
