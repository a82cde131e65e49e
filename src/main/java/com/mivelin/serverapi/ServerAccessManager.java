/*
 * Keeps at most one callback per named event and passes completion results on to it. Each event
 * has a field that holds the current listener, a setter that replaces it, and a dispatch method.
 * The dispatch method forwards an int status, a String message and a JSON payload to that
 * listener. The payload is a JSONObject or a JSONArray, and the type is fixed for each event. Code
 * that wants a result must register through the setter before the result is dispatched, because a
 * dispatch with no listener set is dropped. Nothing here interprets the status or message or does
 * any locking.
 */
package com.mivelin.serverapi;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every dispatch method runs its listener synchronously on the caller's thread, so the listener's
 * work finishes before dispatch returns. Any unchecked exception the listener throws propagates
 * back to the code that called dispatch. There is no queue, so a result dispatched before a
 * listener is registered is not replayed later.
 */
public class ServerAccessManager {

    /**
     * Each listener field starts as null and holds a single reference. Registering a second
     * listener for the same event replaces the first rather than adding to it, so two consumers
     * sharing one manager cannot both receive the same event.
     */
    private OnUserRegisterDoneListener onUserRegisterDoneListener;
    private OnPostNewShareMeDoneListener onPostNewShareMeDoneListener;
    private OnRequestShareMeListDoneListener onRequestShareMeListDoneListener;
    private OnAddFavoriteDoneListener onAddFavoriteDoneListener;
    private OnDeleteShareMeDoneListener onDeleteShareMeDoneListener;
    private OnAddNewDatingDoneListener onAddNewDatingDoneListener;
    private OnGetDatingListDoneListener onGetDatingListDoneListener;
    private OnGetDatingDetailDoneListener onGetDatingDetailDoneListener;
    private OnAddCommentDoneListener onAddCommentDoneListener;
    private OnGetHotCitiesDoneListener onGetHotCitiesDoneListener;
    private OnGetRecommendDataDoneListener onGetRecommendDataDoneListener;
    private OnLoginForumReturnListener onLoginForumReturnListener;
    private OnLoadForumHotReadDoneListener onLoadForumHotReadDoneListener;
    private OnPostReplyDoneListener onPostReplyDoneListener;
    private OnLoadPostDetailDoneListener onLoadPostDetailDoneListener;
    private OnGetQuoteDoneListener onGetQuoteDoneListener;
    private OnLoadPlatesDoneListener onLoadPlatesDoneListener;
    private OnLoadPlatePostsDoneListener onLoadPlatePostsDoneListener;
    private OnLoadPlateTopListDoneListener onLoadPlateTopListDoneListener;
    private OnLoadNearbyUserDoneListener onLoadNearbyUserDoneListener;
    private OnGetMineGroupDoneListener onGetMineGroupDoneListener;
    private OnGetGroupPermittedUsersDoneListener onGetGroupPermittedUsersDoneListener;
    private OnAddNewGroupDoneListener onAddNewGroupDoneListener;
    private OnGetGroupMembersDoneListener onGetGroupMembersDoneListener;
    private OnGetAllGroupsDoneListener onGetAllGroupsDoneListener;
    private OnAddGroupUsersDoneListener onAddGroupUsersDoneListener;
    private OnGetGroupInfoDoneListener onGetGroupInfoDoneListener;
    private OnGetFriendListDoneListener onGetFriendListDoneListener;
    private OnDeleteGroupUserDoneListener onDeleteGroupUserDoneListener;
    private OnGetGroupAnnouncementsDoneListener onGetGroupAnnouncementsDoneListener;
    /**
     * Unlike its neighbours this field is public, so code outside the class can read it or assign
     * it directly without going through setOnAddGroupAnnouncementDoneListener. The dispatch method
     * reads this field whichever way it was set.
     */
    public OnAddGroupAnnouncementDoneListener onAddGroupAnnouncementDoneListener;
    private OnCheckMobileBindingDoneListener onCheckMobileBindingDoneListener;
    private OnFindPWDBackDoneListener onFindPWDBackDoneListener;
    /**
     * Passing null is allowed and unregisters the listener, because every dispatch method checks
     * for null before calling through. The manager keeps a strong reference to whatever is
     * registered, so passing null here is the way to stop an object from being reached through it.
     */
    public void setOnUserRegisterDoneListener(OnUserRegisterDoneListener l) {
        this.onUserRegisterDoneListener = l;
    }

