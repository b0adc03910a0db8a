/*
 * Holds fixed code tables that map integer codes to Chinese display names for provinces,
 * departments, doctor titles, blood types and gender, each a static HashMap filled once by a
 * static initializer when the class loads. Every table offers a code-to-name lookup that returns
 * null for an unknown code and a name-to-code lookup that returns -1 for an unknown name.
 * Departments, blood types and gender also expose all their names as an array. The static blocks
 * run in source order, and each fills its map before any method can be called.
 */
package com.zallano.clinic.android.system;

import java.util.HashMap;
import java.util.Iterator;

/**
 * @ClassName: CodeList
 * @Description: 定义字典项
 */
public class CodeList {
	/**
	 * Province codes run from 1 to 34 with no 0, so code 0 yields null from getProvinceByIndex.
	 */
	private static HashMap<Integer, String> provinces = new HashMap<Integer, String>();

	private static HashMap<Integer, String> departments;

	private static HashMap<Integer, String> titles;

	private static HashMap<Integer, String> booldtype;

	private static HashMap<Integer, String> gender;

	static {
		provinces.put(1, "北京");
		provinces.put(2, "天津");
		provinces.put(3, "上海");
		provinces.put(4, "重庆");
		provinces.put(5, "河北");
		provinces.put(6, "河南");
		provinces.put(7, "云南");
		provinces.put(8, "辽宁");
		provinces.put(9, "黑龙江");
		provinces.put(10, "湖南");
		provinces.put(11, "安徽");
		provinces.put(12, "山东");
		provinces.put(13, "新疆");
		provinces.put(14, "江苏");
		provinces.put(15, "浙江");
		provinces.put(16, "江西");
		provinces.put(17, "湖北");
		provinces.put(18, "广西");
		provinces.put(19, "甘肃");
		provinces.put(20, "山西");
		provinces.put(21, "内蒙古");
		provinces.put(22, "陕西");
		provinces.put(23, "吉林");
		provinces.put(24, "福建");
		provinces.put(25, "贵州");
		provinces.put(26, "广东");
		provinces.put(27, "青海");
		provinces.put(28, "西藏");
		provinces.put(29, "四川");
		provinces.put(30, "宁夏");
		provinces.put(31, "海南");
		provinces.put(32, "台湾");
		provinces.put(33, "香港");
		provinces.put(34, "澳门");
	}

	/**
	 * The containsKey guard decides the null result; for example, 3 gives "上海" and 35 gives null.
	 */
	public static String getProvinceByIndex(int index) {
		if (!provinces.containsKey(index)) {
			return null;
		}
		return provinces.get(index);
	}

	/**
	 * Null or unlisted names fail containsValue and return -1 at once; otherwise the key scan
	 * finds the code, e.g. "浙江" gives 15. Names are unique in the table, so the first matching key
	 * the HashMap iteration reaches is the only match.
	 */
	public static int getProvinceIndexByName(String provinceName) {
		if (!provinces.containsValue(provinceName)) {
			return -1;
		}

		Iterator<Integer> iterator = provinces.keySet().iterator();
		while (iterator.hasNext()) {
			int key = iterator.next();
			// Calling equals on the stored value cannot fail, because every value put into the map
			// is a non-null literal.
			if (provinces.get(key).equals(provinceName)) {
				return key;
			}
		}

		return -1;
	}

	static {
		departments = new HashMap<Integer, String>();
		// Codes 0 to 17 are top-level departments; from 18 on, sub-departments follow, grouped
		// under block comments naming their parent, then further and auxiliary departments up to
		// 84.
		departments.put(0, "内科");
		departments.put(1, "外科");
		departments.put(2, "儿科");
		departments.put(3, "眼科");
		departments.put(4, "妇产科");
		departments.put(5, "皮肤性病科");
		departments.put(6, "营养科");
		departments.put(7, "肿瘤科");
		departments.put(8, "中医科");
		departments.put(9, "药剂科");
		departments.put(10, "生殖中心科");
		departments.put(11, "急诊科");
		departments.put(12, "耳鼻喉科");
		departments.put(13, "口腔科");

		departments.put(14, "精神心理科");
		departments.put(15, "理疗科");
		departments.put(16, "体检保健科");
		departments.put(17, "整形美容科");

		// 子科室
		/**内科**/
		departments.put(18, "呼吸内科");
		departments.put(19, "消化内科");
		departments.put(20, "神经内科");
		departments.put(21, "心血管内科");
		departments.put(22, "肾内科");
		departments.put(23, "血液内科");
		departments.put(24, "免疫科");
		departments.put(25, "内分泌科");

		/**外科**/
		departments.put(26, "普通外科");
		departments.put(27, "神经外科");
		departments.put(28, "心胸外科");
		departments.put(29, "泌尿外科");
		departments.put(30, "心血管外科");
		departments.put(31, "乳腺外科");
		departments.put(32, "肝胆外科");
		departments.put(33, "器官移植");
		departments.put(34, "肛肠外科");
		departments.put(35, "烧伤科");
		departments.put(36, "骨外科");

		/**儿科**/
		departments.put(37, "儿科综合");
		departments.put(38, "小儿内科");
		departments.put(39, "小儿外科");
		departments.put(40, "新生儿科");
		departments.put(41, "儿童营养保健科");

		/**妇产科**/
		departments.put(42, "妇科");
		departments.put(43, "产科");
		departments.put(44, "计划生育");
		departments.put(45, "妇幼保健");

		/**皮肤性病科**/
		departments.put(46, "皮肤科");
		departments.put(47, "性病科");

		/**肿瘤科**/
		departments.put(48, "肿瘤内科");
		departments.put(49, "肿瘤外科");
		departments.put(50, "肿瘤妇科");
		departments.put(51, "骨肿瘤科");
		departments.put(52, "放疗科");
		departments.put(53, "肿瘤康复科");
		departments.put(54, "肿瘤综合科");

		/**中医科**/
		departments.put(55, "中医全科");
		departments.put(56, "中医内科");
		departments.put(57, "中医外科");
		departments.put(58, "中医儿科");
		departments.put(59, "中医保健科");
		departments.put(60, "针灸按摩科");
		departments.put(61, "中医骨伤科");
		departments.put(62, "中医肿瘤科");

		/**精神心理科**/
		departments.put(63, "精神科");
		departments.put(64, "心理咨询科");

		departments.put(65, "男科");
		departments.put(66, "传染科");
		departments.put(67, "肝病科");
		departments.put(68, "艾滋病科");
		departments.put(69, "结核病");
		departments.put(70, "寄生虫");

		departments.put(71, "麻醉科");
		departments.put(72, "疼痛科");

		// 辅助科室
		departments.put(73, "医学影像科");
		departments.put(74, "核医学科");
		departments.put(75, "放射科");
		departments.put(76, "超声科");

		departments.put(77, "护理科");
		departments.put(78, "检验科");
		departments.put(79, "公共卫生与预防科");

		// 其他
		departments.put(80, "全科");
		departments.put(81, "设备科");
		departments.put(82, "其它");
		departments.put(83, "五官科");
		departments.put(84, "中医妇科");
	}

