/*
 * The push-settings address is built once, when the class loads. The sytanex.server property must
 * therefore be set before Url is first used, and the caller appends the data value after "data=".
 */
package com.sytanex.oa.baidu;

/**
 * 推送设置接口地址，服务器地址取自系统属性 sytanex.server
 */
public class Url {
	public static final String SETPUSH = System.getProperty("sytanex.server", "http://api1.officeservice.example")
			+ "/api1.php?m=Office&a=setpush&data=";
}