    /**
     * The three arguments go to the listener exactly as received, with no copy or validation. For
     * example, a status of -1 with a null result is forwarded unchanged, and the listener alone
     * decides what each status means. With no listener set, the call does nothing and returns
     * normally.
     */
    public void onUserRegisterDone(int status, String message, JSONObject result) {
        if (onUserRegisterDoneListener != null) {
            onUserRegisterDoneListener.onUserRegisterDone(status, message, result);
        }
    }
    public void setOnPostNewShareMeDoneListener(OnPostNewShareMeDoneListener l) {
        this.onPostNewShareMeDoneListener = l;
    }
    public void onPostNewShareMeDone(int status, String message, JSONObject result) {
        if (onPostNewShareMeDoneListener != null) {
            onPostNewShareMeDoneListener.onPostNewShareMeDone(status, message, result);
        }
    }

    public void setOnRequestShareMeListDoneListener(OnRequestShareMeListDoneListener l) {
        this.onRequestShareMeListDoneListener = l;
    }
    /**
     * This event carries a JSONArray rather than a JSONObject, so its listener interface and
     * dispatch signature differ from the object-based ones. Changing the payload type means
     * updating the field's interface, the setter and this method together.
     */
    public void onRequestShareMeListDone(int status, String message, JSONArray result) {
        if (onRequestShareMeListDoneListener != null) {
            onRequestShareMeListDoneListener.onRequestShareMeListDone(status, message, result);
        }
    }

    public void setOnAddFavoriteDoneListener(OnAddFavoriteDoneListener l) {
        this.onAddFavoriteDoneListener = l;
    }
    public void onAddFavoriteDone(int status, String message, JSONObject result) {
        if (onAddFavoriteDoneListener != null) {
            onAddFavoriteDoneListener.onAddFavoriteDone(status, message, result);
        }
    }

    public void setOnDeleteShareMeDoneListener(OnDeleteShareMeDoneListener l) {
        this.onDeleteShareMeDoneListener = l;
    }
    public void onDeleteShareMeDone(int status, String message, JSONObject result) {
        if (onDeleteShareMeDoneListener != null) {
            onDeleteShareMeDoneListener.onDeleteShareMeDone(status, message, result);
        }
    }

    public void setOnAddNewDatingDoneListener(OnAddNewDatingDoneListener l) {
        this.onAddNewDatingDoneListener = l;
    }
    public void onAddNewDatingDone(int status, String message, JSONObject result) {
        if (onAddNewDatingDoneListener != null) {
            onAddNewDatingDoneListener.onAddNewDatingDone(status, message, result);
        }
    }

    public void setOnGetDatingListDoneListener(OnGetDatingListDoneListener l) {
        this.onGetDatingListDoneListener = l;
    }
    public void onGetDatingListDone(int status, String message, JSONArray result) {
        if (onGetDatingListDoneListener != null) {
            onGetDatingListDoneListener.onGetDatingListDone(status, message, result);
        }
    }

    public void setOnGetDatingDetailDoneListener(OnGetDatingDetailDoneListener l) {
        this.onGetDatingDetailDoneListener = l;
    }
    public void onGetDatingDetailDone(int status, String message, JSONObject result) {
        if (onGetDatingDetailDoneListener != null) {
            onGetDatingDetailDoneListener.onGetDatingDetailDone(status, message, result);
        }
    }

    public void setOnAddCommentDoneListener(OnAddCommentDoneListener l) {
        this.onAddCommentDoneListener = l;
    }
    public void onAddCommentDone(int status, String message, JSONObject result) {
        if (onAddCommentDoneListener != null) {
            onAddCommentDoneListener.onAddCommentDone(status, message, result);
        }
    }

