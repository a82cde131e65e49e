/*
 * Lets the user write a reason for joining a group and sends the application, reusing the feedback
 * layout for its text box and submit button. The group id and name come from the intent. The
 * submit and back buttons share one click handler that picks its action by view id. The reason
 * must be non-empty before an application is sent, and the screen closes as soon as it is.
 */
package com.mivelin.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.dialog.MessageHintToast;
import com.mivelin.emchat.EMChatActorV2;

public class GroupApplicationActivity extends Activity implements View.OnClickListener{

	private Context mContext = this;
	private UserInformation userInfo;
	private View root;
	private String gid;
	private String groupname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs before initView, which puts groupname into the hint.
		initExtraData();
		setContentView(R.layout.activity_feedback);
		root = findViewById(android.R.id.content).getRootView();
		userInfo = UserInformation.fetchMe(mContext);
		initView();
		initTitleBar();
	}
	
	private void initExtraData(){
		// A missing or empty id asks the activity to finish.
		gid = getIntent().getStringExtra("pass_id");
		if (TextUtils.isEmpty(gid)){
			finish();
		}
		groupname = getIntent().getStringExtra("pass_username");
	}
	
	private void initTitleBar(){
		((TextView)findViewById(R.id.title_text)).setText(R.string.apply_verification);
		((TextView)findViewById(R.id.title_forward_btn)).setVisibility(View.INVISIBLE);
		ImageButton btn = (ImageButton)findViewById(R.id.title_back_btn);
		btn.setOnClickListener(this);
	}
	
	private void initView(){
		Button btn = (Button)findViewById(R.id.feedback_submit);
		btn.setOnClickListener(this);
		EditText et = (EditText)findViewById(R.id.feedback_content);
		// The hint includes the group name; if the name extra is missing, it shows as the text
		// null.
		et.setHint("请输入加入" + groupname + "的理由");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_submit:	
			submitApplication();
			break;
		case R.id.title_back_btn:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void submitApplication(){
		EditText et = (EditText)findViewById(R.id.feedback_content);
		String info = et.getEditableText().toString();
		// Only null or zero-length text is refused; text made only of spaces passes.
		if (TextUtils.isEmpty(info)){
			MessageHintToast.showHint(this, "申请理由不能为空");	
		} else {
			EMChatActorV2 actor = new EMChatActorV2();
			// The listener is set before applyJoinGroup, so the acceptance toast is in place
			// before the request goes out.
			actor.setOnGroupApplicationAccptedListener(new EMChatActorV2.OnGroupApplicationAccptedListener() {
				
				@Override
				public void onGroupApplicationAccepted(String groupId,String groupName, String accepter) {
					MessageHintToast.showHint(mContext, "加入" + groupName + "请求已获批准");
				}
			});
			actor.applyJoinGroup(gid, userInfo.getUid(), userInfo.getUsername(), groupname, info);
			MessageHintToast.showHint(mContext, R.string.apply_hint);
			// The screen closes right after sending and does not wait for any answer.
			finish();
		}
	}
	

}
