/*
 * Wraps an EMMessage for the chat list and decides, from one shared static time, whether a time
 * header shows above it.
 */
package com.mivelin.chat;

import com.easemob.chat.EMMessage;

public class ChatMessage {

    public final static int MSG_TYPE_MSG = 0;

    /** for hint time of chat history**/
    public final static int MSG_TYPE_TIME = 1;

    /**
     * Seconds of the previously wrapped message; messages must be wrapped in time order.
     */
    private static long lasttime = 0;

    private EMMessage msg;

    private int type = MSG_TYPE_MSG;

    public Boolean showtime = false;

    /**
     * Example: previous message at 1000 s and this one at 1700 s gives 700 > 600, so the time
     * shows; lasttime then becomes 1700.
     */
    public ChatMessage(EMMessage message) {
        msg = message;
        type = MSG_TYPE_MSG;
        // show the time when more than 600 seconds passed since the previous message
        if (((msg.getMsgTime() / 1000L) - lasttime) > 600L) {
            showtime = true;
        }
        lasttime = msg.getMsgTime() / 1000L;
    }

    public static void setLasttime(long lasttime) {
        ChatMessage.lasttime = lasttime;
    }

    public EMMessage getMessage() {
        return msg;
    }

    public int getType() {
        return type;
    }

    public EMMessage.Direct getMessageDirect() {
        return (getType() == MSG_TYPE_MSG) ? ((getMessage()).direct) : EMMessage.Direct.RECEIVE;
    }
}
