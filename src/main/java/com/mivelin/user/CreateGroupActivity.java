/*
 * Collects a group name, a description and a logo image. It creates a chat group through
 * EMChatActorV2, then registers that group with the server via GroupRequest.addNewGroup. The logo
 * comes from PhotoSelectionActivity in single-selection mode under request code 1, and its path is
 * kept in logoPath. The submitting flag ignores repeat taps while a request is pending.
 * createdGroup keeps the chat group once made, so a retry after a server failure skips creating it
 * again. The activity finishes only when the server reports success.
 */
package com.mivelin.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.mivelin.R;
import com.mivelin.dialog.MessageHintToast;
import com.mivelin.emchat.EMChatActorV2;
import com.mivelin.netaccessparams.NewGroupParams;
import com.mivelin.photo.PhotoSelectionActivity;
import com.mivelin.photo.PictureUtils;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.GroupRequest;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class CreateGroupActivity extends Activity {
	
	/**
	 * An empty string means no logo has been chosen. submitNewGroup refuses to proceed until
	 * onActivityResult sets it.
	 */
	private String logoPath = "";
	private ImageView logo;
	private UserInformation mySelf;
	private View root;
	
	private Context mContext = this;
	
	/**
	 * Cleared on every failure path so the submit button works again. It stays true on success
	 * because the activity finishes.
	 */
	private volatile boolean submitting = false;
	/**
	 * Once set, later submits reuse this group instead of asking the chat service to create
	 * another.
	 */
	private volatile EMGroup createdGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newgroup);
		root = this.findViewById(android.R.id.content).getRootView();
		mySelf = UserInformation.fetchMe(this);
		initExtraData();
		initView();
		initTitleBar();
	}
	
	private void selectLogo(){
		Intent i = new Intent(this,PhotoSelectionActivity.class);
		// Only one photo is requested; onActivityResult uses just the first returned path.
		i.putExtra("multi_selection", false);
		i.putExtra("allow_take_photo", true);
		i.putExtra("allow_add_photo", false);
		startActivityForResult(i, 1);
	}
	
	private void initTitleBar(){
		
		TextView t = (TextView)this.findViewById(R.id.title_text);
		t.setText(R.string.create_group);
		
		t = (TextView)this.findViewById(R.id.title_forward_btn);
		t.setText(R.string.submit);
		t.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View paramView) {
				submitNewGroup();
			}
		});
		
		ImageButton b = (ImageButton)this.findViewById(R.id.title_back_btn);
		b.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View paramView) {
				CreateGroupActivity.this.finish();				
			}	
		});
	}
	
	private void submitNewGroup(){
		EditText text = (EditText)this.findViewById(R.id.group_name);
		String groupname = text.getEditableText().toString();
		// Checks run in order: name, then description, then logo. Only the first missing one is
		// reported.
		if(TextUtils.isEmpty(groupname)){
			MessageHintToast.showHint(this,R.string.empty_group_name);
		}else{
			text = (EditText)this.findViewById(R.id.group_desc);
			String desc = text.getEditableText().toString();
			if(TextUtils.isEmpty(desc)){
				MessageHintToast.showHint(this,R.string.empty_group_desc);
			}else if(TextUtils.isEmpty(logoPath)){
				MessageHintToast.showHint(this,R.string.select_photo_hint);
			///创建环信组
			}else{
				// A tap while a creation or server call is pending is dropped silently.
				if(submitting){
					return;
				}
				submitting = true;
				EMChatActorV2 actor=new EMChatActorV2();
				// The server record is created only inside this callback, using the id the chat
				// service assigned. If that step fails, the chat group already exists without a
				// server entry, and the next tap registers that same group.
				EMChatActorV2.OnCreateGroupDoneListener listener = new EMChatActorV2.OnCreateGroupDoneListener(){

					@Override
					public void onCreateGroupDone(EMGroup paramEMGroup) {
						// A null group means chat-side creation failed. Clearing the flag lets the
						// user try again.
						if(paramEMGroup == null){
							submitting = false;
							return;
						}
						createdGroup = paramEMGroup;
						LogUtils.info(LogUtils.USER_TAG, "Create group " + paramEMGroup.getGroupName() +
							"-" + paramEMGroup.getGroupId() + "-" + paramEMGroup.getDescription());
						
						//同步到服务器
						NewGroupParams p = new NewGroupParams(mySelf.getUid(),
								paramEMGroup.getGroupId(),
								paramEMGroup.getGroupName(),
								paramEMGroup.getDescription(), logoPath);
						ServerAccessManager manager = new ServerAccessManager();
						manager.setOnAddNewGroupDoneListener(new ServerAccessManager.OnAddNewGroupDoneListener(){

							@Override
							public void onAddNewGroupDone(int retcode,
									String reason,JSONObject paramJSONObject) {
								if(ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == retcode){
									LogUtils.info(LogUtils.USER_TAG, paramJSONObject.toString());
									CreateGroupActivity.this.finish();
								}else{
									LogUtils.info(LogUtils.USER_TAG, reason);
									MessageHintToast.showHint(mContext, R.string.fail_create_group);
									submitting = false;
								}								
							}
							
						});
						// The server record uses the id, name and description the chat service
						// returned, not the text fields.
						GroupRequest.addNewGroup(mContext, p, manager);						
					}					
				};
				// With a group already created, the server step is re-run directly with it. The
				// current name and description text are then not used.
				if(createdGroup != null){
					listener.onCreateGroupDone(createdGroup);
				}else{
					actor.createGroup(groupname, desc, listener);
				}
			}
		}
		
	}

	private void initView() {
		logo = (ImageButton)this.findViewById(R.id.group_logo);
		logo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View paramView) {
				selectLogo();
			}			
		});
	}

	private void initExtraData() {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			switch(requestCode){
			case(1):{
				if(data != null){
					ArrayList<String> paths = 
							data.getStringArrayListExtra("photo_path");
					// A missing or empty result leaves the previous logo image and logoPath in
					// place.
					if((paths != null) && (paths.size() != 0)){
						logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
						PictureUtils.advancedSetViewLocalImage(this,paths.get(0), logo);
						logoPath = paths.get(0);
					}
				}
				break;
			}
			default:
				break;
			}				
		}
	}
}
