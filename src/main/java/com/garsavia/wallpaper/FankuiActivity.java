/*
 * Shows the feedback form from the fankui layout and hands the submit button's clicks to
 * FeedbackSubmitListener, which is given this activity. The three view fields are package-visible
 * so that FeedbackTest can fill and read them directly.
 */
package com.garsavia.wallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

/**
 * 意见反馈界面
 */
public class FankuiActivity extends Activity {
	Button submitButton;
	EditText feedbackText;
	EditText contactText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fankui);
		feedbackText = (EditText) findViewById(R.id.feedbackText);
		contactText = (EditText) findViewById(R.id.contactText);
		submitButton = (Button) findViewById(R.id.submitButton);
		// 点击提交由FeedbackSubmitListener处理
		submitButton.setOnClickListener(new FeedbackSubmitListener(this));
	}
}
