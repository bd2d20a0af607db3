/*
 * Shared constants: a version label, key names for stored login values, network-state codes and
 * menu position indexes.
 */
package com.sytanex.oa.util;

public class Constants {
	public static final String Version = "v0028";
	public static final String Accent = "Account";
	public static final String PassWord = "PassWord";
	public static final String IsPassWord = "IsPassWord";
	/**
	 * Codes 0-2 name the network states; the menu indexes 0-7 below are a separate set of values.
	 */
	public static final int NET_DISCONNECT = 0; // 无网络
	public static final int NET_3G = 1; // 3G
	public static final int NET_WIFI = 2; // WIFI

	public static final int MENU_WORK = 0;
	public static final int MENU_SUNMMAYR = 1;
	public static final int MENU_METTING = 2;
	public static final int MENU_ANNOUNCEMENT = 3;
	public static final int MENU_STATISTICS = 4;
	public static final int MENU_APPROVAL = 5;
	public static final int MENU_TODOS = 6;
	public static final int MENU_CHECK = 7;

}
