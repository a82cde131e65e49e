/*
 * Receives a push payload as a JSON string in the intent's "body" extra and parses it into a
 * message. It stores a new-message record built from the message's type, id and text, then
 * broadcasts a notification-change event.
 */
package com.mivelin.push;

import android.content.Context;
import android.content.Intent;

import com.mivelin.broadcast.FHInfoReceiver;
import com.mivelin.db.FHDBAPI;
import com.mivelin.db.FHNewMessage;
import com.mivelin.utils.LogUtils;
import com.umeng.message.UmengIntentService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class PushIntentService extends UmengIntentService{

    private static final String TAG = PushIntentService.class.getName();
    @Override
    protected void onMessage(Context context, Intent intent) {
        super.onMessage(context, intent);
        try {
            String message = intent.getStringExtra("body");

            UMessage msg = new UMessage(new JSONObject(message));
            LogUtils.info(TAG, "message=" + message);

            // The parameters come from the message's extra map, so a payload without an extra map
            // or type entry throws here and is caught below.
            PushMsgActor.PushMsgParam param = PushMsgActor.getPushMsgParam(msg);
            FHNewMessage fhMsg = new FHNewMessage(param.type, param.id, msg.text);
            FHDBAPI.addNewMessage(context, fhMsg);

            Intent it = new Intent("com.mivelin.broadcast.fhinfo");
            it.putExtra("fhinfo_type", FHInfoReceiver.FHINFO_TYPE_NOTIFICATIONCHANGE);
            sendBroadcast(it);

        } catch (Exception e) {
            // Any failure is only logged, and the remaining steps for that message are skipped.
            LogUtils.err(TAG, e.getMessage());
        }
    }
}
