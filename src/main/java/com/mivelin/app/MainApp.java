/*
 * Application subclass that stores itself in a static field when the process creates it. It then
 * sets up crash reporting, the push-message handler and the chat SDK, in that order. Static
 * accessors give other code this instance and its application context. getAppName finds a process
 * name by pid.
 */
package com.mivelin.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.easemob.chat.EMChat;
import com.mivelin.emchat.EMChatActor;
import com.mivelin.push.PushMsgActor;
import com.mivelin.utils.MiscUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Iterator;
import java.util.List;

public class MainApp extends Application {

    private static MainApp mInstance = null;

    private static Context context = null;


    @Override
    public void onCreate() {
        super.onCreate();
        // This is assigned before the setup calls, so getInstance and getGlobalContext already
        // return this object while those calls run.
        mInstance = this;

        // crash reporting
        initBuglyReport();

        // push message service
        startPushMsgService();

        // emchat service
        initEMChatService();
    }

    private void initEMChatService() {
        // The key is set on the shared EMChat instance before EMChatActor.initEMChatSDK receives
        // this application.
        EMChat.getInstance().setAppkey("EASEMOB_APP_KEY");
        EMChatActor.initEMChatSDK(this);
    }

    private void initBuglyReport() {
        /***** 厂商：Bugly *****/
        CrashReport.initCrashReport(this, "BUGLY_APP_ID", MiscUtils.DEBUG_VERSION);
    }

    private void startPushMsgService() {
        PushMsgActor.pushMsgEnableDebug(this);
        PushMsgActor.getInstance().pushMsgSetHandler(this);
    }


    public static synchronized MainApp getInstance() {
        return mInstance;
    }

    public static Context getGlobalContext() {
        // The context is cached on the first call. This needs onCreate to have set mInstance
        // first; otherwise the dereference throws NullPointerException.
        if (context == null) {
            context = mInstance.getApplicationContext();
        }

        return context;
    }

    public static String getAppName(Context context, int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        PackageManager pm = context.getPackageManager();
        // The method returns the matching process name only if it resolves as an installed
        // package. A failed lookup is swallowed and the loop goes on, so in the end it returns
        // null.
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    // throws if the process name is not an installed package
                    pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                    return info.processName;
                }
            } catch (Exception e) {

            }
        }
        return processName;
    }
}
