/*
 * Broadcast receiver that passes app-internal update notices on to callbacks. A sender puts an int
 * type from the FHINFO_TYPE_ constants into the intent, plus the extras that type uses. onReceive
 * reads every extra, then a switch picks the one listener field for that type and calls it with
 * the relevant values. The listener fields are the only state. The setters, or the public
 * announcement field, fill them. A type whose field is still null at delivery is dropped, as is an
 * unknown type, and no broadcast is replayed to a listener set later.
 */
package com.mivelin.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.easemob.chat.EMMessage;
import com.mivelin.app.CommonParams;
import com.mivelin.user.GroupAnnouncementInfo;
import com.mivelin.user.GroupMemberInfo;

/**
 * Receives app-internal info update broadcasts and dispatches them
 * to the registered listener for each info type.
 */
public class FHInfoReceiver extends BroadcastReceiver {
    /**
     * onReceive never checks the intent action. It therefore relies on how the receiver is
     * registered to see only these intents.
     */
    public final static String FHINFO_UPDATED = "com.mivelin.broadcast.fhinfo";

    // related parameters
    public final static String PARAM_FHINFO_TYPE = "fhinfo_type";
    /**
     * This int is read with default 0, so a missing count reaches the praise listeners as 0.
     */
    public final static String PARAM_FHINFO_PRAISECOUNT = "fhinfo_praise_count";
    /**
     * One string carries different ids by type. The listener parameters call it shareid for
     * share-me praise, userid for people praise, and groupid for group-user deletes and adds.
     */
    public final static String PARAM_FHINFO_ID = "fhinfo_common_id";
    /**
     * The next four keys hold Parcelable payloads: the sent EMMessage, a BDLocation, a
     * GroupMemberInfo for a removed or added member, and a GroupAnnouncementInfo. Each is read
     * only by its own type's case.
     */
    public final static String PARAM_FHINFO_SENTMSG = "fhinfo_sent_msg";
    public final static String PARAM_FHINFO_LOCATION = "fhinfo_location_got";
    public final static String PARAM_FHINFO_DELGRPUSR = "fhinfo_delete_user";
    public final static String PARAM_FHINFO_ADDGROUSR = "fhinfo_add_user";
    public final static String PARAM_FHINFO_ADDGROUPANNOUNCEMENT = "fhinfo_add_groupannouncement";

    // supported types
    public final static int FHINFO_TYPE_SHAREMEPRAISE = 0;
    public final static int FHINFO_TYPE_PEOPLEPRAISE = 1;
    public final static int FHINFO_TYPE_PHOTOPRAISE = 2;
    public final static int FHINFO_TYPE_FRIENDRELATIONSHIPSWITCH = 3;
    public final static int FHINFO_TYPE_NEWMSGSENT = 4;
    public final static int FHINFO_TYPE_NOTIFICATIONCHANGE = 5;
    public final static int FHINFO_TYPE_PERSONALINFOCHANGE = 6;
    public final static int FHINFO_TYPE_LOCATIONGOT = 7;
    public final static int FHINFO_TYPE_UPDATEMARK = 8;
    public final static int FHINFO_TYPE_DELGROUPUSER = 9;
    public final static int FHINFO_TYPE_ADDGROUPUSER = 10;
    public final static int FHINFO_TYPE_ADDGROUPANNOUNCEMENT = 11;

    /**
     * Each interface has one callback, and onReceive calls it with values taken from the intent
     * for the matching type.
     */
    public interface OnShareMePraiseUpdatedListener {
        public void onShareMePraiseUpdated(String shareid, int newcount);
    }
    public interface OnPeoplePraiseUpdatedListener {
        public void onPeoplePraiseUpdated(String userid, int newcount);
    }
    public interface OnPhotoPraiseUpdatedListener {
        public void onPhotoPraiseUpdated(int newcount);
    }
    public interface OnFriendRelationshipChangedListener {
        public void onFriendRelationshipChanged();
    }
    public interface OnNewMsgSentListener {
        public void onNewMsgSent(EMMessage sentMsg);
    }
    public interface OnNotificationChangedListener {
        public void onNotificationChanged();
    }
    public interface OnPersonalInfoChangedListener {
        public void onPersonalInfoChanged();
    }
    public interface OnLocationGotListener {
        public void onLocationGot(BDLocation location);
    }
    public interface OnFriendRemarkModifiedListener {
        /**
         * friendid comes from the CommonParams.PARAM_PASS_USERID extra and remark from
         * CommonParams.PARAM_FRIEND_REMARK, not from the FHINFO keys.
         */
        public void onFriendRemarkModified(String friendid, String remark);
    }
    public interface OnDelGroupUserDoneListener {
        public void onDelGroupUserDone(String groupid, GroupMemberInfo memberInfo);
    }
    public interface OnAddGroupUserDoneListener {
        public void onAddGroupUserDone(String groupid, GroupMemberInfo memberInfo);
    }
    public interface OnAddGroupAnnouncementDoneListener{
        public void onAddGroupAnnouncementDone(GroupAnnouncementInfo groupAnnouncementInfo);
    }


