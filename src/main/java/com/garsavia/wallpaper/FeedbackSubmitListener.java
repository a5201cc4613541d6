/*
 * Handles the submit button of the feedback screen. It disables the button while work is pending
 * and rejects text shorter than five characters. Otherwise it builds a URL-encoded form with the
 * feedback, contact text, package name, device model, SDK level and the telephony device ID. The
 * form is posted on a background thread through HttpPoster. The reply or error message is then
 * shown on the UI thread, which also resets the button.
 */
package com.garsavia.wallpaper;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import java.net.URLEncoder;

final class FeedbackSubmitListener implements View.OnClickListener {
	final FankuiActivity activity;

	FeedbackSubmitListener(FankuiActivity fankuiActivity) {
		activity = fankuiActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.submitButton.setEnabled(false);
		activity.submitButton.setText("\u6570\u636E\u63D0\u4EA4\u4E2D..");
		if (activity.feedbackText.getText().length() < 5)
			Toast.makeText(activity, "\u53CD\u9988\u5185\u5BB9\u4E0D\u80FD\u5C11\u4E8E5\u5B57!", 3).show();
		else {
			String model = "";
			String imei = "";
			int sdk = 0;
			// Any failure while reading device details is logged, and the form then carries the
			// empty model, empty ID or zero SDK level that was not filled.
			try {
				TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
				imei = telephonyManager.getDeviceId();
				model = URLEncoder.encode(Build.MODEL);
				sdk = Build.VERSION.SDK_INT;
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			final String form = "n=" + URLEncoder.encode(activity.feedbackText.getText().toString()) + "&l=" + URLEncoder.encode(activity.contactText.getText().toString()) + "&p=" + activity.getPackageName() + "&model=" + model + "&sdk=" + sdk + "&imei=" + imei;
			// 网络请求放在后台线程，应答回到主线程后再清空、提示并恢复按钮
			new Thread() {
				public final void run() {
					String reply;
					boolean sent = false;
					try {
						// The endpoint base is decoded from Base64 text at send time, and the
						// fixed path is appended to it.
						reply = HttpPoster.postForm(new String(Base64Decoder.decodeBase64("aHR0cDovL2FwaS5haWFway5uZXQ=")) + "/themeapi/f.aspx", form).toString();
						sent = true;
					} catch (Exception exception) {
						reply = exception.getMessage();
						exception.printStackTrace();
					}
					final String answer = reply;
					// The inputs are cleared only when the post returned without an exception; the
					// toast shows either the server reply or the exception message.
					final boolean cleared = sent;
					activity.runOnUiThread(new Runnable() {
						public final void run() {
							if (cleared) {
								activity.contactText.setText("");
								activity.feedbackText.setText("");
							}
							Toast.makeText(activity, answer, 3).show();
							activity.submitButton.setText("\u63D0\u4EA4");
							activity.submitButton.setEnabled(true);
						}
					});
				}
			}.start();
			return;
		}
		// Reached only when the text was too short, so the button is restored at once.
		activity.submitButton.setText("\u63D0\u4EA4");
		activity.submitButton.setEnabled(true);
	}
}