    public void setOnGetHotCitiesDoneListener(OnGetHotCitiesDoneListener l) {
        this.onGetHotCitiesDoneListener = l;
    }
    /**
     * Like the other array-based events, the listener gets the array reference itself. Any change
     * the listener makes to that array is visible to the code that dispatched it.
     */
    public void onGetHotCitiesDone(int status, String message, JSONArray result) {
        if (onGetHotCitiesDoneListener != null) {
            onGetHotCitiesDoneListener.onGetHotCitiesDone(status, message, result);
        }
    }

    public void setOnGetRecommendDataDoneListener(OnGetRecommendDataDoneListener l) {
        this.onGetRecommendDataDoneListener = l;
    }
    public void onGetRecommendDataDone(int status, String message, JSONArray result) {
        if (onGetRecommendDataDoneListener != null) {
            onGetRecommendDataDoneListener.onGetRecommendDataDone(status, message, result);
        }
    }

    public void setOnLoginForumReturnListener (OnLoginForumReturnListener l) {
        this.onLoginForumReturnListener = l;
    }
    /**
     * This dispatch is named with Return rather than Done, but it follows the same rule as the
     * others. It forwards the object payload when a listener is set and does nothing otherwise.
     */
    public void onLoginForumReturn(int status, String message, JSONObject result) {
        if (onLoginForumReturnListener != null) {
            onLoginForumReturnListener.onLoginForumReturn(status, message, result);
        }
    }

    public void setOnLoadForumHotReadDoneListener (OnLoadForumHotReadDoneListener l) {
        this.onLoadForumHotReadDoneListener = l;
    }
    public void onLoadForumHotReadDone(int status, String message, JSONObject result) {
        if (onLoadForumHotReadDoneListener != null) {
            onLoadForumHotReadDoneListener.onLoadForumHotReadDone(status, message, result);
        }
    }

    public void setOnPostReplyDoneListener (OnPostReplyDoneListener l) {
        this.onPostReplyDoneListener = l;
    }
    public void onPostReplyDone(int status, String message, JSONObject result) {
        if (onPostReplyDoneListener != null) {
            onPostReplyDoneListener.onPostReplyDone(status, message, result);
        }
    }

    public void setOnGetQuoteDoneListener (OnGetQuoteDoneListener l) {
        this.onGetQuoteDoneListener = l;
    }
    public void onGetQuoteDone(int status, String message, JSONObject result) {
        if (onGetQuoteDoneListener != null) {
            onGetQuoteDoneListener.onGetQuoteDone(status, message, result);
        }
    }

    public void setOnLoadPlatesDoneListener (OnLoadPlatesDoneListener l) {
        this.onLoadPlatesDoneListener = l;
    }
    public void onLoadPlatesDone(int status, String message, JSONObject result) {
        if (onLoadPlatesDoneListener != null) {
            onLoadPlatesDoneListener.onLoadPlatesDone(status, message, result);
        }
    }

    public void setOnLoadPlatePostsDoneListener (OnLoadPlatePostsDoneListener l) {
        this.onLoadPlatePostsDoneListener = l;
    }
    public void onLoadPlatePostsDone(int status, String message, JSONObject result) {
        if (onLoadPlatePostsDoneListener != null) {
            onLoadPlatePostsDoneListener.onLoadPlatePostsDone(status, message, result);
        }
    }

    public void setOnLoadPlateTopListDoneListener (OnLoadPlateTopListDoneListener l) {
        this.onLoadPlateTopListDoneListener = l;
    }
    public void onLoadPlateTopListDone(int status, String message, JSONObject result) {
        if (onLoadPlateTopListDoneListener != null) {
            onLoadPlateTopListDoneListener.onLoadPlateTopListDone(status, message, result);
        }
    }

    /**
     * The post-detail setter and dispatch appear after the plate methods, although their field is
     * declared before them. Order in the class has no effect, because each setter and dispatch
     * pair touches only its own field.
     */
    public void setOnLoadPostDetailDoneListener (OnLoadPostDetailDoneListener l) {
        this.onLoadPostDetailDoneListener = l;
    }
    public void onLoadPostDetailDone(int status, String message, JSONObject result) {
        if (onLoadPostDetailDoneListener != null) {
            onLoadPostDetailDoneListener.onLoadPostDetailDone(status, message, result);
        }
    }