    /**
     * There is one slot per type, and each holds at most one listener. A setter call replaces the
     * old one, and null means updates of that type are ignored.
     */
    private OnShareMePraiseUpdatedListener shareMePraiseUpdatedListener;
    private OnPeoplePraiseUpdatedListener peoplePraiseUpdatedListener;
    private OnPhotoPraiseUpdatedListener photoPraiseUpdatedListener;
    private OnFriendRelationshipChangedListener friendRelationshipChangedListener;
    private OnNewMsgSentListener newMsgSentListener;
    private OnNotificationChangedListener notificationChangedListener;
    private OnPersonalInfoChangedListener personalInfoChangedListener;
    private OnLocationGotListener locationGotListener;
    private OnFriendRemarkModifiedListener friendRemarkModifiedListener;
    private OnDelGroupUserDoneListener onDelGroupUserDoneListener;
    private OnAddGroupUserDoneListener onAddGroupUserDoneListener;
    /**
     * This field is public, so it can be assigned directly as well as through its setter.
     */
    public OnAddGroupAnnouncementDoneListener onAddGroupAnnouncementDoneListener;


    /**
     * Every extra is read up front whatever the type. An absent object extra comes back null and
     * an absent int comes back 0. Only the values the matched case needs are passed on.
     */
    @Override
    public void onReceive(Context ctx, Intent intent) {
        // parsing the intent
        int fhInfoType = intent.getIntExtra(PARAM_FHINFO_TYPE, 0);
        int fhInfoPraiseCount = intent.getIntExtra(PARAM_FHINFO_PRAISECOUNT, 0);
        String fhInfoId = intent.getStringExtra(PARAM_FHINFO_ID);
        // The Parcelable's type is inferred from the assigned variable, so a payload of another
        // class under this key would throw ClassCastException here.
        EMMessage fhInfoSentMsg = intent.getParcelableExtra(PARAM_FHINFO_SENTMSG);
        BDLocation fhInfoLocation = intent.getParcelableExtra(PARAM_FHINFO_LOCATION);

        // friend remark update
        String compound_remarkid = intent.getStringExtra(CommonParams.PARAM_PASS_USERID);
        String friend_remark = intent.getStringExtra(CommonParams.PARAM_FRIEND_REMARK);

        // group member and announcement updates
        GroupMemberInfo fhInfoDelGroupUser = intent.getParcelableExtra(PARAM_FHINFO_DELGRPUSR);
        GroupMemberInfo fhInfoAddGroupUser = intent.getParcelableExtra(PARAM_FHINFO_ADDGROUSR);
        GroupAnnouncementInfo fhInfoAddGroupAnnouncement = intent.getParcelableExtra(PARAM_FHINFO_ADDGROUPANNOUNCEMENT);
        // decompose to all active fhinfo listeners
        switch (fhInfoType) {
            // An intent without a type extra yields 0 and lands here as a share-me praise update.
            // For example, an intent with only PARAM_FHINFO_ID set gives that id with count 0.
            // There is no default branch, so a type such as 12 matches no case and nothing is
            // called.
            case FHINFO_TYPE_SHAREMEPRAISE:
                if (shareMePraiseUpdatedListener != null) {
                    shareMePraiseUpdatedListener.onShareMePraiseUpdated(fhInfoId, fhInfoPraiseCount);
                }
                break;

            case FHINFO_TYPE_PEOPLEPRAISE:
                if (peoplePraiseUpdatedListener != null) {
                    peoplePraiseUpdatedListener.onPeoplePraiseUpdated(fhInfoId, fhInfoPraiseCount);
                }
                break;

            case FHINFO_TYPE_PHOTOPRAISE:
                if (photoPraiseUpdatedListener != null) {
                    photoPraiseUpdatedListener.onPhotoPraiseUpdated(fhInfoPraiseCount);
                }
                break;

            // This type carries no payload; the listener gets only the call.
            case  FHINFO_TYPE_FRIENDRELATIONSHIPSWITCH:
                if (friendRelationshipChangedListener != null) {
                    friendRelationshipChangedListener.onFriendRelationshipChanged();
                }
                break;

            case  FHINFO_TYPE_NEWMSGSENT:
                if (newMsgSentListener != null) {
                    newMsgSentListener.onNewMsgSent(fhInfoSentMsg);
                }
                break;

            case FHINFO_TYPE_NOTIFICATIONCHANGE:
                if (notificationChangedListener != null) {
                    notificationChangedListener.onNotificationChanged();
                }
                break;

            case FHINFO_TYPE_PERSONALINFOCHANGE:
                if (personalInfoChangedListener != null) {
                    personalInfoChangedListener.onPersonalInfoChanged();
                }
                break;

            case FHINFO_TYPE_LOCATIONGOT:
                if (locationGotListener != null) {
                    locationGotListener.onLocationGot(fhInfoLocation);
                }
                break;

            // This case passes the id and remark pair read from the CommonParams keys.
            case FHINFO_TYPE_UPDATEMARK:
                if (friendRemarkModifiedListener != null) {
                    friendRemarkModifiedListener.onFriendRemarkModified(compound_remarkid, friend_remark);
                }
                break;

            // The group id comes from PARAM_FHINFO_ID and the member from its own Parcelable;
            // either may be null if the sender left it out.
            case FHINFO_TYPE_DELGROUPUSER:
                if (onDelGroupUserDoneListener != null){
                    onDelGroupUserDoneListener.onDelGroupUserDone(fhInfoId,fhInfoDelGroupUser);
                }
                break;

            case FHINFO_TYPE_ADDGROUPUSER:
                if (onAddGroupUserDoneListener != null){
                    onAddGroupUserDoneListener.onAddGroupUserDone(fhInfoId, fhInfoAddGroupUser);
                }
                break;

            case FHINFO_TYPE_ADDGROUPANNOUNCEMENT:
                if (onAddGroupAnnouncementDoneListener != null){
                    onAddGroupAnnouncementDoneListener.onAddGroupAnnouncementDone(fhInfoAddGroupAnnouncement);
                }
                break;
        }
    }

