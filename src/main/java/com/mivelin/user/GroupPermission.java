/*
 * Holds a static list of user ids returned by the server's permitted-users request and answers
 * whether the current user's uid is in it. loadPermittedUsers has to run, and its callback has to
 * finish, before isCreatedAllowed can return true; until then it returns false. Both methods use
 * MainActivity.getInstance() as their context.
 */
package com.mivelin.user;

import com.mivelin.main.MainActivity;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.GroupRequest;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.thread.TThreadPool;
import com.mivelin.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class GroupPermission {
    private static UserInformation mySelf;
    /**
     * Filled only by the callback in loadPermittedUsers and never cleared, so a second load
     * appends the same ids again.
     */
    private static ArrayList<String> permittedUsers = new ArrayList<>();

    public static void loadPermittedUsers() {
        Thread t = new Thread() {
            @Override
            public void run() {
                ServerAccessManager manager = new ServerAccessManager();
                manager.setOnGetGroupPermittedUsersDoneListener(new ServerAccessManager.OnGetGroupPermittedUsersDoneListener() {
                    @Override
                    public void onGetGroupPermittedUsersDone(int code, String msg, JSONArray responseArray) {
                        if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == code) {
                            LogUtils.info(LogUtils.USER_TAG, "Permitted Users " + responseArray.toString());

                            String str;

                            // Each entry is read as a string; an entry that throws is skipped with
                            // a stack trace and the rest are still added.
                            for (int i = 0; i < responseArray.length(); i++) {
                                try {
                                    str = responseArray.getString(i);

                                    permittedUsers.add(str);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });

                GroupRequest.getPermittedUsers(MainActivity.getInstance(), manager);
            }
        };

        // The request is handed to TThreadPool rather than run on the caller's thread.
        TThreadPool.executeDirectly(t);
    }

    /**
     * The user is fetched once and cached; if fetchMe returns null it is tried again on the next
     * call. The search is linear: for the list ["a", "b"] and uid "b", the second comparison
     * returns true.
     */
    public static Boolean isCreatedAllowed() {
        if (null == mySelf) {
            mySelf = UserInformation.fetchMe(MainActivity.getInstance());
        }

        if (null != mySelf && 0 != permittedUsers.size()) {
            for (String user : permittedUsers) {
                if (user.equals(mySelf.getUid())) {
                    return true;
                }
            }
        }

        return false;
    }
}