    public void setOnLoadNearbyUserDoneListener (OnLoadNearbyUserDoneListener l) {
        this.onLoadNearbyUserDoneListener = l;
    }
    /**
     * Nearby users arrive as an array. When no listener is set the array is dropped, so a consumer
     * that registers late will not see a result dispatched before it registered.
     */
    public void onLoadNearbyUserDone(int status, String message, JSONArray result) {
        if (onLoadNearbyUserDoneListener != null) {
            onLoadNearbyUserDoneListener.onLoadNearbyUserDone(status, message, result);
        }
    }

    public void setOnGetMineGroupDoneListener (OnGetMineGroupDoneListener l) {
        this.onGetMineGroupDoneListener = l;
    }
    public void onGetMineGroupDone(int status, String message, JSONArray result) {
        if (onGetMineGroupDoneListener != null) {
            onGetMineGroupDoneListener.onGetMineGroupDone(status, message, result);
        }
    }

    public void setOnGetGroupPermittedUsersDoneListener (OnGetGroupPermittedUsersDoneListener l) {
        this.onGetGroupPermittedUsersDoneListener = l;
    }
    public void onGetGroupPermittedUsersDone(int status, String message, JSONArray result) {
        if (onGetGroupPermittedUsersDoneListener != null) {
            onGetGroupPermittedUsersDoneListener.onGetGroupPermittedUsersDone(status, message, result);
        }
    }

    public void setOnAddNewGroupDoneListener (OnAddNewGroupDoneListener l) {
        this.onAddNewGroupDoneListener = l;
    }
    public void onAddNewGroupDone(int status, String message, JSONObject result) {
        if (onAddNewGroupDoneListener != null) {
            onAddNewGroupDoneListener.onAddNewGroupDone(status, message, result);
        }
    }

    public void setOnGetGroupMembersDoneListener (OnGetGroupMembersDoneListener l) {
        this.onGetGroupMembersDoneListener = l;
    }
    public void onGetGroupMembersDone(int status, String message, JSONArray result) {
        if (onGetGroupMembersDoneListener != null) {
            onGetGroupMembersDoneListener.onGetGroupMembersDone(status, message, result);
        }
    }

    public void setOnGetAllGroupsDoneListener (OnGetAllGroupsDoneListener l) {
        this.onGetAllGroupsDoneListener = l;
    }
    /**
     * Dispatch methods return void, so the producer cannot tell whether anyone received the
     * result. A call with no listener and a call that was handled look the same from the calling
     * side.
     */
    public void onGetAllGroupsDone(int status, String message, JSONArray result) {
        if (onGetAllGroupsDoneListener != null) {
            onGetAllGroupsDoneListener.onGetAllGroupsDone(status, message, result);
        }
    }

    public void setOnAddGroupUsersDoneListener (OnAddGroupUsersDoneListener l) {
        this.onAddGroupUsersDoneListener = l;
    }
    public void onAddGroupUsersDone(int status, String message, JSONArray result) {
        if (onAddGroupUsersDoneListener != null) {
            onAddGroupUsersDoneListener.onAddGroupUsersDone(status, message, result);
        }
    }

    public void setOnGetGroupInfoDoneListener (OnGetGroupInfoDoneListener l) {
        this.onGetGroupInfoDoneListener = l;
    }
    /**
     * Group info is delivered as a JSONArray, not a JSONObject. A listener written against the
     * object form will not compile against this event's interface.
     */
    public void onGetGroupInfoDone(int status, String message, JSONArray result) {
        if (onGetGroupInfoDoneListener != null) {
            onGetGroupInfoDoneListener.onGetGroupInfoDone(status, message, result);
        }
    }

