/*
 * Serializable set of four public strings: version, device, latitude and longitude.
 */
package com.melrerex.xiaoshengchu.model;

import java.io.Serializable;

public class DataAnalysis implements Serializable{

	/**
	 * 版本
	 */
	public String version;
	/**
	 * 设备
	 */
	public String equipment;
	/**
	 * 纬度
	 */
	public String lat;
	/**
	 * 经度
	 */
	public String lng;
}
