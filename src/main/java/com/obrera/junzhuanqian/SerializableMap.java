package com.obrera.junzhuanqian;

import java.io.Serializable;
import java.util.Map;

/**
 * 可序列化的Map，用于在Intent中传递查询参数
 */
public class SerializableMap implements Serializable {

	private Map<String, String> map;

	public Map<String, String> getMap() {
		return map;
	}

	public void setMap(Map<String, String> map) {
		this.map = map;
	}
}