    public void setOnGetFriendListDoneListener (OnGetFriendListDoneListener l) {
        this.onGetFriendListDoneListener = l;
    }
    /**
     * A listener may call a setter during its own callback, for example to unregister itself by
     * passing null. The current call still completes, because the dispatch has already invoked the
     * reference it read.
     */
    public void onGetFriendListDone(int status, String message, JSONArray result) {
        if (onGetFriendListDoneListener != null) {
            onGetFriendListDoneListener.onGetFriendListDone(status, message, result);
        }
    }

    public void setOnDeleteGroupUserDoneListener (OnDeleteGroupUserDoneListener l) {
        this.onDeleteGroupUserDoneListener = l;
    }
    public void onDeleteGroupUserDone(int status, String message, JSONArray result) {
        if (onDeleteGroupUserDoneListener != null) {
            onDeleteGroupUserDoneListener.onDeleteGroupUserDone(status, message, result);
        }
    }

    /**
     * Assigns the public field declared above. Assigning that field directly has the same effect
     * as calling this setter.
     */
    public void setOnAddGroupAnnouncementDoneListener (OnAddGroupAnnouncementDoneListener l) {
        this.onAddGroupAnnouncementDoneListener = l;
    }
    /**
     * Adding an announcement reports back a JSONArray, while adding a new group reports a
     * JSONObject. Producing code must pass the payload type each dispatch declares, or the call
     * will not compile.
     */
    public void onAddGroupAnnouncementDone(int status, String message, JSONArray result) {
        if (onAddGroupAnnouncementDoneListener != null) {
            onAddGroupAnnouncementDoneListener.onAddGroupAnnouncementDone(status, message, result);
        }
    }

    public void setOnGetGroupAnnouncementsDoneListener (OnGetGroupAnnouncementsDoneListener l) {
        this.onGetGroupAnnouncementsDoneListener = l;
    }
    public void onGetGroupAnnouncementsDone(int status, String message, JSONArray result) {
        if (onGetGroupAnnouncementsDoneListener != null) {
            onGetGroupAnnouncementsDoneListener.onGetGroupAnnouncementsDone(status, message, result);
        }
    }

    public void setOnCheckMobileBindingDoneListener (OnCheckMobileBindingDoneListener l) {
        this.onCheckMobileBindingDoneListener = l;
    }
    public void onCheckMobileBindingDone(int status, String message, JSONObject result) {
        if (onCheckMobileBindingDoneListener != null) {
            onCheckMobileBindingDoneListener.onCheckMobileBindingDone(status, message, result);
        }
    }

    public void setOnFindPWDBackDoneListener (OnFindPWDBackDoneListener l) {
        this.onFindPWDBackDoneListener = l;
    }
    /**
     * This is the last of the object-based events. As with the rest, a missing listener makes this
     * call do nothing, and the status and message are never examined here.
     */
    public void onFindPWDBackDone(int status, String message, JSONObject result) {
        if (onFindPWDBackDoneListener != null) {
            onFindPWDBackDoneListener.onFindPWDBackDone(status, message, result);
        }
    }



    /**
     * Each nested interface has exactly one abstract method, so callers can register a lambda or a
     * method reference as well as an anonymous class. Each method name matches the dispatch method
     * that invokes it.
     */
    public interface OnUserRegisterDoneListener {
        void onUserRegisterDone(int status, String message, JSONObject result);
    }
    public interface OnPostNewShareMeDoneListener {
        void onPostNewShareMeDone(int status, String message, JSONObject result);
    }

    /**
     * The nested interfaces are public and implicitly static, so they can be implemented without
     * an instance of the manager.
     */
    public interface OnRequestShareMeListDoneListener {
        void onRequestShareMeListDone(int status, String message, JSONArray result);
    }

    public interface OnAddFavoriteDoneListener {
        void onAddFavoriteDone(int status, String message, JSONObject result);
    }

    public interface OnDeleteShareMeDoneListener {
        void onDeleteShareMeDone(int status, String message, JSONObject result);
    }

    public interface OnAddNewDatingDoneListener {
        void onAddNewDatingDone(int status, String message, JSONObject result);
    }

    public interface OnGetDatingListDoneListener {
        void onGetDatingListDone(int status, String message, JSONArray result);
    }

