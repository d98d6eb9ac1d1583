/*
 * Builds three kinds of prompt for an activity. The two custom ones share create, which makes a
 * dialog without a title from a layout and writes the message into its content view. Their buttons
 * dismiss the dialog before calling the listener. The list prompt uses a standard AlertDialog and
 * reports the chosen item's text.
 */
package com.example.com.example.lawpersonal.utlis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.example.com.example.lawpersonal.R;

/**
 * 提示对话框：单按钮提示、确认/取消选择、列表选择
 */
public class Dialog {

	public interface DialogClickListener {
		void confirm();

		void cancel();
	}

	public interface DialogItemClickListener {
		void confirm(String item);
	}

	/**
	 * 一条消息和一个“确定”按钮
	 */
	public static void showRadioDialog(Activity activity, String message, final DialogClickListener listener) {
		// The dialog_radio layout must contain views with the ids content and ok, or findViewById
		// returns null and this line throws.
		final android.app.Dialog dialog = create(activity, R.layout.dialog_radio, message);
		dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Only confirm is called here; leaving this dialog by the back key reports nothing
				// to the listener.
				listener.confirm();
			}
		});
		dialog.show();
	}

	/**
	 * 一条消息和“确定”“取消”两个按钮
	 */
	public static void showSelectDialog(Activity activity, String message, final DialogClickListener listener) {
		// The dialog layout needs views with the ids content, confirm and cancel.
		final android.app.Dialog dialog = create(activity, R.layout.dialog, message);
		dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.confirm();
			}
		});
		dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * 带标题的列表，点击一项返回该项文字
	 */
	public static void showListDialog(Activity activity, String title, final String[] items,
			final DialogItemClickListener listener) {
		new AlertDialog.Builder(activity).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index of the tapped entry, so the text passed back is that element
				// of items.
				listener.confirm(items[which]);
			}
		}).show();
	}

	private static android.app.Dialog create(Activity activity, int layout, String message) {
		android.app.Dialog dialog = new android.app.Dialog(activity);
		// The feature must be requested before setContentView; the framework throws if it is
		// requested after content is set.
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		((TextView) dialog.findViewById(R.id.content)).setText(message);
		return dialog;
	}
}
