/*
 * Validates the feedback form and sends it. An empty title or content, or a non-empty email that
 * fails MyFunc.isEmailValid, shows a toast and stops there. Otherwise the fields go into a map
 * that AsyncHttpPost posts in the background. The feedback type is read from the activity's
 * spareInt, so it is whatever FeedbackTypeListener last stored there.
 */
package com.velterex.globalweather;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;

class FeedbackSubmitListener implements View.OnClickListener {
	final MyFragmentActivity activity;
	private final EditText contentField;
	private final EditText emailField;
	private final EditText titleField;

	FeedbackSubmitListener(MyFragmentActivity myFragmentActivity, EditText titleField, EditText contentField, 
			                                                                       EditText emailField) {
		activity = myFragmentActivity;
		this.titleField = titleField;
		this.contentField = contentField;
		this.emailField = emailField;
	}

	@Override
	public void onClick(View view) {
		
		// Fields are trimmed only for these checks, so a title made of spaces counts as empty;
		// email is optional and is checked only when it is not blank.
		if (titleField.getText().toString().trim().equals("") ||
			contentField.getText().toString().trim().equals("")) {
			Toast.makeText(MyFragmentActivity.context, activity.getString(R.string.feedback_fill_in_info), 
		     							     Toast.LENGTH_SHORT).show();
		} else if(!emailField.getText().toString().trim().equals("") && 
				          !MyFunc.isEmailValid(emailField.getText().toString())){
				Toast.makeText(MyFragmentActivity.context, activity.getString(R.string.error_contact_is_in_valid), 
							     Toast.LENGTH_SHORT).show();
		} else {
			/* Submit to host */
			HashMap<String, String> comment = new HashMap<String, String>();
			// The type is the index of the checked radio button as a string, e.g. the second
			// button gives "1".
			comment.put("type", activity.spareInt+"");
			// Values are sent untrimmed, as typed.
			comment.put("title", titleField.getText().toString());
			comment.put("content", contentField.getText().toString());
			comment.put("email", emailField.getText().toString());
			// The version is the app name and the result of MyFunc.getVersionName joined by an
			// underscore.
			comment.put("version", activity.getString(R.string.app_name)+"_"+
					MyFunc.getVersionName(MyFragmentActivity.context, MyFragmentActivity.class));

			new MyFragmentActivity.AsyncHttpPost(activity, comment).execute("http://feedback.example/weather/feedback_add.php");

			// Close the popup menu
			if (activity.feedbackPopup != null && activity.feedbackPopup.isShowing()) {
				// The popup closes only on this success path, after the post has started, so
				// invalid input leaves the form open for correction.
				activity.feedbackPopup.dismiss();
			}
		}
	}
}
