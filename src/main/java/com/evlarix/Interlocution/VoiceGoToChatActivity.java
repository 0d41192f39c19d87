/*
 * Shown when a voice call was not answered, offering to leave a message for the other person
 * instead. It reads uid from the intent, starts an account lookup through QuestionApi and shows
 * the dialog right away. "留言" opens IMChatActivity for the fetched accid once it is known. Closing
 * the dialog by any means finishes the activity.
 */
package com.evlarix.Interlocution;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.netease.nim.uikit.impl.customization.DefaultP2PSessionCustomization;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.QuestionApi;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.utils.CustomDialog;

public class VoiceGoToChatActivity extends BaseActivity {
	private String uid;
	private String accid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_goto_dialog);
		ButterKnife.bind(this);
		readIntent();
		loadAccid();
		showLeaveMessageDialog();
	}

	private void readIntent() {
		// uid is passed as is to the lookup; if the extra is missing it is null.
		uid = getIntent().getStringExtra("uid");
	}

	private void loadAccid() {
		// The lookup runs while the dialog is already showing. If "留言" is tapped before it
		// returns or after it fails, accid is still empty and the tap only says so.
		QuestionApi.getAccid(uid, new ApiCallback<ApiResponse>() {
			@Override
			public void onComplete(int key, ApiResponse response) {
				// The reply can come after the dialog was closed and the activity finished; it is
				// then dropped.
				if (isFinishing()) {
					return;
				}
				accid = response.getString("accid");
			}

			@Override
			public void onException(ApiException exception) {
				if (isFinishing()) {
					return;
				}
				Toast.makeText(VoiceGoToChatActivity.this, "获取账号失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onPreExecute() {
			}
		});
	}

	private void showLeaveMessageDialog() {
		final CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("");
		builder.setMessage("很抱歉没有接通，给陪伴师留言吧，会及时回复你");
		builder.setNegativeButton("算了", new CustomDialog.ButtonClickListener() {
			@Override
			public void onButtonClick(int index) {
				builder.build().dismiss();
			}
		});
		builder.setPositiveButton("留言", new CustomDialog.ButtonClickListener() {
			@Override
			public void onButtonClick(int index) {
				// TextUtils.isEmpty treats both a null and an empty accid as not yet loaded.
				if (!TextUtils.isEmpty(accid)) {
					Intent intent = new Intent();
					intent.setClass(VoiceGoToChatActivity.this, IMChatActivity.class);
					intent.putExtra("account", accid);
					intent.putExtra("r", "msgtab");
					intent.putExtra("customization", new DefaultP2PSessionCustomization());
					// With CLEAR_TOP and SINGLE_TOP, an IMChatActivity already in the task is
					// brought forward and gets this intent, and the activities above it are
					// cleared, instead of a second chat screen being stacked.
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					// Every button click closes the dialog and so this activity: a new lookup
					// would be dropped, so the tap only tells the user.
					Toast.makeText(VoiceGoToChatActivity.this, "未能获取账号，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Ties the activity's lifetime to the dialog: this activity shows no other content, so it
		// ends as soon as the dialog is gone.
		builder.setDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		// The listeners are set before show, so even the first dismissal finishes the activity.
		builder.build().show();
	}
}
