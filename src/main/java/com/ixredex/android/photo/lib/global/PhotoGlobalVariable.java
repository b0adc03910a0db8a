/*
 * Holds photo-selection state in static fields, so all callers in the process share one path list,
 * one folder list, one per-path selection map and one selected-image counter.
 */
package com.ixredex.android.photo.lib.global;

import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PhotoGlobalVariable {

	public static List<String> mList = new LinkedList<String>(); // 显示路径
	public static List<String> selectFile = new ArrayList<String>();// 已选择的文件夹名
	public static Map<String, SparseBooleanArray> mSelectState = new HashMap<String, SparseBooleanArray>();// 路径图片选择状态
	public static int SELECT_IMAGE_NUMBER = 0;// 当前选择的图片数量
	
}