	/**
	 * The array follows HashMap iteration order, which HashMap does not tie to insertion or code
	 * order, so a name's position is not its department code; map a chosen name back with
	 * getDepartmentIndexByName.
	 */
	public static String[] getDepartmentValueArray() {
		String[] departmentList = new String[departments.size()];
		departments.values().toArray(departmentList);
		return departmentList;
	}

	public static String getDepartmentByIndex(int index) {
		if (!departments.containsKey(index)) {
			return null;
		}
		return departments.get(index);
	}

	/**
	 * This uses the same two-step lookup as provinces: "外科" returns 1, "五官科" returns 83, and an
	 * unknown name returns -1.
	 */
	public static int getDepartmentIndexByName(String departmentName) {
		if (!departments.containsValue(departmentName)) {
			return -1;
		}

		Iterator<Integer> iterator = departments.keySet().iterator();
		while (iterator.hasNext()) {
			int key = iterator.next();
			if (departments.get(key).equals(departmentName)) {
				return key;
			}
		}

		return -1;
	}

	static {
		// Title codes are 1 to 6, so 0 is unmapped and gives null or -1.
		titles = new HashMap<Integer, String>();
		titles.put(1, "医士");
		titles.put(2, "助理医师");
		titles.put(3, "医师");
		titles.put(4, "主治医师");
		titles.put(5, "副主任医师");
		titles.put(6, "主任医师");
	}

	public static String getTitlesByIndex(int index) {
		if (!titles.containsKey(index)) {
			return null;
		}
		return titles.get(index);
	}

	public static int getTitlesIndexByName(String titleName) {
		if (!titles.containsValue(titleName)) {
			return -1;
		}

		Iterator<Integer> iterator = titles.keySet().iterator();
		while (iterator.hasNext()) {
			int key = iterator.next();
			if (titles.get(key).equals(titleName)) {
				return key;
			}
		}

		return -1;
	}

	static {
		booldtype = new HashMap<Integer, String>();
		// Code 0 means "其它" (other) here, so 0 is a valid blood type code, unlike in the province,
		// title and gender tables.
		booldtype.put(0, "其它");
		booldtype.put(1, "A");
		booldtype.put(2, "B");
		booldtype.put(3, "AB");
		booldtype.put(4, "O");
	}

	/**
	 * As with departments, the array order comes from HashMap iteration, not from the codes.
	 */
	public static String[] getBooldTypeValueArray() {
		String[] booldtypeList = new String[booldtype.size()];
		booldtype.values().toArray(booldtypeList);
		return booldtypeList;
	}

	public static String getBooldTypeByIndex(int index) {
		if (!booldtype.containsKey(index)) {
			return null;
		}
		return booldtype.get(index);
	}

	public static int getBooldTypeIndexByName(String booldtypeName) {
		if (!booldtype.containsValue(booldtypeName)) {
			return -1;
		}

		Iterator<Integer> iterator = booldtype.keySet().iterator();
		while (iterator.hasNext()) {
			int key = iterator.next();
			if (booldtype.get(key).equals(booldtypeName)) {
				return key;
			}
		}

		return -1;
	}
	
	static {
		gender = new HashMap<Integer, String>();
		// Only 1 and 2 are defined, so any other code, including 0, gives null from
		// getGenderByIndex.
		gender.put(1, "男");
		gender.put(2, "女");
	}
	
	public static String[] getGenderValueArray() {
		String[] genderList = new String[gender.size()];
		gender.values().toArray(genderList);
		return genderList;
	}

	public static String getGenderByIndex(int index) {
		if (!gender.containsKey(index)) {
			return null;
		}
		return gender.get(index);
	}

	/**
	 * For example, "女" returns 2 and "男" returns 1.
	 */
	public static int getGenderIndexByName(String genderName) {
		if (!gender.containsValue(genderName)) {
			return -1;
		}

		Iterator<Integer> iterator = gender.keySet().iterator();
		while (iterator.hasNext()) {
			int key = iterator.next();
			if (gender.get(key).equals(genderName)) {
				return key;
			}
		}

		return -1;
	}
}
