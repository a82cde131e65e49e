/*
 * Wires the push library into the app: a static initializer enables the agent and routes incoming
 * payloads to PushIntentService, and an instance registers two handlers. The click handler turns a
 * notification's extra map into a PushMsgParam and opens the user, share, photo or dating detail
 * screen for it, starting the main activity first when none exists. The message handler shows
 * custom messages as a hint on the main thread. PushIntentService uses getPushMsgParam as well,
 * storing each message under the same type and id.
 */
package com.mivelin.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.mivelin.dialog.MessageHintToast;
import com.mivelin.main.MainActivity;
import com.mivelin.user.DatingDetailActivity;
import com.mivelin.user.ShareMeDetailActivity;
import com.mivelin.user.UserDetailsActivity;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.LogUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;

import java.util.Map;

public class PushMsgActor {

    /**
     * Keys read from a message's extra map; the value under the type key picks the command below.
     */
    public static final String PUSHMSG_PARAM_VAL        = "id";
    public static final String PUSHMSG_PARAM_USERNAME   = "username";
    public static final String PUSHMSG_PARAM_LABEL      = "type";
    public static final String PUSHMSG_PARAM_ALIAS      = "extra";
    /**
     * Each command code pairs with the string sent in the type field; for example, "pic" maps to
     * 2.
     */
    public static final int PUSHMSG_CMD_PEOPLEPRAISE    = 0;
    public static final String PUSHMSG_CMD_PEOPLEPRAISESTR = "find";
    public static final int PUSHMSG_CMD_SHAREMEPRAISE   = 1;
    public static final String PUSHMSG_CMD_SHAREMEPRAISESTR = "dynamic";
    public static final int PUSHMSG_CMD_PHOTOPRAISE     = 2;
    public static final String PUSHMSG_CMD_PHOTOPRAISESTR = "pic";
    public static final int PUSHMSG_CMD_DATINGPRAISE    = 3;
    public static final String PUSHMSG_CMD_DATINGPRAISESTR = "parter";

    /**
     * Holds the most recently constructed instance; the public constructor overwrites it, so
     * getInstance returns whichever instance was created last.
     */
    private static PushMsgActor mActor = null;

    public PushMsgActor() {
        mActor = this;
    }

