/*
 * Lists all groups from the server and sends a tapped group either to its chat or to its info
 * page. loadAllGroups fills the adapter once at start. A tap fetches that group's members and
 * compares each member uid with the signed-in user's to choose the target activity. Both targets
 * receive the group id, name, logo and membership flag as intent extras.
 */
package com.mivelin.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.adapter.GroupItemAdapter;
import com.mivelin.chat.ChatActivity;
import com.mivelin.serverapi.ClientJSONAccess;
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

public class GroupListActivity extends Activity {

    private Context mContext;
    /**
     * Holds the last parsed list; the adapter receives the same list object.
     */
    private ArrayList<GroupItemInfo> groups;
    private GroupItemAdapter mGroupItemAdapter;
    private ImageView progressView;
    private PtrClassicFrameLayout bodyContainner;
    private UserInformation mySelf;
    private View root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grouplist);
        initExtraData();
        mContext = this;
        root = findViewById(android.R.id.content).getRootView();
        mySelf = UserInformation.fetchMe(mContext);
        initTitleBar();
        initView();
        loadAllGroups();
    }

    private void loadAllGroups() {
        ServerAccessManager mgr = new ServerAccessManager();
        mgr.setOnGetAllGroupsDoneListener(new ServerAccessManager.OnGetAllGroupsDoneListener() {
            @Override
            public void onGetAllGroupsDone(int retcode, String responseMsg, JSONArray responseJobj) {
                // The spinner is hidden on every response, success or not; on failure the list
                // keeps its current contents.
                progressView.setVisibility(View.GONE);
                if ( ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == retcode ) {
                    Gson gson = new Gson();
                    final ArrayList<GroupItemInfo> infos = new ArrayList<GroupItemInfo>();
                    // Elements that fail to parse are skipped; the others still reach the adapter.
                    for(int i = 0; i < responseJobj.length(); i ++) {
                        try {
                            GroupItemInfo info = gson.fromJson(responseJobj.getJSONObject(i).toString(), GroupItemInfo.class);
                            infos.add(info);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    groups = infos;
                    root.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted through root so the adapter is updated on the UI thread.
                            mGroupItemAdapter.update(infos);
                        }
                    });
                }
            }
        });
        GroupRequest.getAllGroups(mContext, mgr);
    }

    private void prepareGroupAction(final GroupItemInfo groupItemInfo) {
        ServerAccessManager mgr = new ServerAccessManager();
        mgr.setOnGetGroupMembersDoneListener(new ServerAccessManager.OnGetGroupMembersDoneListener() {
            @Override
            public void onGetGroupMembersDone(int retcode, String responseMsg, JSONArray responseJobj) {
                // Starts false and stays false on any non-success retcode, which sends the user to
                // GroupInfoActivity.
                Boolean iAmMember = false;
                if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == retcode) {
                    LogUtils.info(LogUtils.USER_TAG, responseJobj.toString());
                    Gson gson = new Gson();
                    GroupMemberInfo memberInfo;
                    for (int i = 0; i < responseJobj.length(); i++) {
                        try {
                            memberInfo = gson.fromJson(responseJobj.getJSONObject(i).toString(),
                                    GroupMemberInfo.class);
                            // Stops at the first member whose uid matches the signed-in user; that
                            // member's role does not matter.
                            if (memberInfo.uid.equals(mySelf.getUid())) {
                                iAmMember = true;
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                Intent intent = null;
                // Members go straight to group chat; anyone else goes to the info page, where they
                // can apply to join.
                if (iAmMember) {
                    intent = new Intent(mContext, ChatActivity.class);
                    intent.putExtra("is_group_chat", true);
                } else {
                    intent = new Intent(mContext, GroupInfoActivity.class);
                }
                // Both targets get the same extras. GroupInfoActivity reads pass_uid,
                // pass_username, avatar_url and is_member from them.
                intent.putExtra("pass_uid", groupItemInfo.id);
                intent.putExtra("pass_username", groupItemInfo.groupname);
                intent.putExtra("avatar_url", groupItemInfo.logo);
                intent.putExtra("is_member", iAmMember);
                mContext.startActivity(intent);
            }
        });
        GroupRequest.getGroupMembers(mContext, groupItemInfo.id, mgr);
    }

    private void initView() {
        ListView lv = (ListView) findViewById(R.id.grouplst);
        // Starts with no data; loadAllGroups supplies the list later.
        mGroupItemAdapter = new GroupItemAdapter(mContext, null,
                R.layout.list_group_item);
        lv.setAdapter(mGroupItemAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupItemInfo info = (GroupItemInfo) mGroupItemAdapter.getItem(position);
                prepareGroupAction(info);
            }
        });
        bodyContainner = (PtrClassicFrameLayout) findViewById(R.id.grouplst_container);
        bodyContainner.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
            }
        });
        progressView = (ImageView) findViewById(R.id.progress_bar);
    }

    private void initTitleBar() {
        TextView v = (TextView) findViewById(R.id.title_text);
        v.setText(R.string.official_organization);
        ImageButton btn = (ImageButton) findViewById(R.id.title_back_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupListActivity.this.finish();
            }
        });
        ImageButton btn2 = (ImageButton) findViewById(R.id.title_forward_btn);
        btn2.setVisibility(View.INVISIBLE);
    }

    private void initExtraData() {
    }

}
