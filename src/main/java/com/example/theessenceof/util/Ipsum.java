/*
 * Builds a new list on each call for a sex spinner: two one-key maps under sex, holding the two
 * fixed values in order.
 */
package com.example.theessenceof.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 演示用的下拉框数据
 */
public class Ipsum {

	// 性别下拉框的数据, 键为 sex
	public List<Map<String, String>> getSpinerData_sex() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String[] values = { "男", "女" };
		for (int i = 0; i < values.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("sex", values[i]);
			list.add(map);
		}
		return list;
	}
}