    public static PushMsgActor getInstance() {
        if (mActor == null) {
            mActor = new PushMsgActor();
        }
        return mActor;
    }

    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler(){

        @Override
        public void dealWithCustomAction(Context context, UMessage msg) {
            // Notifications without an extra map or type entry are ignored, which also keeps
            // getPushMsgParam from calling equals on a null type.
            if (null == msg.extra || null == msg.extra.get(PUSHMSG_PARAM_LABEL)) {
                return;
            }
            PushMsgParam param = getPushMsgParam(msg);
            UserInformation info = UserInformation.fetchMe(context);
            Intent intent = null;

            // When no main activity exists it is started first, so the detail screen opens on top
            // of it; NEW_TASK lets the start work from a context that is not an activity.
            if(null == MainActivity.getInstance()){
                Intent i = new Intent(context, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
                switch (param.cmdType){

                case PUSHMSG_CMD_PEOPLEPRAISE:
                    intent = new Intent(context, UserDetailsActivity.class);
                    intent.putExtra("pass_username", param.username);
                    intent.putExtra("pass_uid", param.id);
                    break;

                case PUSHMSG_CMD_SHAREMEPRAISE:
                    intent = new Intent(context, ShareMeDetailActivity.class);
                    intent.putExtra("pass_id", param.id);
                    // Without a signed-in user, "0" is passed for both uid and username.
                    intent.putExtra("pass_uid", (null==info)?"0":info.getUid());
                    intent.putExtra("pass_username", (null==info)?"0":info.getUsername());
                    break;

                case PUSHMSG_CMD_PHOTOPRAISE:
                    intent = new Intent(context, ShareMeDetailActivity.class);
                    intent.putExtra("pass_id", param.id);
                    intent.putExtra("pass_uid", (null==info)?"0":info.getUid());
                    intent.putExtra("pass_username", (null==info)?"0":info.getUsername());
                    // Photo praise reuses the share detail screen and differs only by this extra.
                    intent.putExtra("photo_detail", true);
                    break;

                case PUSHMSG_CMD_DATINGPRAISE:
                    intent = new Intent(context, DatingDetailActivity.class);
                    intent.putExtra("pass_id", param.id);
                    intent.putExtra("pass_uid", (null==info)?"0":info.getUid());
                    intent.putExtra("pass_username", (null==info)?"0":info.getUsername());
                    break;

                default:
                    break;
            }

            if (null != intent){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    };

    private UmengMessageHandler messageHandler = new UmengMessageHandler(){

        @Override
        public void dealWithCustomMessage(final Context context, final UMessage msg) {
            // Posting to the context's main looper runs the hint on the UI thread, whatever thread
            // this callback is called on.
            new Handler(context.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    LogUtils.info(LogUtils.USER_TAG, "custom = " + msg.custom);
                    MessageHintToast.showHint(context, msg.toString());
                }
            });
        }
    };

    public static class PushMsgParam {
        public String type;
        public int cmdType;
        public String id;
        public String username;
    }

    /**
     * Reads type, id and username from the extra map and maps the type string to a command code. A
     * type that matches none of the four strings leaves cmdType at its default of 0, the
     * people-praise code. Callers must supply an extra map with a type entry: the click handler
     * checks this first, and PushIntentService catches what is thrown.
     */
    public static PushMsgParam getPushMsgParam(final UMessage msg) {
        PushMsgParam param = new PushMsgParam();

        Map<String, String> extra_map = msg.extra;
        param.type  = extra_map.get(PUSHMSG_PARAM_LABEL);
        if (param.type.equals(PUSHMSG_CMD_PEOPLEPRAISESTR)) {
            param.cmdType = PUSHMSG_CMD_PEOPLEPRAISE;
        } else if (param.type.equals(PUSHMSG_CMD_SHAREMEPRAISESTR)) {
            param.cmdType = PUSHMSG_CMD_SHAREMEPRAISE;
        } else if (param.type.equals(PUSHMSG_CMD_PHOTOPRAISESTR)) {
            param.cmdType = PUSHMSG_CMD_PHOTOPRAISE;
        } else if (param.type.equals(PUSHMSG_CMD_DATINGPRAISESTR)) {
            param.cmdType = PUSHMSG_CMD_DATINGPRAISE;
        }
        param.id    = extra_map.get(PUSHMSG_PARAM_VAL);
        param.username = extra_map.get(PUSHMSG_PARAM_USERNAME);
        LogUtils.info(LogUtils.USER_TAG, extra_map.toString());
        LogUtils.info(LogUtils.USER_TAG,
                        "    type==>" + param.type
                      + "\n    cmdType==>" + param.cmdType
                      + "\n    id==>" + param.id
                      + "\n    username==>" + param.username);

        return param;
    }

    /**
     * Static setup that needs no handlers; payloads arriving through the agent are delivered to
     * PushIntentService.
     */
    public static void pushMsgInit(Context context) {
        PushAgent mPushAgent = PushAgent.getInstance(context.getApplicationContext());
        mPushAgent.onAppStart();
        mPushAgent.enable();
        mPushAgent.setPushIntentServiceClass(PushIntentService.class);
    }

    /**
     * Registers this instance's handlers on the application-wide agent, so the instance called
     * last is the one whose handlers receive clicks and messages.
     */
    public void pushMsgSetHandler(Context context) {
        PushAgent mPushAgent = PushAgent.getInstance(context.getApplicationContext());
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
        mPushAgent.setMessageHandler(messageHandler);
    }

    public static void pushMsgEnableDebug(Context context) {
        PushAgent mPushAgent = PushAgent.getInstance(context.getApplicationContext());
        mPushAgent.setDebugMode(true);
    }

    /**
     * Returns the registration id that the push service assigned to this device.
     */
    public static String getDeviceToken(Context context) {
        return UmengRegistrar.getRegistrationId(context.getApplicationContext());
    }
}
