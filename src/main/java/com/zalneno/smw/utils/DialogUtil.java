/*
 * Builds and shows the app's custom toasts and dialogs from layouts, styles and view ids looked up
 * by name through ResUtil, then hands each shown dialog back to the caller. The confirm family
 * fills one shared layout that has a title, a message and two button views. The short confirm
 * overloads add their own cancel listener that dismisses the dialog they just made, and they
 * record that dialog in a static field. The progress, send-confirm and AlertDialog helpers wrap
 * platform dialogs with fixed cancel rules.
 */
package com.zalneno.smw.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class DialogUtil {

	private static final String TAG = "DialogUtil";
	/**
	 * Assigned only by the two single-listener confirm overloads; the local variables named dialog
	 * in the other methods shadow this field and leave it untouched.
	 */
	private static Dialog dialog;

	/**
	 * Shows a short toast with the custom "toast" layout in place of the platform view; a null
	 * context makes the call a silent no-op.
	 */
	public static void toast(final Context context, String text) {
		if (context != null) {
			final Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			View toastview = LayoutInflater.from(context).inflate(
					ResUtil.getResofR(context).getLayout("toast"), null);
			TextView tvMessage = (TextView) toastview.findViewById(ResUtil.getResofR(context)
					.getId("tvMessage"));
			tvMessage.setText(text);
			toast.setView(toastview);
			// Margins are fractions of the screen: 0 horizontally, and 0.1 of the height
			// vertically to lift the toast from its default spot.
			toast.setMargin(0f, 0.1f);
			toast.show();
		}
	}

	/**
	 * Short toast from "custom_toast" with a fixed gold icon, the text and a separate number
	 * field; context must be non-null here.
	 */
	public static void imgtoast(Context context, String text, String num) {
		View layout = LayoutInflater.from(context).inflate(
				ResUtil.getResofR(context).getLayout("custom_toast"), null);
		ImageView toast_img = (ImageView) layout.findViewById(ResUtil.getResofR(context).getId(
				"toast_img"));
		TextView toast_text = (TextView) layout.findViewById(ResUtil.getResofR(context).getId(
				"toast_text"));
		TextView tvNum = (TextView) layout.findViewById(ResUtil.getResofR(context).getId("tvNum"));

		toast_img
				.setImageResource(ResUtil.getResofR(context).getDrawable("icon_gold"));
		tvNum.setText(num);
		toast_text.setText(text);
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.setMargin(0f, 0.1f);
		toast.show();
	}

	/**
	 * Titleless wait dialog from "progress_dialog"; the caller owns the returned dialog and must
	 * dismiss it. The back key cancels it, but a touch outside does not.
	 */
	public static Dialog showProgress(Context context, CharSequence message) {
		View view = View.inflate(context, ResUtil.getResofR(context).getLayout("progress_dialog"),
				null);
		Dialog progressDlg = new Dialog(context, ResUtil.getResofR(context)
				.getStyle("dialog"));
		progressDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDlg.setContentView(view);
		progressDlg.setCancelable(true);
		progressDlg.setCanceledOnTouchOutside(false);
		TextView tvMessage = (TextView) view.findViewById(ResUtil.getResofR(context).getId("tvMessage"));
		// A null or empty message keeps the text the layout defines, which is what the
		// one-argument overload always gets.
		if(!TextUtils.isEmpty(message)){
			tvMessage.setText(message);
		}
		progressDlg.show();
		return progressDlg;
	}


	public static Dialog showProgress(Context context) {

		return showProgress(context, null);
	}

	/**
	 * Keeps the layout's own button labels and sets the title even when it is empty; neither
	 * button closes the dialog unless its listener calls dismiss.
	 */
	public static Dialog confirm(Context context, CharSequence title, CharSequence message,
			OnClickListener positiveOnClickListener, OnClickListener negativeOnClickListener) {
		final Dialog dialog = new Dialog(context, ResUtil.getResofR(context)
				.getStyle("confirmdialog"));
		dialog.setContentView(ResUtil.getResofR(context).getLayout("dialog_layout"));
		@SuppressWarnings("unused")
		LayoutParams p = dialog.getWindow().getAttributes();
		TextView textiilView = (TextView) dialog.findViewById(ResUtil.getResofR(context)
				.getId("dialog_title"));
		textiilView.setText(title);

		TextView tvMessage = (TextView) dialog.findViewById(ResUtil.getResofR(context).getId(
				"dialog_message"));
		tvMessage.setText(message);
		TextView positive_bt = (TextView) dialog.findViewById(ResUtil.getResofR(context).getId(
				"positive_bt"));
		positive_bt.setOnClickListener(positiveOnClickListener);
		TextView negative_bt = (TextView) dialog.findViewById(ResUtil.getResofR(context).getId(
				"negative_bt"));
		negative_bt.setOnClickListener(negativeOnClickListener);
		dialog.setCanceledOnTouchOutside(false);
		if (!dialog.isShowing()) {
			dialog.show();
		}
		return dialog;
	}

	/**
	 * 自定义按钮显示
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param negativeStr
	 * @param positiveStr
	 * @param positiveOnClickListener
	 * @param negativeOnClickListener
	 * @return
	 */
	public static Dialog confirm(Context context, CharSequence title, CharSequence message,
			CharSequence negativeStr, CharSequence positiveStr,
			OnClickListener positiveOnClickListener, OnClickListener negativeOnClickListener) {
		final Dialog dialog = new Dialog(context, ResUtil.getResofR(context)
				.getStyle("confirmdialog"));
		dialog.setContentView(ResUtil.getResofR(context).getLayout("dialog_layout"));
		@SuppressWarnings("unused")
		LayoutParams p = dialog.getWindow().getAttributes();
		TextView titleView = (TextView) dialog.findViewById(ResUtil.getResofR(context)
				.getId("dialog_title"));

		// An empty title hides the title view (GONE takes no space); title must be non-null, since
		// length() is called on it.
		if (title.length() == 0) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
		}

		TextView tvMessage = (TextView) dialog.findViewById(ResUtil.getResofR(context).getId(
				"dialog_message"));
		tvMessage.setText(message);

		TextView positive_bt = (TextView) dialog.findViewById(ResUtil.getResofR(context).getId(
				"positive_bt"));
		// Labels replace the layout defaults that the five-argument overload keeps.
		positive_bt.setText(positiveStr);
		positive_bt.setOnClickListener(positiveOnClickListener);

		TextView negative_bt = (TextView) dialog.findViewById(ResUtil.getResofR(context).getId(
				"negative_bt"));
		negative_bt.setText(negativeStr);
		negative_bt.setOnClickListener(negativeOnClickListener);

		dialog.setCanceledOnTouchOutside(false);
		if (!dialog.isShowing()) {
			dialog.show();
		}
		return dialog;
	}

	public static Dialog confirm(Context context, CharSequence title, CharSequence message,
			OnClickListener listener) {
		
		// The default negative listener dismisses the dialog created by this call. The static
		// field still holds the dialog from the latest call to either single-listener overload.
		final Dialog[] created = new Dialog[1];
		// The chained assignment fills created[0] before the dialog can receive a click, so the
		// listener, built before the dialog exists, still finds it non-null.
		return dialog = created[0] = confirm(context, title, message, listener, new OnClickListener() {

			@Override
			public void onClick(View v) {
				created[0].dismiss();
			}
		});
	}

	/**
	 * 自定义按钮
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param negativeStr
	 * @param positiveStr
	 * @param listener
	 * @return
	 */
	public static Dialog confirm(Context context, CharSequence title, CharSequence message,
			CharSequence negativeStr, CharSequence positiveStr, OnClickListener listener) {
		
		// Same rule as the overload above: the field is overwritten on every call, and the cancel
		// button dismisses the dialog created by this call.
		final Dialog[] created = new Dialog[1];
		// negativeStr labels the button that dismisses, and positiveStr labels the one wired to
		// listener.
		return dialog = created[0] = confirm(context, title, message, negativeStr, positiveStr, listener, new OnClickListener() {

			@Override
			public void onClick(View v) {
				created[0].dismiss();
			}
		});
	}

	/**
	 * 单按钮的dialog
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param positiveOnClickListener
	 * @return
	 */
	public static Dialog singleConfirm(Context context, CharSequence title, CharSequence message,
			OnClickListener positiveOnClickListener) {

		// Same layout as confirm, with the negative button and the view with id vertial_line_view
		// both hidden. Only the positive button remains, and it keeps its layout label. Apart from
		// the back key, its listener is the only way the dialog closes.
		final Dialog dialog = new Dialog(context, ResUtil.getResofR(context)
				.getStyle("confirmdialog"));
		dialog.setContentView(ResUtil.getResofR(context).getLayout("dialog_layout"));
		@SuppressWarnings("unused")
		LayoutParams p = dialog.getWindow().getAttributes();
		TextView titleView = (TextView) dialog.findViewById(ResUtil.getResofR(context)
				.getId("dialog_title"));

		if (title.length() == 0) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
		}

		TextView tvMessage = (TextView) dialog.findViewById(ResUtil.getResofR(context).getId(
				"dialog_message"));
		tvMessage.setText(message);

		TextView positive_bt = (TextView) dialog.findViewById(ResUtil.getResofR(context).getId(
				"positive_bt"));
		positive_bt.setOnClickListener(positiveOnClickListener);

		View vertial_line_view = dialog.findViewById(ResUtil.getResofR(context)
				.getId("vertial_line_view"));
		vertial_line_view.setVisibility(View.GONE);

		TextView negative_bt = (TextView) dialog.findViewById(ResUtil.getResofR(context).getId(
				"negative_bt"));
		negative_bt.setVisibility(View.GONE);

		dialog.setCanceledOnTouchOutside(false);
		if (!dialog.isShowing()) {
			dialog.show();
		}
		return dialog;
	}

	/**
	 * 带输入框的 confirm
	 * 
	 * @param context
	 * @param title
	 * @param content
	 * @param hint
	 * @param listener
	 * @return
	 */
	public static Dialog confirmEdit(final Context context, CharSequence title,
			CharSequence content, CharSequence hint, OnClickListener listener) {
		// Here dialog_message is an EditText: content prefills it and hint shows while it is
		// empty. The positive listener gets only the clicked view, so the typed text is read from
		// that field on the returned dialog.
		final Dialog dialog = new Dialog(context, ResUtil.getResofR(context)
				.getStyle("confirmdialog"));
		dialog.setContentView(ResUtil.getResofR(context).getLayout("dialog_editview_layout"));

		TextView titleView = (TextView) dialog.findViewById(ResUtil.getResofR(context)
				.getId("dialog_title"));
		if (title.length() == 0) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
		}
		final EditText messageEdit = (EditText) dialog.findViewById(ResUtil.getResofR(context)
				.getId("dialog_message"));
		messageEdit.setText(content);
		messageEdit.setHint(hint);

		TextView positive_bt = (TextView) dialog.findViewById(ResUtil.getResofR(context).getId(
				"positive_bt"));
		positive_bt.setOnClickListener(listener);
        
		TextView negative_bt = (TextView) dialog.findViewById(ResUtil.getResofR(context).getId(
				"negative_bt"));
		// Cancel hides the soft keyboard before dismissing; the positive path leaves both to its
		// listener.
		negative_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UIUtil.hideSoftInput(context, messageEdit);
				dialog.dismiss();
			}
		});

		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		return dialog;
	}

	/**
	 * Titleless dialog with a message and one confirm button wired to listener.
	 */
	public static Dialog sendConfirm(Context context, CharSequence message,
			OnClickListener listener) {
		Dialog dialog = new Dialog(context, ResUtil.getResofR(context).getStyle("dialog"));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(ResUtil.getResofR(context).getLayout("send_confirm_dialog"));
		TextView tvDlgMsg = (TextView) dialog
				.findViewById(ResUtil.getResofR(context).getId("tvDlgMsg"));
		tvDlgMsg.setText(message);
		dialog.setCanceledOnTouchOutside(true);
		// setCanceledOnTouchOutside(true) also turns cancelable on, so this later call decides:
		// the back key is ignored, and outside touches do nothing while the dialog is not
		// cancelable.
		dialog.setCancelable(false);
		Button btnConfirm = (Button) dialog.findViewById(ResUtil.getResofR(context)
				.getId("btnConfirm"));
		btnConfirm.setOnClickListener(listener);
		if (!dialog.isShowing()) {
			dialog.show();
		}
		return dialog;
	}

	/**
	 * Neither the back key nor an outside touch cancels this spinner, so the caller must keep the
	 * reference and dismiss it.
	 */
	public static ProgressDialog showProgressDialog(Context context, String message) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		return progressDialog;
	}

	/**
	 * 带文字以及Dialog提示
	 * 
	 * @param context
	 * @param title
	 * @param strButton1
	 * @param listener1
	 * @param str2
	 * @param listener2
	 */
	public static AlertDialog showAlertDialog(Context context, String title, String strButton1,
			DialogInterface.OnClickListener listener1, String str2,
			DialogInterface.OnClickListener listener2) {
		// title is shown as the message body. strButton1 labels the negative button and str2 the
		// positive one. AlertDialog buttons dismiss the dialog after their listener runs.
		return new AlertDialog.Builder(context).setMessage(title)
				.setNegativeButton(strButton1, listener1).setPositiveButton(str2, listener2).show();
	}
}