    /**
     * Each setter replaces the single listener for its type, and passing null stops delivery of
     * that type.
     */
    public void setOnShareMePraiseCountUpdatedListener(OnShareMePraiseUpdatedListener listener) {
        shareMePraiseUpdatedListener = listener;
    }
    public void setOnPeoplePraiseCountUpdatedListener(OnPeoplePraiseUpdatedListener listener) {
        peoplePraiseUpdatedListener = listener;
    }
    public void setOnFriendRelationshipChangedListener(OnFriendRelationshipChangedListener listener) {
        friendRelationshipChangedListener = listener;
    }
    public void setOnNewMsgSentListener(OnNewMsgSentListener listener) {
        newMsgSentListener = listener;
    }
    public void setOnNotificationChangedListener(OnNotificationChangedListener listener) {
        notificationChangedListener = listener;
    }
    public void setOnPersonalInfoChangedListener(OnPersonalInfoChangedListener listener) {
        personalInfoChangedListener = listener;
    }
    public void setOnLocationGotListener(OnLocationGotListener listener) {locationGotListener = listener;}
    public void setOnFriendRemarkModifiedListener(OnFriendRemarkModifiedListener listener){friendRemarkModifiedListener = listener;}
    public void setOnDelGroupUserDoneListener(OnDelGroupUserDoneListener listener){
        onDelGroupUserDoneListener = listener;
    }
    public void setOnAddGroupUserDoneListener(OnAddGroupUserDoneListener listener){
        onAddGroupUserDoneListener = listener;
    }
    /**
     * This does the same as assigning the public field directly.
     */
    public void setOnAddGroupAnnouncementDoneListener(OnAddGroupAnnouncementDoneListener listener){
        onAddGroupAnnouncementDoneListener = listener;
    }
}
