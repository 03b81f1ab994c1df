package com.dianping.locate.utils;

/**
 * Stand-in for the Dianping location SDK's client options (the SDK is not available here).
 */
public class DPLocationClientOption {

	/** Coordinate system of the reported position. */
	public enum Offset_type {
		GAODE
	}

	private Offset_type offsetType;

	public void setOffset_type(Offset_type offsetType) {
		this.offsetType = offsetType;
	}
}
