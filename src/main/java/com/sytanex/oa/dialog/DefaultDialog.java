/*
 * Wraps one AlertDialog made in the constructor, which the show methods fill in and display, while
 * subclasses supply doPositive to react to the confirm button or a list choice. Null or empty
 * titles, messages and button labels, and a zero icon id, are skipped. The list variant builds its
 * own separate dialog instead of the shared one.
 */
package com.sytanex.oa.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.sytanex.oa.core.ApplicationReasonActivity;

public abstract class DefaultDialog extends AlertDialog.Builder {

	private AlertDialog doalog = null;
	private Context context;
	private int flag;

	public DefaultDialog(Context context) {
		super(context);
		this.context = context;
		// Kept apart from the builder this class extends, and it cannot be closed by touching
		// outside it.
		this.doalog = new AlertDialog.Builder(context).create();
		this.doalog.setCanceledOnTouchOutside(false);

	}

	// 创建
	public void CreatLoadingDialog(String title, String message, int resid) {

		if (title != null && !title.equals("")) {
			doalog.setTitle(title);
		}
		if (message != null && !message.equals("")) {
			doalog.setMessage(message);
		}
		if (resid != 0) {
			doalog.setIcon(resid);
		}
		doalog.show();
	}

	/**
	 * Afterwards the shared dialog is null, so the show methods other than GetDialog cannot be
	 * used again on this instance; a new instance is needed.
	 */
	public void dismiss() {
		if (doalog != null) {
			doalog.dismiss();
		}
		doalog = null;
	}

	// 默认对话框
	public void GetDefaultDialog(String title, String message, int resid,
			String Positive, String Negative) {

		if (title != null && !title.equals("")) {
			doalog.setTitle(title);
		}
		if (message != null && !message.equals("")) {
			doalog.setMessage(message);
		}
		if (resid != 0) {
			doalog.setIcon(resid);
		}
		if (Positive != null && !Positive.equals("")) {
			// For this button which is DialogInterface.BUTTON_POSITIVE, a negative constant, so
			// doPositive can tell it apart from a list index.
			doalog.setButton(Positive, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					doPositive(which);
				}
			});
		}
		if (Negative != null && !Negative.equals("")) {
			// The negative button only closes the dialog and never calls doPositive.
			doalog.setButton2(Negative, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		doalog.show();
	}

	// 自定义对话框
	public void GetUserdefinedDialog(String title, String message, View view,
			String Positive, String Negative) {
		doalog.setView(view);
		if (title != null && !title.equals("")) {
			doalog.setTitle(title);
		}
		if (message != null && !message.equals("")) {
			doalog.setMessage(message);
		}
		if (Positive != null && !Positive.equals("")) {
			doalog.setButton(Positive, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					doPositive(which);
				}
			});
		}

		if (Negative != null && !Negative.equals("")) {
			doalog.setButton2(Negative, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		doalog.show();
	}

	// 创建选择列表对话框
	public void GetDialog(String title, String message, int resid,
			String[] content) {
		// Preselects the item at ApplicationReasonActivity.flag; choosing an item passes its
		// index, 0 or more, to doPositive and then closes the list. Title, message and icon are
		// set after show, on the dialog already on screen.
		AlertDialog doalog = new AlertDialog.Builder(context)
				.setSingleChoiceItems(content,
						ApplicationReasonActivity.flag,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								doPositive(which);
								dialog.dismiss();
							}

						}).setNegativeButton("取消", null).show();
		if (title != null && !title.equals("")) {
			doalog.setTitle(title);
		}
		if (message != null && !message.equals("")) {
			doalog.setMessage(message);
		}
		if (resid != 0) {
			doalog.setIcon(resid);
			flag = resid;
		}
	}

	/**
	 * Receives BUTTON_POSITIVE from the confirm buttons, or the chosen index from GetDialog.
	 */
	protected abstract void doPositive(int which);
}
