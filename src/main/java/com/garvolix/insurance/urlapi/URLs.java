/*
 * Holds the backend's base address both by host name and by IP. It also holds the full URLs of its
 * general and group-buy endpoints and of an external geocoding service.
 */
package com.garvolix.insurance.urlapi;

/**
 * 各个接口的url常量
 *
 */
public class URLs {

	/**
	 * 域名
	 */
	public final static String HOST = "api.carinsure.example";
	public final static String HOST_URL = "http://"+HOST;
	public final static String HOST_IP = "203.0.113.10";
	public final static String HOST_IP_URL = "http://"+HOST_IP;
	
	/**
	 * API接口
	 */
	public final static String QUBAO_API_URL = "http://"+HOST+"/api4auto.php";

	/**
	 * 团购接口
	 */
	public final static String TUAN_API_LIST = "http://"+HOST+"/api4tuan.php";

	/**
	 * 地图接口
	 */
	public static final String MAP_API_ADDRESS = "http://maps.google.com/maps/api/geocode/json";

}
