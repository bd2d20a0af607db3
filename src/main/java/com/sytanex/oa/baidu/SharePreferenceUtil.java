/*
 * Typed getters and setters over one private preferences file. Each setter commits synchronously,
 * so the value is written before the call returns. A getter returns its fixed default when the key
 * was never written.
 */
package com.sytanex.oa.baidu;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送相关设置：接收时段、推送/声音/震动开关、各类消息的提醒标记
 */
public class SharePreferenceUtil {
	private SharedPreferences sp;

	public SharePreferenceUtil(Context context, String file) {
		sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	// 接收推送的开始时间 H:mm
	public String getStime() {
		// Together with getEtime's default, this gives a window of 8:00 to 22:00 until the user
		// saves other times. The stored text is not validated here.
		return sp.getString("s_time", "8:00");
	}

	public void setStime(String stime) {
		sp.edit().putString("s_time", stime).commit();
	}

	// 接收推送的结束时间 H:mm
	public String getEtime() {
		return sp.getString("e_time", "22:00");
	}

	public void setEtime(String etime) {
		sp.edit().putString("e_time", etime).commit();
	}

	// 推送开关
	public boolean getNotic() {
		return sp.getBoolean("notic", true);
	}

	public void setNotic(boolean notic) {
		sp.edit().putBoolean("notic", notic).commit();
	}

	/**
	 * Returns the same switch as getNotic.
	 */
	public boolean getIsOpen() {
		return getNotic();
	}

	// 声音开关
	public boolean getVoices() {
		return sp.getBoolean("voices", true);
	}

	public void setVoices(boolean voices) {
		sp.edit().putBoolean("voices", voices).commit();
	}

	// 震动开关
	public boolean getShock() {
		return sp.getBoolean("shock", true);
	}

	public void setShock(boolean shock) {
		sp.edit().putBoolean("shock", shock).commit();
	}

	// 消息提醒标记：1 待办，2-8 各类事件
	public boolean getType(int type) {
		// The key is "type" followed by the number, for example "type3" for type 3. A type never
		// written reads false.
		return sp.getBoolean("type" + type, false);
	}

	public void setType(int type, boolean has) {
		sp.edit().putBoolean("type" + type, has).commit();
	}
}
