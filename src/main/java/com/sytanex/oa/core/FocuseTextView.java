/*
 * Always reports itself as focused, so a marquee text keeps scrolling even while another view
 * holds the real focus.
 */
package com.sytanex.oa.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终处于焦点状态的TextView，使跑马灯一直滚动
 */
public class FocuseTextView extends TextView {

	public FocuseTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
