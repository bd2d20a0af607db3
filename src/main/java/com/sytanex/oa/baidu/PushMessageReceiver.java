/*
 * Parses the JSON in the "message_string" extra for its type and sets that type's flag in the push
 * preferences. It then wraps the text in an OnMessage and hands it to every handler in the static
 * ehList.
 */
package com.sytanex.oa.baidu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收推送消息：记下该类消息的提醒标记，再通知每个已注册的EventHandler
 */
public class PushMessageReceiver extends BroadcastReceiver {
	/**
	 * Static, so handlers stay registered across receiver instances until something removes them.
	 * The list is not synchronized.
	 */
	public static List<EventHandler> ehList = new ArrayList<EventHandler>();

	public interface EventHandler {
		void onMessage(OnMessage message);

		void onBind(String method, int errorCode, String content);

		void onNotify(String title, String content);

		void onNetChange(boolean isNetConnected);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String content = intent.getStringExtra("message_string");
		try {
			int type = new JSONObject(content).getInt("type");
			PushApplication.getInstance().getSpUtil().setType(type, true);
			OnMessage message = new OnMessage(type, content);
			// Looping over a copy lets a handler add or remove itself inside onMessage without a
			// ConcurrentModificationException.
			for (EventHandler handler : new ArrayList<EventHandler>(ehList)) {
				handler.onMessage(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
