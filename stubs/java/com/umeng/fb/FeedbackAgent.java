/*
 * Stand-in for the Umeng feedback SDK (not served in this API): startFeedbackActivity starts the
 * SDK's conversation screen by name, as the SDK does; there is no feedback service behind it here.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {

	public static final String CONVERSATION_ACTIVITY = "com.umeng.fb.ConversationActivity";

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		Intent intent = new Intent().setClassName(context, CONVERSATION_ACTIVITY);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
