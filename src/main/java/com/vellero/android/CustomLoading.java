/*
 * Wraps a semi-transparent, non-cancelable progress dialog with a message line. The constructors
 * only create the Dialog; showDialog (via initDialog) inflates the layout, sets the text and shows
 * it, so setText needs one showDialog call first because msg_init is assigned there. Each show
 * re-inflates the content.
 */
package com.vellero.android;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class CustomLoading {

	private Context context;

	private Dialog dialog;

	private TextView msg_init;

	private String down_msg = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd,\ufffd\ufffd\ufffd\u053a\ufffd...";
	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			dialog.dismiss();

		}
	};

	public CustomLoading(Context context) {
		this.context = context;
		dialog = new Dialog(context, R.style.cdialog);
		dialog.setOnCancelListener(onCancelListener);
	}

	/**
	 * A null msg leaves the layout's own text in place, as initDialog only sets non-null text.
	 */
	public CustomLoading(Context context, String msg) {
		this.context = context;
		this.down_msg = msg;
		dialog = new Dialog(context, R.style.cdialog);
		dialog.setOnCancelListener(onCancelListener);
	}

	@SuppressLint("NewApi")
	public void initDialog() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v;

		v = inflater.inflate(R.layout.progressbar, null);

		dialog.setCanceledOnTouchOutside(false);// 点击屏幕不消失
		dialog.setCancelable(false);// 点击按钮不消失
		dialog.setContentView(v);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Draws the whole dialog window at 70% opacity.
		lp.alpha = 0.7f;
		dialog.getWindow().setAttributes(lp);

		msg_init = (TextView) dialog.findViewById(R.id.down_msg);
		if (down_msg != null) {
			msg_init.setText(down_msg);
		}
		dialog.show();
	}

	// 不显示进度，留空
	public void setProgress(long progressValue) {

	}

	// 设置提示
	public void setText(String string) {
		msg_init.setText(string);
	}

	public void showDialog() {
		initDialog();
	}

	// 关闭对话框
	public void closeDialog() {

		if (dialog != null) {
			dialog.dismiss();
		}
	}

	// 是否在显示中
	public boolean isShowing() {
		return dialog.isShowing();
	}
}
