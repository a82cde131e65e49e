/*
 * Shows a group's people in one of three modes chosen by intent extras: member management, manager
 * management or friend invitation. onCreate reads the mode and the group's id and name, builds the
 * title bar and list, then sends up to three requests: group info, which sets iAmOwner when the
 * current uid is the owner; group members; and, in invitation mode, the friend list. Each callback
 * parses JSON with Gson and posts the adapter update through root.post. GroupMemberAdapter serves
 * the two management modes and GroupUserAdapter serves invitation. A broadcast receiver reloads
 * members after an add or delete, and the search view filters the list.
 */
package com.mivelin.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.easemob.util.HanziToPinyin;
import com.mivelin.R;
import com.mivelin.adapter.GroupMemberAdapter;
import com.mivelin.adapter.GroupUserAdapter;
import com.mivelin.broadcast.FHInfoReceiver;
import com.mivelin.db.FHContact;
import com.mivelin.mainpages.ContactMainPageView;
import com.mivelin.netaccessparams.LoadFriendLstParams;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.FriendRequest;
import com.mivelin.serverapi.GroupRequest;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.utils.LogUtils;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupUsersActivity extends Activity {
	private View root;
	private UserInformation mySelf;
	private PtrClassicFrameLayout bodyContainner;
	private SearchView mSearch;
	private FHInfoReceiver mUserActionReceiver;
	private GroupUserAdapter mUserAdapter;
	private GroupMemberAdapter mMemberAdapter;
	private String groupid, groupname;
	/**
	 * initExtraData reads each later mode flag only when the earlier one is false, so at most one
	 * of the three mode flags ends up true; iAmOwner starts false and only loadGroupInfo sets it.
	 */
	private Boolean isMemberManagement = false, isManagerManagement = false, isUserInvitation = false, iAmOwner = false;
	private Context mContext = this;
	/**
	 * members and mContacts hold the full lists from the server; the two filtered lists hold
	 * search results and are rebuilt on every query change.
	 */
	private ArrayList<GroupMemberInfo> members = new ArrayList<GroupMemberInfo>();
	private ArrayList<FHContact> mContacts = new ArrayList<FHContact>();
	private ArrayList<GroupMemberInfo> filteredMembers = new ArrayList<GroupMemberInfo>();
	private ArrayList<FHContact> filteredContacts = new ArrayList<FHContact>();
	/**
	 * Never changed here, so each load clears the old list before adding the new one.
	 */
	private int curPage = 1;
	private Boolean iAmMember = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_group_users);
		
		// Must run before initTitleBar and initView, since both branch on the mode flags and use
		// groupid and groupname.
		initExtraData();
		
		root = findViewById(android.R.id.content).getRootView();
		mySelf = UserInformation.fetchMe(this);
        initTitleBar();
        initView();
        // Group info and members are requested separately; the info callback pushes iAmOwner into
        // the adapter again, so the owner flag reaches it even when the member list arrived first.
        loadGroupInfo();
        loadUsersList();
    
        initUserActionReceiver();
	}
	
	private void initUserActionReceiver() {
		mUserActionReceiver = new FHInfoReceiver();
		// Both listeners reload the whole member list rather than editing it locally.
		mUserActionReceiver.setOnDelGroupUserDoneListener(new FHInfoReceiver.OnDelGroupUserDoneListener() {
			@Override
			public void onDelGroupUserDone(String gid, GroupMemberInfo member) {
				LogUtils.info(LogUtils.USER_TAG, "Delete user " + member.username);
				loadGroupMembers();
			}
		});
		mUserActionReceiver.setOnAddGroupUserDoneListener(new FHInfoReceiver.OnAddGroupUserDoneListener() {
			@Override
			public void onAddGroupUserDone(String gid, GroupMemberInfo member) {
				LogUtils.info(LogUtils.USER_TAG, "Add user " + member.username);
				loadGroupMembers();
			}
		});
		
		// Same action as the announcement broadcast; FHInfoReceiver picks the listener by the
		// broadcast's type. The receiver is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter("com.mivelin.broadcast.fhinfo");
		mContext.registerReceiver(mUserActionReceiver, filter);
	}
	
	public void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(mUserActionReceiver);
	}
	
	/**
	 * Parses every object in the response; in manager management only entries whose role is
	 * "manager" are kept. For example, roles owner, manager and member give a one-row list in that
	 * mode and three rows otherwise.
	 */
	private void loadGroupMembers() {
		ServerAccessManager manager = new ServerAccessManager();
    	manager.setOnGetGroupMembersDoneListener(new ServerAccessManager.OnGetGroupMembersDoneListener() {
			@Override
			public void onGetGroupMembersDone(int code, String msg, JSONArray responseArray) {
				final ArrayList<GroupMemberInfo> infos = new ArrayList<GroupMemberInfo>();
		    	final Gson gson = new Gson();
		    	JSONObject json;
		    	GroupMemberInfo info;
		    	
		        for (int i = 0; i < responseArray.length(); i++) {
	    			try {
	    				json = responseArray.getJSONObject(i);
						info = gson.fromJson(json.toString(), GroupMemberInfo.class);
						if (isManagerManagement) {
							if (info.role.equals("manager")) {
								infos.add(info);								
							}
						} else {
							infos.add(info);
						}
	    			} catch (JSONException e) {
						e.printStackTrace();
					}
	    		}
        		
        		// The old list is cleared before the post, and the new entries are added inside
        		// the posted Runnable.
        		if (1 == curPage) {
        			members.removeAll(members);
        		}
	    		
	    		root.post(new Runnable() {
					@Override
					public void run() {
						members.addAll(infos);
						// In invitation mode the members go to the user adapter together with the
						// contacts; when no mode flag is set, no adapter is updated.
						if (!isManagerManagement && !isMemberManagement) {
							if (isUserInvitation) {
								mUserAdapter.update(mContacts, iAmOwner, members);
							}
						} else {
							mMemberAdapter.update(members, isManagerManagement, iAmOwner);
						}
					}
				});
			}
		});
    	GroupRequest.getGroupMembers(mContext, groupid, manager);
	}
	
	private void loadUsersList() {
		loadGroupMembers();

		// Friends are loaded only in invitation mode; the members are always loaded.
		if (isUserInvitation) {
			loadFriendsList();
		}
	}
	
	private void loadFriendsList() {
	    ServerAccessManager manager = new ServerAccessManager();
	    manager.setOnGetFriendListDoneListener(new ServerAccessManager.OnGetFriendListDoneListener() {
			@Override
			public void onGetFriendListDone(int code, String msg, JSONArray responseArray) {
				// Unlike the member callback, this one parses only on a success code; any other
				// code leaves mContacts as it was.
				if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == code) {
			    	final Gson gson = new Gson();
			    	FHContact c;
			    	JSONObject json;
			    	final ArrayList<FHContact> contacts = new ArrayList<FHContact>();

			        for (int i = 0; i < responseArray.length(); i++) {
		    			try {
		    				json = responseArray.getJSONObject(i);
		    				c = gson.fromJson(json.toString(), FHContact.class);
		    				contacts.add(c);
		    			} catch (JSONException e) {
							e.printStackTrace();
						}
		    		}
	        		
	        		if (1 == curPage) {
	        			mContacts.removeAll(mContacts);
	        		}
		    		
		    		root.post(new Runnable() {
						@Override
						public void run() {
							mContacts.addAll(contacts);
							mUserAdapter.update(mContacts, iAmOwner, members);
						}
					});
				}
			}
		});
	
	    // Requests page curPage of the current user's friend list.
	    LoadFriendLstParams p = new LoadFriendLstParams(mySelf.getUid(), curPage);
        FriendRequest.loadFriendList(mContext, p, manager);
	}
	
	/**
	 * Member management takes priority, then manager management, then invitation; groupid and
	 * groupname come from "pass_uid" and "pass_username".
	 */
	private void initExtraData() {
		Intent intent = getIntent();
		isMemberManagement = intent.getBooleanExtra("is_member_management", false);
		if (isMemberManagement == false) {
			isManagerManagement = intent.getBooleanExtra("is_manager_management", false);
			if (isManagerManagement == false) {
				isUserInvitation = intent.getBooleanExtra("is_user_invitation", false);
			}
		}
		
        if ((true == isMemberManagement) && (true == isManagerManagement) && (true == isUserInvitation)) {
        	finish();
        } else {
        	groupid = intent.getStringExtra("pass_uid");
        	groupname = intent.getStringExtra("pass_username");
        	iAmMember = intent.getBooleanExtra("is_member", false);
        }
	}
	
	private void loadGroupInfo() {
		ServerAccessManager manager = new ServerAccessManager();
        manager.setOnGetGroupInfoDoneListener(new ServerAccessManager.OnGetGroupInfoDoneListener() {
			@Override
			public void onGetGroupInfoDone(int code, String msg, JSONArray responseArray) {
		    	final Gson gson = new Gson();
		    	GroupItemInfo info = null;
		    	JSONObject json;

		        // When the response holds several objects, each one overwrites info, so the last
		        // object decides ownership.
		        for (int i = 0; i < responseArray.length(); i++) {
	    			try {
	    				json = responseArray.getJSONObject(i);
						info = gson.fromJson(json.toString(), GroupItemInfo.class);
	    			} catch (JSONException e) {
						e.printStackTrace();
					}
	    		}
		        
		        if (null != info && mySelf.getUid().equals(info.owner)) {
		        	iAmOwner = true;
		        }
		    	
				root.post(new Runnable() {
					@Override
					public void run() {
						// mUserAdapter is built in every mode, so the management adapter is
						// checked first to update the adapter actually shown.
						if (null != mMemberAdapter) {
							mMemberAdapter.update(members, isManagerManagement, iAmOwner);
						} else if (null != mUserAdapter) {
							mUserAdapter.update(mContacts, iAmOwner, members);
						}
					}
				});
			}
		});
		GroupRequest.getGroupInfo(mContext, groupid, manager);
	}
	
	private void initTitleBar() {
		TextView v = (TextView)findViewById(R.id.title_text);
		// When no mode flag is set, the title keeps the layout's default text.
		if (isUserInvitation) {
			v.setText(groupname + this.getResources().getString(R.string.invite_friend));
		} else {
			if (isMemberManagement) {
				v.setText(groupname + this.getResources().getString(R.string.member_management));
			} else if (isManagerManagement) {
				v.setText(groupname + this.getResources().getString(R.string.manager_management));
			}
		}
		
		v = (TextView)findViewById(R.id.title_forward_btn);
		v.setVisibility(View.INVISIBLE);
		
		ImageButton btn = (ImageButton)findViewById(R.id.title_back_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Joins the first character of each token: tokens of type 2 give the first character of
	 * target, and all others give the first character of source. Searches compare the query
	 * against this string.
	 */
	private String getChineseFirstLetter(String str) {
		String fl = "";
		ArrayList<HanziToPinyin.Token> t = HanziToPinyin.getInstance().get(str);
		
		for (HanziToPinyin.Token token : t) {
			if (2 == token.type) {
				fl += token.target.substring(0, 1);
			} else {
				fl += token.source.substring(0, 1);
			}
		}
		
		return fl;
	}
	
	private void initView() {
		ListView lv = (ListView) findViewById(R.id.group_user_list);
		
		// Created in every mode but attached only in invitation mode; iAmOwner is still false here
		// and reaches the adapters later through update.
		mUserAdapter = new GroupUserAdapter(mContext, null, groupid, groupname, iAmOwner, members);
		if (true == isManagerManagement || true == isMemberManagement) {
			mMemberAdapter = new GroupMemberAdapter(mContext, null, isManagerManagement, iAmOwner, groupid);
			lv.setAdapter(mMemberAdapter);
		} else {
			if (true == isUserInvitation) {
				lv.setAdapter(mUserAdapter);
			}
		}
			
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String username = "";
				String uid = "";
				
				// When no mode flag is set, username and uid stay empty strings and the details
				// screen is still opened with them.
				if (isManagerManagement || isMemberManagement) {
					GroupMemberInfo info = (GroupMemberInfo) mMemberAdapter.getItem(position);
					username = info.username;
					uid = info.uid;
				} else {
					if (isUserInvitation) {
						FHContact p = (FHContact)mUserAdapter.getItem(position);
						username = p.getShowName();
						uid = p.getUid();
					}
				}
				
				Intent intent = new Intent(mContext, UserDetailsActivity.class);
				// Friendship is looked up from the clicked entry's name and uid and passed on as
				// the "is_friend" extra.
				intent.putExtra("is_friend", ContactMainPageView.isMyFriend(username, uid));
                intent.putExtra("pass_username", username);
                intent.putExtra("pass_uid", uid);
                mContext.startActivity(intent);
			}
		});
		
		bodyContainner = (PtrClassicFrameLayout) findViewById(R.id.group_users_layout);
        // checkCanDoRefresh always returns false, so pull-to-refresh never starts and
        // onRefreshBegin stays empty.
        bodyContainner.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
			}
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return false;
			}
		});
        
        mSearch = (SearchView)findViewById(R.id.group_user_search);
        // Hidden in manager management, but the listener below is still attached.
        if (true == isManagerManagement) {
        	mSearch.setVisibility(View.GONE);
        }
        mSearch.setIconifiedByDefault(false);
        mSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String queryString) {
				return true;
			}
			@Override
			public boolean onQueryTextChange(String newText) {
				// The filtered lists are cleared on every change, so results never build up
				// between keystrokes.
				if (isMemberManagement) {
					filteredMembers.removeAll(filteredMembers);
				} else {
					if (isUserInvitation) {
						filteredContacts.removeAll(filteredContacts);
					}
				}
				
				// Clearing the query shows the full list again.
				if (0 == newText.length()) {
					if (isMemberManagement) {
						mMemberAdapter.update(members, isManagerManagement, iAmOwner);
					} else {
						mUserAdapter.update(mContacts, iAmOwner, members);
					}
				} else {
					if (isMemberManagement) {
						// The tests are tried in order: plain substring, case-insensitive
						// substring, then initials; because they are else-if, each member is added
						// at most once. For example, the query "zs" matches a name whose initials
						// string lowercases to "zs" only through the third test.
						for (GroupMemberInfo c : members) {
							if (c.showname.contains(newText)) {
								filteredMembers.add(c);
							} else if (c.showname.toLowerCase().contains(newText.toLowerCase())) {
								filteredMembers.add(c);
							} else {
								String firstLettes = getChineseFirstLetter(c.showname);
								if (firstLettes.toLowerCase().contains(newText.toLowerCase())) {
									filteredMembers.add(c);
								}
							}
						}
						
						mMemberAdapter.update(filteredMembers, isManagerManagement, iAmOwner);
					} else {
						if (isUserInvitation) {
							// Same three-step match as for members, applied to each contact's show
							// name.
							for (FHContact c : mContacts) {
								if (c.getShowName().contains(newText)) {
									filteredContacts.add(c);
								} else if (c.getShowName().toLowerCase().contains(newText.toLowerCase())) {
									filteredContacts.add(c);
								} else {
									String firstLettes = getChineseFirstLetter(c.getShowName());
									if (firstLettes.toLowerCase().contains(newText.toLowerCase())) {
										filteredContacts.add(c);
									}
								}
							}
							
							mUserAdapter.update(filteredContacts, iAmOwner, members);
						}
					}
				}
				return true;
			}
		});
        mSearch.setSubmitButtonEnabled(true);
        mSearch.setQueryHint("好友昵称");
	}
}
