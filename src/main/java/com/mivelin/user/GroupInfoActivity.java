/*
 * Shows one group's avatar, name, description, creation time, latest announcement, members and
 * managers, and offers join or chat, member management and do-not-disturb actions. The launching
 * intent supplies the group id, name, avatar and membership flag. onCreate then sends three
 * separate server requests through GroupRequest, each with its own ServerAccessManager. Each
 * listener parses the returned JSONArray with Gson and posts view updates to root. The callbacks
 * fill iAmOwner and iAmManager, which the announcement click handler reads later, and a broadcast
 * receiver reloads the member rows when users are added or removed.
 */
package com.mivelin.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.broadcast.FHInfoReceiver;
import com.mivelin.mainevent.MainEvent;
import com.mivelin.photo.PictureUtils;
import com.mivelin.prep.LoginRegisterHintActivity;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.GroupRequest;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.utils.DateUtils;
import com.mivelin.utils.LogUtils;
import com.mivelin.utils.LoginInteceptor;
import com.mivelin.utils.PreferenceUtils;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class GroupInfoActivity extends Activity {

    private Context mContext;
    private View root;
    private EditText mIntroduction;
    private TextView mAnnouncement;
    private Button mBottomFuncBtn;
    /**
     * Read from the "pass_uid" extra; every server request and every activity launched from here
     * is keyed by it.
     */
    private String groupid;
    private String groupname;
    private String avatar;
    /**
     * May be null; both callbacks that compare uids check it first.
     */
    private UserInformation mySelf;

    private FHInfoReceiver mUserActionReceiver;

    /** Identifies whether current user is in this group */
    private Boolean iAmMember = false;
    /**
     * Only ever set to true, by the group-info callback when the signed-in uid equals the group's
     * owner.
     */
    private Boolean iAmOwner = false;
    /**
     * Only ever set to true, inside the member-list update when the signed-in uid belongs to a
     * member whose role is "manager".
     */
    private Boolean iAmManager = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupinfo);
        // Must run first: groupid, groupname, avatar and iAmMember are read by every later step.
        initExtraData();
        mContext = this;
        // The server callbacks post their view updates through root, so it is set before any load
        // starts.
        root = findViewById(android.R.id.content).getRootView();
        mySelf = UserInformation.fetchMe(mContext);
        initTitleBar();
        initView();
        // Runs after initExtraData because it branches on iAmMember.
        initFuncButtons();
        loadGroupInfo();
        loadGroupMembers();
        loadGroupAnnouncements();
        initUserActionReceiver();

    }

    private void loadGroupAnnouncements() {
        ServerAccessManager mgr = new ServerAccessManager();
        mgr.setOnGetGroupAnnouncementsDoneListener(new ServerAccessManager.OnGetGroupAnnouncementsDoneListener() {
            @Override
            public void onGetGroupAnnouncementsDone(int retcode, String responseMsg, JSONArray responseAnn) {
                // Only a success code is parsed; any other code just logs the message.
                if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == retcode) {
                    LogUtils.info(LogUtils.USER_TAG, responseAnn.toString());
                    Gson gson = new Gson();
                    GroupAnnouncementInfo annInfo;
                    try {
                        // Only the first array element is used; an empty array makes getJSONObject
                        // throw JSONException, which is caught, so the announcement text stays as
                        // it was.
                        annInfo = gson.fromJson(responseAnn.getJSONObject(0).toString(), GroupAnnouncementInfo.class);
                        final GroupAnnouncementInfo finalInfo = annInfo;
                        // View.post runs the text update on the UI thread.
                        root.post(new Runnable() {
                            @Override
                            public void run() {
                                mAnnouncement.setText(finalInfo.announcement);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtils.info(LogUtils.USER_TAG, responseMsg);
                }
            }
        });
        GroupRequest.getAnnouncements(mContext, groupid, mgr);
    }

    /**
     * Any add or remove broadcast on "com.mivelin.broadcast.fhinfo" reloads the whole member
     * list, even when groupId names another group.
     */
    private void initUserActionReceiver() {
        mUserActionReceiver = new FHInfoReceiver();
        mUserActionReceiver.setOnDelGroupUserDoneListener(new FHInfoReceiver.OnDelGroupUserDoneListener() {
            @Override
            public void onDelGroupUserDone(String groupId, GroupMemberInfo self) {
                LogUtils.info(LogUtils.USER_TAG, "Delete user " + self.username);
                loadGroupMembers();
            }
        });
        mUserActionReceiver.setOnAddGroupUserDoneListener(new FHInfoReceiver.OnAddGroupUserDoneListener() {
            @Override
            public void onAddGroupUserDone(String groupId, GroupMemberInfo self) {
                LogUtils.info(LogUtils.USER_TAG, "Add user " + self.username);
                loadGroupMembers();
            }
        });
        IntentFilter filter = new IntentFilter("com.mivelin.broadcast.fhinfo");
        // Registered on the activity itself, matched by the unregisterReceiver call in onDestroy.
        mContext.registerReceiver(mUserActionReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mUserActionReceiver);
    }

    private void loadGroupMembers() {
        ServerAccessManager mgr = new ServerAccessManager();
        mgr.setOnGetGroupMembersDoneListener(new ServerAccessManager.OnGetGroupMembersDoneListener() {
            @Override
            public void onGetGroupMembersDone(int retcode, String responseMsg, JSONArray responseJobj) {
                // Every element is parsed whatever the retcode; elements that fail to parse are
                // skipped and the rest are still shown.
                final ArrayList<GroupMemberInfo> infos = new ArrayList<GroupMemberInfo>();
                Gson gson = new Gson();
                for(int i = 0; i < responseJobj.length(); i ++) {
                    try {
                        GroupMemberInfo info = gson.fromJson(responseJobj.getJSONObject(i).toString(), GroupMemberInfo.class);
                        infos.add(info);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout ll = (LinearLayout) findViewById(R.id.group_member_avatars);
                        LinearLayout llm = (LinearLayout) findViewById(R.id.group_manager_avatars);
                        // Both rows are emptied first, so a reload triggered by the receiver
                        // replaces the avatars instead of appending duplicates.
                        ll.removeAllViews();
                        llm.removeAllViews();

                        // Each member gets an avatar in the members row, and a member whose role
                        // is "manager" also gets one in the managers row. With A as a plain member
                        // and B as a manager, ll shows A and B while llm shows only B.
                        for(GroupMemberInfo info : infos) {
                            addAvatar(ll, info);
                            if ("manager".equals(info.role))  {
                                addAvatar(llm, info);
                                if (mySelf != null && info.uid.equals(mySelf.getUid())) {
                                    iAmManager = true;
                                }
                            }
                        }
                    }
                });

            }
        });
        GroupRequest.getGroupMembers(mContext, groupid, mgr);
    }

    private void addAvatar(LinearLayout ll, GroupMemberInfo info) {
        CircleImageView v = new CircleImageView(mContext);
        // Square avatar: width and height both come from group_infomember_avatarsize, with equal
        // left and right margins and no vertical margin.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.group_infomember_avatarsize),
                mContext.getResources().getDimensionPixelSize(R.dimen.group_infomember_avatarsize));
        lp.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.shareme_detail_praise_avatarmargin), 0,
                mContext.getResources().getDimensionPixelSize(R.dimen.shareme_detail_praise_avatarmargin),
                0);
        v.setLayoutParams(lp);
        ll.addView(v);
        // Loads the member's avatar URL into the view through PictureUtils.
        PictureUtils.advancedSetViewNetImage(mContext, info.avatar, v);
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.setClickable(true);
        // The tag carries the member, so the click handler recovers whose avatar was tapped from
        // the view itself.
        v.setTag(info);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupMemberInfo info = (GroupMemberInfo) v.getTag();
                launchUserDetailActivity(info.username, info.uid);
            }
        });
    }

    private void launchUserDetailActivity(String showname, String uid) {
        Intent intent = new Intent(mContext, UserDetailsActivity.class);
        // The member's username is sent under pass_username, next to the uid under pass_uid.
        intent.putExtra("pass_username", showname);
        intent.putExtra("pass_uid", uid);
        mContext.startActivity(intent);
    }

    private void updateGroupInfo(GroupItemInfo info) {
        // A null info, as when no element parsed, leaves both views unchanged.
        if ( info != null ) {
            mIntroduction.setText(info.descrip);
            TextView v = (TextView) findViewById(R.id.group_time_time);
            // createtime is kept as a string and handed to DateUtils.secondsToHumanStr for
            // display.
            v.setText(DateUtils.secondsToHumanStr(info.createtime));
        }
    }

    private void loadGroupInfo() {

        ServerAccessManager mgr = new ServerAccessManager();
        mgr.setOnGetGroupInfoDoneListener(new ServerAccessManager.OnGetGroupInfoDoneListener() {
            @Override
            public void onGetGroupInfoDone(int retcode, String responseMsg, JSONArray responseJobj) {
                Gson gson = new Gson();
                GroupItemInfo info = null;
                // Each successful parse overwrites info, so the last parsed element wins; a failed
                // parse keeps the previous value.
                for(int i = 0; i < responseJobj.length(); i ++) {
                    try {
                        info = gson.fromJson(responseJobj.getJSONObject(i).toString(), GroupItemInfo.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Set in the callback before the view update is posted; later sent to the
                // announcement list as am_i_owner.
                if (mySelf != null && info != null && mySelf.getUid().equals(info.owner)) iAmOwner = true;
                final GroupItemInfo finalInfo = info;
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        updateGroupInfo(finalInfo);
                    }
                });

            }
        });
        GroupRequest.getGroupInfo(mContext, groupid, mgr);
    }

    /**
     * type names a boolean extra that is set to true, for example "is_member_management" becomes
     * is_member_management=true. The group id and name travel under the same pass_uid and
     * pass_username keys this activity reads.
     */
    private void launchGroupUserActivity(String type) {
        Intent intent = new Intent(mContext, GroupUsersActivity.class);
        intent.putExtra(type, true);
        intent.putExtra("pass_uid", groupid);
        intent.putExtra("pass_username", groupname);
        intent.putExtra("is_member", iAmMember);
        mContext.startActivity(intent);
    }

    private void initFuncButtons() {
        Button btn = (Button) findViewById(R.id.funcbtn_bottom_left);
        // Only the single bottom button is used; the left and right ones are hidden.
        btn.setVisibility(View.GONE);
        Button btn2 = (Button) findViewById(R.id.funcbtn_bottom_right);
        btn2.setVisibility(View.GONE);
        mBottomFuncBtn = (Button) findViewById(R.id.funcbtn_bottom_one);
        mBottomFuncBtn.setVisibility(View.VISIBLE);
        // Decided once from the intent's is_member flag; nothing here relabels the button
        // afterwards.
        if (iAmMember) {
            mBottomFuncBtn.setText(R.string.send_message);
            mBottomFuncBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For members the button only closes this screen.
                    GroupInfoActivity.this.finish();
                }
            });
        } else {
            mBottomFuncBtn.setText(R.string.apply_join);
            mBottomFuncBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A guest gets the login hint, which reports back through mHandler. A
                    // logged-in user opens the application screen with the group id under pass_id.
                    if ( !PreferenceUtils.isLoggedIn() ) {
                        LoginInteceptor.popupLoginHint(mContext, mHandler, null);
                    } else {
                        Intent intent = new Intent(GroupInfoActivity.this, GroupApplicationActivity.class);
                        intent.putExtra("pass_id", groupid);
                        intent.putExtra("pass_username", groupname);
                        GroupInfoActivity.this.startActivity(intent);
                    }
                }
            });
        }
    }

    private void initView() {
        initGroupInfoHeader();
        ImageView btn = (ImageView) findViewById(R.id.group_member_ind);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each indicator opens GroupUsersActivity in a different mode, selected by the
                // extra name.
                launchGroupUserActivity("is_member_management");
            }
        });
        ImageView btn1 = (ImageView) findViewById(R.id.group_manager_ind);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchGroupUserActivity("is_manager_management");
            }
        });
        mIntroduction = (EditText) findViewById(R.id.group_desc_content);
        mAnnouncement = (TextView) findViewById(R.id.group_annoucement_content);
        mAnnouncement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GroupAnnouncementListActivity.class);
                intent.putExtra("pass_uid", groupid);
                intent.putExtra("pass_username", groupname);
                // The role flags are read at click time, so they reflect whichever callbacks have
                // finished by then.
                intent.putExtra("am_i_owner", iAmOwner);
                intent.putExtra("am_i_manager", iAmManager);
                mContext.startActivity(intent);
            }
        });

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.groupinfo_ddlayout);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView img = (ImageView) findViewById(R.id.groupinfo_donotdisturbind);
                // Flips the stored per-group status, then reads it back: true shows the off
                // drawable, false the on drawable.
                PreferenceUtils.setUserNotificationStatus(groupid, !PreferenceUtils.getUserNotificationStatus(groupid));
                if ( PreferenceUtils.getUserNotificationStatus(groupid) ) {
                    img.setImageResource(R.drawable.off);
                } else {
                    img.setImageResource(R.drawable.on);
                }
            }
        });
        TextView v = (TextView) findViewById(R.id.group_invitation_content);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchGroupUserActivity("is_user_invitation");
            }
        });
        // Applies the same mapping once at start, so the indicator matches the stored status
        // before any tap.
        ImageView img = (ImageView) findViewById(R.id.groupinfo_donotdisturbind);
        if ( PreferenceUtils.getUserNotificationStatus(groupid) ) {
            img.setImageResource(R.drawable.off);
        } else {
            img.setImageResource(R.drawable.on);
        }
    }

    private void initGroupInfoHeader() {
        CircleImageView img = (CircleImageView) findViewById(R.id.group_item_avarta);
        // The avatar URL comes from the avatar_url extra and may be null if the caller did not
        // send it.
        PictureUtils.advancedSetViewNetImageFit(mContext, avatar, img);
        TextView v = (TextView) findViewById(R.id.group_item_text);
        v.setText(groupname);
    }

    private void initTitleBar() {
        TextView v = (TextView) findViewById(R.id.title_text);
        v.setText(groupname);
        ImageButton btn = (ImageButton) findViewById(R.id.title_back_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupInfoActivity.this.finish();
            }
        });
        ImageButton btn2 = (ImageButton) findViewById(R.id.title_forward_btn);
        // The forward button gets an empty listener and is then hidden, so it does nothing.
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        btn2.setVisibility(View.INVISIBLE);
    }

    private void initExtraData() {
        Intent intent = getIntent();
        // These keys match the extras set by GroupListActivity.prepareGroupAction.
        groupid = intent.getStringExtra("pass_uid");
        groupname = intent.getStringExtra("pass_username");
        // Defaults to false when the extra is absent.
        iAmMember = intent.getBooleanExtra("is_member", false);
        avatar = intent.getStringExtra("avatar_url");
    }

    /**
     * Only MSG_YESNO_YES is acted on; every other message code is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // login needed: show the login/register hint
                case MainEvent.MSG_YESNO_YES:
                    Intent intent = new Intent(mContext, LoginRegisterHintActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };
}
