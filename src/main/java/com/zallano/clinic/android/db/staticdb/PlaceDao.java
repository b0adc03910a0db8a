package com.zallano.clinic.android.db.staticdb;

import android.content.Context;
import android.text.TextUtils;

import com.zallano.clinic.android.entity.SearchComPlaceResult;
import com.zallano.clinic.android.utility.Print;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 省市区数据（随应用发布，assets/place.csv）
 *
 * Each line of the file is "id,name". Ids follow the national division codes: a province has two
 * digits (11 北京市, 44 广东省), a city four (4401 广州市) and an area six (440106 天河区), so the
 * parent of any id is id / 100. A municipality has one city of its own name; Taiwan, Hong Kong and
 * Macao have no cities. The file is read once per process and kept in file order.
 */
public class PlaceDao {
	private static final String TAG = PlaceDao.class.getSimpleName();
	private static final String PLACE_FILE = "place.csv";

	private static Map<Integer, String> sPlaces;

	public PlaceDao(Context context) {
		load(context);
	}

	private static synchronized void load(Context context) {
		if (sPlaces != null)
			return;
		Map<Integer, String> places = new LinkedHashMap<Integer, String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getApplicationContext()
					.getAssets().open(PLACE_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.trim().split(",", 2);
				// The header line and anything not "number,name" is skipped.
				if (parts.length == 2 && TextUtils.isDigitsOnly(parts[0])
						&& parts[0].length() > 0) {
					places.put(Integer.parseInt(parts[0]), parts[1].trim());
				}
			}
		} catch (Exception e) {
			Print.w(TAG, "load " + PLACE_FILE + " error, info=" + e.getMessage());
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (Exception e) {
			}
		}
		sPlaces = places;
	}

	/**
	 * 省名，id无效或不存在时返回null
	 */
	public String findProvinceByID(String provinceId) {
		int id = parseId(provinceId);
		return id > 0 && id < 100 ? sPlaces.get(id) : null;
	}

	/**
	 * 市名，id无效或不存在时返回null
	 */
	public String findCityByID(String cityId) {
		int id = parseId(cityId);
		return id >= 100 && id < 10000 ? sPlaces.get(id) : null;
	}

	/**
	 * Splits an id of any level, zero-padded or not ("000081", "4401", "440106"), into province,
	 * city and area. Never null: a level the id does not reach, or does not know, has id 0 and
	 * name "".
	 */
	public SearchComPlaceResult getDistrictInfoByAreaId(String areaId) {
		SearchComPlaceResult result = new SearchComPlaceResult();
		result.setProvinceName("");
		result.setCityName("");
		result.setAreaName("");
		int id = parseId(areaId);
		if (id <= 0)
			return result;

		if (id >= 10000) {
			setArea(result, id);
			id /= 100;
		}
		if (id >= 100) {
			setCity(result, id);
			id /= 100;
		}
		setProvince(result, id);
		return result;
	}

	/**
	 * 全部省份（只填省的id和名称）
	 */
	public List<SearchComPlaceResult> getProvinces() {
		List<SearchComPlaceResult> results = new ArrayList<SearchComPlaceResult>();
		for (int id : sPlaces.keySet()) {
			if (id < 100) {
				SearchComPlaceResult place = new SearchComPlaceResult();
				setProvince(place, id);
				results.add(place);
			}
		}
		return results;
	}

	/**
	 * 某省的城市（填省和市），没有时为空列表
	 */
	public List<SearchComPlaceResult> getCities(int provinceId) {
		List<SearchComPlaceResult> results = new ArrayList<SearchComPlaceResult>();
		for (int id : sPlaces.keySet()) {
			if (id >= 100 && id < 10000 && id / 100 == provinceId) {
				SearchComPlaceResult place = new SearchComPlaceResult();
				setProvince(place, provinceId);
				setCity(place, id);
				results.add(place);
			}
		}
		return results;
	}

	/**
	 * 某市的区县（填省、市和区），没有时为空列表
	 */
	public List<SearchComPlaceResult> getAreas(int cityId) {
		List<SearchComPlaceResult> results = new ArrayList<SearchComPlaceResult>();
		for (int id : sPlaces.keySet()) {
			if (id >= 10000 && id / 100 == cityId) {
				SearchComPlaceResult place = new SearchComPlaceResult();
				setProvince(place, cityId / 100);
				setCity(place, cityId);
				setArea(place, id);
				results.add(place);
			}
		}
		return results;
	}

	private void setProvince(SearchComPlaceResult place, int id) {
		String name = sPlaces.get(id);
		if (name != null) {
			place.setProvinceID(id);
			place.setProvinceName(name);
		}
	}

	private void setCity(SearchComPlaceResult place, int id) {
		String name = sPlaces.get(id);
		if (name != null) {
			place.setCityID(id);
			place.setCityName(name);
		}
	}

	private void setArea(SearchComPlaceResult place, int id) {
		String name = sPlaces.get(id);
		if (name != null) {
			place.setAreaID(id);
			place.setAreaName(name);
		}
	}

	/**
	 * @return the number, or 0 for an empty or non-numeric id
	 */
	private static int parseId(String id) {
		if (TextUtils.isEmpty(id))
			return 0;
		try {
			return Integer.parseInt(id.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