    public interface OnGetDatingDetailDoneListener {
        void onGetDatingDetailDone(int status, String message, JSONObject result);
    }

    public interface OnAddCommentDoneListener {
        void onAddCommentDone(int status, String message, JSONObject result);
    }

    public interface OnGetHotCitiesDoneListener {
        void onGetHotCitiesDone(int status, String message, JSONArray result);
    }

    public interface OnGetRecommendDataDoneListener {
        void onGetRecommendDataDone(int status, String message, JSONArray result);
    }

    /**
     * The forum login callback receives the same status, message and payload triple as every other
     * event. Its status and message have no meaning defined in this class.
     */
    public interface OnLoginForumReturnListener {
        void onLoginForumReturn(int status, String message, JSONObject result);
    }

    public interface OnLoadForumHotReadDoneListener {
        void onLoadForumHotReadDone(int status, String message, JSONObject result);
    }

    public interface OnPostReplyDoneListener {
        void onPostReplyDone(int status, String message, JSONObject result);
    }

    public interface OnGetQuoteDoneListener {
        void onGetQuoteDone(int status, String message, JSONObject result);
    }

    public interface OnLoadPlatesDoneListener {
        void onLoadPlatesDone(int status, String message, JSONObject result);
    }

    public interface OnLoadPlatePostsDoneListener {
        void onLoadPlatePostsDone(int status, String message, JSONObject result);
    }

    public interface OnLoadPlateTopListDoneListener {
        void onLoadPlateTopListDone(int status, String message, JSONObject result);
    }

    public interface OnLoadPostDetailDoneListener {
        void onLoadPostDetailDone(int status, String message, JSONObject result);
    }

    public interface OnLoadNearbyUserDoneListener {
        void onLoadNearbyUserDone(int status, String message, JSONArray result);
    }

    public interface OnGetMineGroupDoneListener {
        void onGetMineGroupDone(int status, String message, JSONArray result);
    }

    public interface OnGetGroupPermittedUsersDoneListener {
        void onGetGroupPermittedUsersDone(int status, String message, JSONArray result);
    }

    public interface OnAddNewGroupDoneListener {
        void onAddNewGroupDone(int status, String message, JSONObject result);
    }

    public interface OnGetGroupMembersDoneListener {
        void onGetGroupMembersDone(int status, String message, JSONArray result);
    }

    public interface OnGetAllGroupsDoneListener {
        void onGetAllGroupsDone(int status, String message, JSONArray result);
    }

    public interface OnAddGroupUsersDoneListener {
        void onAddGroupUsersDone(int status, String message, JSONArray result);
    }

    public interface OnGetGroupInfoDoneListener {
        void onGetGroupInfoDone(int status, String message, JSONArray result);
    }

    public interface OnGetFriendListDoneListener {
        void onGetFriendListDone(int status, String message, JSONArray result);
    }

    public interface OnDeleteGroupUserDoneListener {
        void onDeleteGroupUserDone(int status, String message, JSONArray result);
    }

    /**
     * Its method takes a JSONArray result, matching onAddGroupAnnouncementDone above. If that
     * payload type changes, this interface, the public field's type and the dispatch signature
     * must change together.
     */
    public interface OnAddGroupAnnouncementDoneListener {
        void onAddGroupAnnouncementDone(int status, String message, JSONArray result);
    }

    public interface OnGetGroupAnnouncementsDoneListener {
        void onGetGroupAnnouncementsDone(int status, String message, JSONArray result);
    }

    /**
     * The mobile binding check uses an object payload. Its listener receives whatever JSONObject
     * the producer passed, including null, because dispatch passes it through unchecked.
     */
    public interface OnCheckMobileBindingDoneListener {
       void onCheckMobileBindingDone(int status, String message, JSONObject result);
    }

    /**
     * This is the final event interface. Adding a new event means adding a field, a setter, a
     * dispatch method and an interface like this one, because nothing registers events
     * generically.
     */
    public interface OnFindPWDBackDoneListener {
        void onFindPWDBackDone(int status, String message, JSONObject result);
    }
}
