package com.garsavia.wallpaper;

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
		String s;
		String s1;
		if (activity.feedbackText.getText().length() < 5)
			Toast.makeText(activity, "\u53CD\u9988\u5185\u5BB9\u4E0D\u80FD\u5C11\u4E8E5\u5B57!", 3).show();
		else {
			s = "";
			String s2 = "";
			int i = 0;
			try {
				TelephonyManager telephonymanager = (TelephonyManager) (activity.getSystemService("phone"));
				String s6 = telephonymanager.getDeviceId();
				s2 = s6;
				String s7 = URLEncoder.encode(android.os.Build.MODEL);
				s = s7;
				i = android.os.Build.VERSION.SDK_INT;
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			s1 = "n=" + URLEncoder.encode(activity.feedbackText.getText().toString()) + "&l=" + URLEncoder.encode(activity.contactText.getText().toString()) + "&p=" + activity.getPackageName() + "&model=" + s + "&sdk=" + i + "&imei=" + s2;
			final String form = s1;
			// 网络请求放在后台线程，应答回到主线程后再清空、提示并恢复按钮
			new Thread() {
				public final void run() {
					String s;
					boolean sent = false;
					try {
						String s4 = HttpPoster.postForm((new StringBuilder(String.valueOf(new String(Base64Decoder.decodeBase64("aHR0cDovL2FwaS5haWFway5uZXQ="))))).append("/themeapi/f.aspx").toString(), form).toString();
						sent = true;
						s = s4;
					} catch (Exception exception1) {
						s = exception1.getMessage();
						exception1.printStackTrace();
					}
					final String answer = s;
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
		activity.submitButton.setText("\u63D0\u4EA4");
		activity.submitButton.setEnabled(true);
	}
}
