/*
 * Sends requests to the app's server through a shared Volley queue and turns each JSON reply into
 * a call on a ServerAccessListener or ServerAccessManager. Each constructor logs its input and
 * starts a request at once. It carries an access type number that decides, through switch
 * statements, whether the reply's data field is read as a JSONObject or a JSONArray, and which
 * callback receives it. A reply passes through processJSONBody, then sendErrorBack or
 * processDataBody by server code, and ends in a callback overload. A transport failure decrements
 * the shared tries count, may re-send a login, and otherwise ends in processError.
 */
package com.mivelin.serverapi;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mivelin.R;
import com.mivelin.http.HttpPostFormRequest;
import com.mivelin.http.HttpRequestQueue;
import com.mivelin.netaccessparams.NetAccessParams;
import com.mivelin.netaccessparams.NetCommonParams;
import com.mivelin.utils.LogUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from the constants, tries is the only state. Every request issued through one instance
 * draws on that single count, whether it was started by a constructor or by a later call to a
 * public request overload.
 */
public class ClientJSONAccess {
    /**
     * Access type keys, passed as responseID or type. Each value chooses how the data field of a
     * successful reply is parsed and which callback method runs. The switches below split the
     * types into two groups: single-object types such as REGISTER and LOGIN, and list types such
     * as GETNEARBY and REQUESTPROVINCELST. A new type has to be added to the right group in
     * processError, sendErrorBack and processDataBody, and to a callback switch. Otherwise its
     * reply falls through every switch and no callback is made.
     */
    public static final int ACCESS_TYPE_REGISTER = 0;
    public static final int ACCESS_TYPE_LOGIN = 1;
    public static final int ACCESS_TYPE_GETNEARBY = 2;
    public static final int ACCESS_TYPE_GETUSERINFO = 3;
    public static final int ACCESS_TYPE_REQUESTSHAREME = 4;
    public static final int ACCESS_TYPE_ADDNEWSHAREME = 5;
    public static final int ACCESS_TYPE_ADDFRIEND = 6;
    public static final int ACCESS_TYPE_LOADFRIENDLST = 7;
    public static final int ACCESS_TYPE_LOADUSERALBUM = 8;
    public static final int ACCESS_TYPE_LOADPHOTODETAIL = 9;
    public static final int ACCESS_TYPE_ADDFAVORITE = 10;
    public static final int ACCESS_TYPE_REQUESTSHAREMEDETAIL = 11;
    public static final int ACCESS_TYPE_ADDCOMMENT = 12;
    public static final int ACCESS_TYPE_GETROAMMEDCITYUSERS = 13;
    public static final int ACCESS_TYPE_UPLOADALBUMPHOTOS = 14;
    public static final int ACCESS_TYPE_GETEMUSERINFO = 15;
    public static final int ACCESS_TYPE_DELETEFRIEND = 16;
    public static final int ACCESS_TYPE_REQUESTPROVINCELST = 17;
    public static final int ACCESS_TYPE_REQUESTCITYLST = 18;
    public static final int ACCESS_TYPE_REQUESTHOTCITY = 19;
    public static final int ACCESS_TYPE_MODIFYMINEDATA = 20;
    public static final int ACCESS_TYPE_AUTHENTICATEID = 21;
    public static final int ACCESS_TYPE_GETSHAREMENOTIFICATIONS = 22;
    public static final int ACCESS_TYPE_GETPHOTONOTIFICATIONS = 23;
    public static final int ACCESS_TYPE_GETDATINGNOTIFICATIONS = 24;
    public static final int ACCESS_TYPE_GETPEOPLENOTIFICATIONS = 25;
    public static final int ACCESS_TYPE_DELETENOTIFICATIONDONE = 26;
    public static final int ACCESS_TYPE_GETNOTIFICATIONCOUNT = 27;
    public static final int ACCESS_TYPE_DELETENOTIFICATIONSDONE = 28;
    public static final int ACCESS_TYPE_MODIFYPASSWORD = 29;
    public static final int ACCESS_TYPE_SUBMITFEEDBACK = 30;
    public static final int ACCESS_TYPE_GETBADREASONS = 31;
    public static final int ACCESS_TYPE_REPORTBADCONTENT = 32;
    public static final int ACCESS_TYPE_DELETESHAREME = 33;
    public static final int ACCESS_TYPE_GETGENDERTAGS = 34;
    public static final int ACCESS_TYPE_GETRECOMMENDEDUSERS = 35;
    public static final int ACCESS_TYPE_DELETEPHOTOS = 36;
    public static final int ACCESS_TYPE_GETLOVETAGS = 37;
    public static final int ACCESS_TYPE_UPDATEFRIENDMARK = 38;
    public static final int ACCESS_TYPE_GETVERSIONINFO = 39;
    public static final int ACCESS_TYPE_FINDBACKPWD = 40;
    public static final int ACCESS_TYPE_ADDNEWDATING = 41;
    public static final int ACCESS_TYPE_GETDATINGLIST = 42;
    public static final int ACCESS_TYPE_DATINGDETAIL = 43;
    public static final int ACCESS_TYPE_GETRECOMMENDDATA = 44;
    public static final int ACCESS_TYPE_GETMINEGROUPS = 45;
    public static final int ACCESS_TYPE_GETPERMITTEDUSERS = 46;
    public static final int ACCESS_TYPE_ADDNEWGROUP = 47;
    public static final int ACCESS_TYPE_GETGROUPMEMBERS = 48;
    public static final int ACCESS_TYPE_GETALLGROUPS = 49;
    public static final int ACCESS_TYPE_ADDGROUPUSER = 50;
    public static final int ACCESS_TYPE_GETGROUPINFO = 51;
    public static final int ACCESS_TYPE_DELGROUPUSER = 52;
    public static final int ACCESS_TYPE_ADDGRPANNOUNCEMENT = 53;
    public static final int ACCESS_TYPE_GETGRPANNOUNCEMENTS = 54;
    public static final int ACCESS_TYPE_CHECKMOBILDBINDING = 55;

    /**
     * These are the only values any callback receives as hr. The server's own result code is
     * reduced to them: 0 when it equals NetCommonParams.RETCODE_SUCCESSFUL, and 1 for any other
     * server code, an unreadable code, or a transport failure.
     */
    public static int RETCODE_NETACCESS_SUCCESS = 0;
    public static int RETCODE_NETACCESS_FAIL = 1;

    /**
     * Attempts left for this instance. The anonymous error listeners decrement this outer field,
     * so one count is shared by a request and all of its re-sends. Only a login request is
     * re-sent, and only while the decremented value is non-zero. With the starting value 1, the
     * first failure brings it to 0, so nothing is re-sent and the failure is reported. Raising it
     * to 3 before the first failure arrives gives 3→2 re-send, 2→1 re-send, 1→0 report.
     */
    public int tries = 1;

    // access server with url
    public ClientJSONAccess(Context context, String url, int responseID,
                            ServerAccessListener serverAccessListener) {
        // Constructing the object starts a GET at once through the JsonObjectRequest overload of
        // request. No separate parameters are passed, so everything the server needs has to be in
        // url already.
        LogUtils.info(LogUtils.REG_TAG, url);
        request(context, url, responseID, serverAccessListener);
    }

    /**
     * Manager counterpart of the constructor above. It starts the same kind of body-less request,
     * and its results reach only the ServerAccessManager callback overloads.
     */
    public ClientJSONAccess(Context context, String url, int responseID,
                            ServerAccessManager serverAccessManager) {
        LogUtils.info(LogUtils.REG_TAG, url);
        request(context, url, responseID, serverAccessManager);
    }

    /**
     * Only the parameter string is logged here; request logs the joined URL. This constructor's
     * requestURL becomes request's url argument, while parameters becomes request's requestURL and
     * is appended after a "?". The two names swap roles between the two signatures.
     */
    public ClientJSONAccess(Context context, String requestURL, String parameters,
                            NetAccessParams params, int responseID,
                            ServerAccessListener serverAccessListener) {
        LogUtils.info(LogUtils.REG_TAG, parameters);
        request(context, requestURL, parameters, responseID, serverAccessListener, params);
    }

    /**
     * Because params.toString() is called before anything is sent, params must not be null.
     * request then converts the map to a JSONObject for HttpPostFormRequest and reports to the
     * listener.
     */
    public ClientJSONAccess(Context context, String url, Map<String, String> params,
                            NetAccessParams netParams, int responseID,
                            ServerAccessListener serverAccessListener) {
        LogUtils.info(LogUtils.REG_TAG, params.toString());
        request(context, url, params, responseID, serverAccessListener, netParams);
    }

    /**
     * Same as the map constructor above, but results go to the manager overloads. The same
     * non-null rule for params applies.
     */
    public ClientJSONAccess(Context context, String url, Map<String, String> params,
                            NetAccessParams netParams, int responseID,
                            ServerAccessManager serverAccessManager) {
        LogUtils.info(LogUtils.REG_TAG, params.toString());
        request(context, url, params, responseID, serverAccessManager, netParams);
    }

    /**
     * Reports a transport failure to a manager, meaning no usable reply reached processJSONBody.
     * hr is RETCODE_NETACCESS_FAIL and msg is the localized R.string.server_error text, which is
     * why a Context is needed. The type chooses the single-object or the list callback overload,
     * and the value handed over is null in both cases. Together the two case lists cover all 56
     * defined types.
     */
    private void processError(Context context, int type, ServerAccessManager serverAccessManager) {
        switch (type) {
            case ACCESS_TYPE_REGISTER:
            case ACCESS_TYPE_LOGIN:
            case ACCESS_TYPE_GETUSERINFO:
            case ACCESS_TYPE_ADDNEWSHAREME:
            case ACCESS_TYPE_ADDFRIEND:
            case ACCESS_TYPE_LOADPHOTODETAIL:
            case ACCESS_TYPE_ADDFAVORITE:
            case ACCESS_TYPE_REQUESTSHAREMEDETAIL:
            case ACCESS_TYPE_ADDCOMMENT:
            case ACCESS_TYPE_UPLOADALBUMPHOTOS:
            case ACCESS_TYPE_GETEMUSERINFO:
            case ACCESS_TYPE_DELETEFRIEND:
            case ACCESS_TYPE_MODIFYMINEDATA:
            case ACCESS_TYPE_AUTHENTICATEID:
            case ACCESS_TYPE_DELETENOTIFICATIONDONE:
            case ACCESS_TYPE_DELETENOTIFICATIONSDONE:
            case ACCESS_TYPE_MODIFYPASSWORD:
            case ACCESS_TYPE_SUBMITFEEDBACK:
            case ACCESS_TYPE_REPORTBADCONTENT:
            case ACCESS_TYPE_DELETESHAREME:
            case ACCESS_TYPE_DELETEPHOTOS:
            case ACCESS_TYPE_UPDATEFRIENDMARK:
            case ACCESS_TYPE_GETVERSIONINFO:
            case ACCESS_TYPE_FINDBACKPWD:
            case ACCESS_TYPE_ADDNEWDATING:
            case ACCESS_TYPE_DATINGDETAIL:
            case ACCESS_TYPE_ADDNEWGROUP:
            case ACCESS_TYPE_CHECKMOBILDBINDING:
                // The cast is required. A bare null fits both callback overloads and would not
                // compile, and the cast selects the overload whose switch handles single-object
                // types.
                callback(type, serverAccessManager,
                        RETCODE_NETACCESS_FAIL, context.getResources().getText(R.string.server_error).toString(),
                        (JSONObject) null);
                break;

            case ACCESS_TYPE_GETROAMMEDCITYUSERS:
            case ACCESS_TYPE_GETNEARBY:
            case ACCESS_TYPE_REQUESTSHAREME:
            case ACCESS_TYPE_LOADFRIENDLST:
            case ACCESS_TYPE_LOADUSERALBUM:
            case ACCESS_TYPE_REQUESTPROVINCELST:
            case ACCESS_TYPE_REQUESTCITYLST:
            case ACCESS_TYPE_REQUESTHOTCITY:
            case ACCESS_TYPE_GETSHAREMENOTIFICATIONS:
            case ACCESS_TYPE_GETPHOTONOTIFICATIONS:
            case ACCESS_TYPE_GETDATINGNOTIFICATIONS:
            case ACCESS_TYPE_GETPEOPLENOTIFICATIONS:
            case ACCESS_TYPE_GETNOTIFICATIONCOUNT:
            case ACCESS_TYPE_GETBADREASONS:
            case ACCESS_TYPE_GETGENDERTAGS:
            case ACCESS_TYPE_GETRECOMMENDEDUSERS:
            case ACCESS_TYPE_GETLOVETAGS:
            case ACCESS_TYPE_GETDATINGLIST:
            case ACCESS_TYPE_GETRECOMMENDDATA:
            case ACCESS_TYPE_GETMINEGROUPS:
            case ACCESS_TYPE_GETPERMITTEDUSERS:
            case ACCESS_TYPE_GETGROUPMEMBERS:
            case ACCESS_TYPE_GETALLGROUPS:
            case ACCESS_TYPE_ADDGROUPUSER:
            case ACCESS_TYPE_GETGROUPINFO:
            case ACCESS_TYPE_DELGROUPUSER:
            case ACCESS_TYPE_ADDGRPANNOUNCEMENT:
            case ACCESS_TYPE_GETGRPANNOUNCEMENTS:
                // Casting null to JSONArray routes to the list overload. Receivers get null rather
                // than an empty array, so value has to be checked before it is iterated.
                callback(type, serverAccessManager,
                        RETCODE_NETACCESS_FAIL, context.getResources().getText(R.string.server_error).toString(),
                        (JSONArray) null);
                break;
        }
    }

    /**
     * Listener counterpart of the failure report above. Its list group stops at GETGROUPINFO, so a
     * list type gets a listener failure callback only if it appears in these cases.
     */
    private void processError(Context context, int type,
                              ServerAccessListener serverAccessListener) {
        switch (type) {
            case ACCESS_TYPE_REGISTER:
            case ACCESS_TYPE_LOGIN:
            case ACCESS_TYPE_GETUSERINFO:
            case ACCESS_TYPE_ADDNEWSHAREME:
            case ACCESS_TYPE_ADDFRIEND:
            case ACCESS_TYPE_LOADPHOTODETAIL:
            case ACCESS_TYPE_ADDFAVORITE:
            case ACCESS_TYPE_REQUESTSHAREMEDETAIL:
            case ACCESS_TYPE_ADDCOMMENT:
            case ACCESS_TYPE_UPLOADALBUMPHOTOS:
            case ACCESS_TYPE_GETEMUSERINFO:
            case ACCESS_TYPE_DELETEFRIEND:
            case ACCESS_TYPE_MODIFYMINEDATA:
            case ACCESS_TYPE_AUTHENTICATEID:
            case ACCESS_TYPE_DELETENOTIFICATIONDONE:
            case ACCESS_TYPE_DELETENOTIFICATIONSDONE:
            case ACCESS_TYPE_MODIFYPASSWORD:
            case ACCESS_TYPE_SUBMITFEEDBACK:
            case ACCESS_TYPE_REPORTBADCONTENT:
            case ACCESS_TYPE_DELETESHAREME:
            case ACCESS_TYPE_DELETEPHOTOS:
            case ACCESS_TYPE_UPDATEFRIENDMARK:
            case ACCESS_TYPE_GETVERSIONINFO:
            case ACCESS_TYPE_FINDBACKPWD:
            case ACCESS_TYPE_ADDNEWDATING:
            case ACCESS_TYPE_DATINGDETAIL:
            case ACCESS_TYPE_ADDNEWGROUP:
            case ACCESS_TYPE_CHECKMOBILDBINDING:
                callback(type, serverAccessListener,
                        RETCODE_NETACCESS_FAIL, context.getResources().getText(R.string.server_error).toString(),
                        (JSONObject) null);
                break;

            case ACCESS_TYPE_GETROAMMEDCITYUSERS:
            case ACCESS_TYPE_GETNEARBY:
            case ACCESS_TYPE_REQUESTSHAREME:
            case ACCESS_TYPE_LOADFRIENDLST:
            case ACCESS_TYPE_LOADUSERALBUM:
            case ACCESS_TYPE_REQUESTPROVINCELST:
            case ACCESS_TYPE_REQUESTCITYLST:
            case ACCESS_TYPE_REQUESTHOTCITY:
            case ACCESS_TYPE_GETSHAREMENOTIFICATIONS:
            case ACCESS_TYPE_GETPHOTONOTIFICATIONS:
            case ACCESS_TYPE_GETDATINGNOTIFICATIONS:
            case ACCESS_TYPE_GETPEOPLENOTIFICATIONS:
            case ACCESS_TYPE_GETNOTIFICATIONCOUNT:
            case ACCESS_TYPE_GETBADREASONS:
            case ACCESS_TYPE_GETGENDERTAGS:
            case ACCESS_TYPE_GETRECOMMENDEDUSERS:
            case ACCESS_TYPE_GETLOVETAGS:
            case ACCESS_TYPE_GETDATINGLIST:
            case ACCESS_TYPE_GETRECOMMENDDATA:
            case ACCESS_TYPE_GETMINEGROUPS:
            case ACCESS_TYPE_GETPERMITTEDUSERS:
            case ACCESS_TYPE_GETGROUPMEMBERS:
            case ACCESS_TYPE_GETALLGROUPS:
            case ACCESS_TYPE_ADDGROUPUSER:
            case ACCESS_TYPE_GETGROUPINFO:
                callback(type, serverAccessListener,
                        RETCODE_NETACCESS_FAIL, context.getResources().getText(R.string.server_error).toString(),
                        (JSONArray) null);
                break;
        }
    }

    /**
     * Reports a reply that arrived but carried a non-success server code. Unlike processError, msg
     * here is the server's own message from the reply, or null if it could not be read, rather
     * than the localized string. hr is fixed to RETCODE_NETACCESS_FAIL whatever code the server
     * sent.
     */
    private void sendErrorBack(int type, ServerAccessListener serverAccessListener, String msg) {
        int hr = RETCODE_NETACCESS_FAIL;

        switch (type) {
            case ACCESS_TYPE_REGISTER:
            case ACCESS_TYPE_LOGIN:
            case ACCESS_TYPE_GETUSERINFO:
            case ACCESS_TYPE_ADDNEWSHAREME:
            case ACCESS_TYPE_ADDFRIEND:
            case ACCESS_TYPE_LOADPHOTODETAIL:
            case ACCESS_TYPE_ADDFAVORITE:
            case ACCESS_TYPE_REQUESTSHAREMEDETAIL:
            case ACCESS_TYPE_ADDCOMMENT:
            case ACCESS_TYPE_UPLOADALBUMPHOTOS:
            case ACCESS_TYPE_GETEMUSERINFO:
            case ACCESS_TYPE_DELETEFRIEND:
            case ACCESS_TYPE_MODIFYMINEDATA:
            case ACCESS_TYPE_AUTHENTICATEID:
            case ACCESS_TYPE_DELETENOTIFICATIONDONE:
            case ACCESS_TYPE_DELETENOTIFICATIONSDONE:
            case ACCESS_TYPE_MODIFYPASSWORD:
            case ACCESS_TYPE_SUBMITFEEDBACK:
            case ACCESS_TYPE_REPORTBADCONTENT:
            case ACCESS_TYPE_DELETESHAREME:
            case ACCESS_TYPE_DELETEPHOTOS:
            case ACCESS_TYPE_UPDATEFRIENDMARK:
            case ACCESS_TYPE_GETVERSIONINFO:
            case ACCESS_TYPE_FINDBACKPWD:
            case ACCESS_TYPE_ADDNEWDATING:
            case ACCESS_TYPE_DATINGDETAIL:
            case ACCESS_TYPE_ADDNEWGROUP:
            case ACCESS_TYPE_CHECKMOBILDBINDING:
                // As on every failure path, value is null even if the reply also contained a data
                // field; that field is never read here.
                callback(type, serverAccessListener, hr, msg, (JSONObject) null);
                break;

            case ACCESS_TYPE_GETROAMMEDCITYUSERS:
            case ACCESS_TYPE_GETNEARBY:
            case ACCESS_TYPE_REQUESTSHAREME:
            case ACCESS_TYPE_LOADFRIENDLST:
            case ACCESS_TYPE_LOADUSERALBUM:
            case ACCESS_TYPE_REQUESTPROVINCELST:
            case ACCESS_TYPE_REQUESTCITYLST:
            case ACCESS_TYPE_REQUESTHOTCITY:
            case ACCESS_TYPE_GETSHAREMENOTIFICATIONS:
            case ACCESS_TYPE_GETPHOTONOTIFICATIONS:
            case ACCESS_TYPE_GETDATINGNOTIFICATIONS:
            case ACCESS_TYPE_GETPEOPLENOTIFICATIONS:
            case ACCESS_TYPE_GETNOTIFICATIONCOUNT:
            case ACCESS_TYPE_GETBADREASONS:
            case ACCESS_TYPE_GETGENDERTAGS:
            case ACCESS_TYPE_GETRECOMMENDEDUSERS:
            case ACCESS_TYPE_GETLOVETAGS:
            case ACCESS_TYPE_GETDATINGLIST:
            case ACCESS_TYPE_GETRECOMMENDDATA:
            case ACCESS_TYPE_GETMINEGROUPS:
            case ACCESS_TYPE_GETPERMITTEDUSERS:
            case ACCESS_TYPE_GETGROUPMEMBERS:
            case ACCESS_TYPE_GETALLGROUPS:
            case ACCESS_TYPE_ADDGROUPUSER:
            case ACCESS_TYPE_GETGROUPINFO:
            case ACCESS_TYPE_DELGROUPUSER:
            case ACCESS_TYPE_ADDGRPANNOUNCEMENT:
            case ACCESS_TYPE_GETGRPANNOUNCEMENTS:
                callback(type, serverAccessListener, hr, msg, (JSONArray) null);
                break;
        }
    }

    /**
     * Manager counterpart of the sendErrorBack above. Both groups together list all 56 types, so
     * any defined type with a non-success reply reaches a manager overload. It may still be
     * ignored there if that overload's switch has no case for it.
     */
    private void sendErrorBack(int type, ServerAccessManager serverAccessManager, String msg) {
        int hr = RETCODE_NETACCESS_FAIL;

        switch (type) {
            case ACCESS_TYPE_REGISTER:
            case ACCESS_TYPE_LOGIN:
            case ACCESS_TYPE_GETUSERINFO:
            case ACCESS_TYPE_ADDNEWSHAREME:
            case ACCESS_TYPE_ADDFRIEND:
            case ACCESS_TYPE_LOADPHOTODETAIL:
            case ACCESS_TYPE_ADDFAVORITE:
            case ACCESS_TYPE_REQUESTSHAREMEDETAIL:
            case ACCESS_TYPE_ADDCOMMENT:
            case ACCESS_TYPE_UPLOADALBUMPHOTOS:
            case ACCESS_TYPE_GETEMUSERINFO:
            case ACCESS_TYPE_DELETEFRIEND:
            case ACCESS_TYPE_MODIFYMINEDATA:
            case ACCESS_TYPE_AUTHENTICATEID:
            case ACCESS_TYPE_DELETENOTIFICATIONDONE:
            case ACCESS_TYPE_DELETENOTIFICATIONSDONE:
            case ACCESS_TYPE_MODIFYPASSWORD:
            case ACCESS_TYPE_SUBMITFEEDBACK:
            case ACCESS_TYPE_REPORTBADCONTENT:
            case ACCESS_TYPE_DELETESHAREME:
            case ACCESS_TYPE_DELETEPHOTOS:
            case ACCESS_TYPE_UPDATEFRIENDMARK:
            case ACCESS_TYPE_GETVERSIONINFO:
            case ACCESS_TYPE_FINDBACKPWD:
            case ACCESS_TYPE_ADDNEWDATING:
            case ACCESS_TYPE_DATINGDETAIL:
            case ACCESS_TYPE_ADDNEWGROUP:
            case ACCESS_TYPE_CHECKMOBILDBINDING:
                callback(type, serverAccessManager, hr, msg, (JSONObject) null);
                break;

            case ACCESS_TYPE_GETROAMMEDCITYUSERS:
            case ACCESS_TYPE_GETNEARBY:
            case ACCESS_TYPE_REQUESTSHAREME:
            case ACCESS_TYPE_LOADFRIENDLST:
            case ACCESS_TYPE_LOADUSERALBUM:
            case ACCESS_TYPE_REQUESTPROVINCELST:
            case ACCESS_TYPE_REQUESTCITYLST:
            case ACCESS_TYPE_REQUESTHOTCITY:
            case ACCESS_TYPE_GETSHAREMENOTIFICATIONS:
            case ACCESS_TYPE_GETPHOTONOTIFICATIONS:
            case ACCESS_TYPE_GETDATINGNOTIFICATIONS:
            case ACCESS_TYPE_GETPEOPLENOTIFICATIONS:
            case ACCESS_TYPE_GETNOTIFICATIONCOUNT:
            case ACCESS_TYPE_GETBADREASONS:
            case ACCESS_TYPE_GETGENDERTAGS:
            case ACCESS_TYPE_GETRECOMMENDEDUSERS:
            case ACCESS_TYPE_GETLOVETAGS:
            case ACCESS_TYPE_GETDATINGLIST:
            case ACCESS_TYPE_GETRECOMMENDDATA:
            case ACCESS_TYPE_GETMINEGROUPS:
            case ACCESS_TYPE_GETPERMITTEDUSERS:
            case ACCESS_TYPE_GETGROUPMEMBERS:
            case ACCESS_TYPE_GETALLGROUPS:
            case ACCESS_TYPE_ADDGROUPUSER:
            case ACCESS_TYPE_GETGROUPINFO:
            case ACCESS_TYPE_DELGROUPUSER:
            case ACCESS_TYPE_ADDGRPANNOUNCEMENT:
            case ACCESS_TYPE_GETGRPANNOUNCEMENTS:
                callback(type, serverAccessManager, hr, msg, (JSONArray) null);
                break;
        }
    }

    /**
     * Handles a reply whose server code was successful. It pulls the RETPARAM_DATA field out of
     * the full reply and passes it on with hr RETCODE_NETACCESS_SUCCESS and the server message.
     * The callback still reports success when the field is missing or holds the other JSON kind;
     * value is then null. Example: a successful reply with message "ok" and no data field ends as
     * callback(type, listener, 0, "ok", null).
     */
    private void processDataBody(int type, ServerAccessListener serverAccessListener, String msg,
                                 JSONObject data) {
        int hr = RETCODE_NETACCESS_SUCCESS;

        switch (type) {
            case ACCESS_TYPE_REGISTER:
            case ACCESS_TYPE_LOGIN:
            case ACCESS_TYPE_GETUSERINFO:
            case ACCESS_TYPE_ADDNEWSHAREME:
            case ACCESS_TYPE_ADDFRIEND:
            case ACCESS_TYPE_LOADPHOTODETAIL:
            case ACCESS_TYPE_ADDFAVORITE:
            case ACCESS_TYPE_REQUESTSHAREMEDETAIL:
            case ACCESS_TYPE_ADDCOMMENT:
            case ACCESS_TYPE_UPLOADALBUMPHOTOS:
            case ACCESS_TYPE_GETEMUSERINFO:
            case ACCESS_TYPE_DELETEFRIEND:
            case ACCESS_TYPE_MODIFYMINEDATA:
            case ACCESS_TYPE_AUTHENTICATEID:
            case ACCESS_TYPE_DELETENOTIFICATIONDONE:
            case ACCESS_TYPE_DELETENOTIFICATIONSDONE:
            case ACCESS_TYPE_MODIFYPASSWORD:
            case ACCESS_TYPE_SUBMITFEEDBACK:
            case ACCESS_TYPE_REPORTBADCONTENT:
            case ACCESS_TYPE_DELETESHAREME:
            case ACCESS_TYPE_DELETEPHOTOS:
            case ACCESS_TYPE_UPDATEFRIENDMARK:
            case ACCESS_TYPE_GETVERSIONINFO:
            case ACCESS_TYPE_FINDBACKPWD:
            case ACCESS_TYPE_ADDNEWDATING:
            case ACCESS_TYPE_DATINGDETAIL:
            case ACCESS_TYPE_ADDNEWGROUP:
            case ACCESS_TYPE_CHECKMOBILDBINDING:
                JSONObject body = null;
                try {
                    // has() keeps a missing field from throwing and leaves body null. A field that
                    // is present but is not an object, such as an array, a string or JSON null,
                    // makes getJSONObject throw.
                    if (data.has(NetCommonParams.RETPARAM_DATA)) {
                        body = data.getJSONObject(NetCommonParams.RETPARAM_DATA);
                    }
                } catch (JSONException e) {
                    // The exception is only printed. body stays null and the success callback
                    // below still runs.
                    e.printStackTrace();
                }

                callback(type, serverAccessListener, hr, msg, body);
                break;

            case ACCESS_TYPE_GETROAMMEDCITYUSERS:
            case ACCESS_TYPE_GETNEARBY:
            case ACCESS_TYPE_REQUESTSHAREME:
            case ACCESS_TYPE_LOADFRIENDLST:
            case ACCESS_TYPE_LOADUSERALBUM:
            case ACCESS_TYPE_REQUESTPROVINCELST:
            case ACCESS_TYPE_REQUESTCITYLST:
            case ACCESS_TYPE_REQUESTHOTCITY:
            case ACCESS_TYPE_GETSHAREMENOTIFICATIONS:
            case ACCESS_TYPE_GETPHOTONOTIFICATIONS:
            case ACCESS_TYPE_GETDATINGNOTIFICATIONS:
            case ACCESS_TYPE_GETPEOPLENOTIFICATIONS:
            case ACCESS_TYPE_GETNOTIFICATIONCOUNT:
            case ACCESS_TYPE_GETBADREASONS:
            case ACCESS_TYPE_GETGENDERTAGS:
            case ACCESS_TYPE_GETRECOMMENDEDUSERS:
            case ACCESS_TYPE_GETLOVETAGS:
            case ACCESS_TYPE_GETDATINGLIST:
            case ACCESS_TYPE_GETRECOMMENDDATA:
            case ACCESS_TYPE_GETMINEGROUPS:
            case ACCESS_TYPE_GETPERMITTEDUSERS:
            case ACCESS_TYPE_GETGROUPMEMBERS:
            case ACCESS_TYPE_GETALLGROUPS:
            case ACCESS_TYPE_ADDGROUPUSER:
            case ACCESS_TYPE_GETGROUPINFO:
            case ACCESS_TYPE_DELGROUPUSER:
            case ACCESS_TYPE_ADDGRPANNOUNCEMENT:
            case ACCESS_TYPE_GETGRPANNOUNCEMENTS:
                JSONArray array = null;
                try {
                    // Same guard for list types. A data field holding an object or a scalar makes
                    // getJSONArray throw, which leaves array null while hr still reports success.
                    if (data.has(NetCommonParams.RETPARAM_DATA)) {
                        array = data.getJSONArray(NetCommonParams.RETPARAM_DATA);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                callback(type, serverAccessListener, hr, msg, array);
                break;
        }
    }

    /**
     * Manager counterpart with the same extraction rules. The manager overloads handle fewer types
     * than the groups listed here; a successful reply of an unlisted type, for example
     * LOADUSERALBUM, is parsed and then reaches no manager method.
     */
    private void processDataBody(int type, ServerAccessManager serverAccessManager, String msg,
                                 JSONObject data) {
        int hr = RETCODE_NETACCESS_SUCCESS;

        switch (type) {
            case ACCESS_TYPE_REGISTER:
            case ACCESS_TYPE_LOGIN:
            case ACCESS_TYPE_GETUSERINFO:
            case ACCESS_TYPE_ADDNEWSHAREME:
            case ACCESS_TYPE_ADDFRIEND:
            case ACCESS_TYPE_LOADPHOTODETAIL:
            case ACCESS_TYPE_ADDFAVORITE:
            case ACCESS_TYPE_REQUESTSHAREMEDETAIL:
            case ACCESS_TYPE_ADDCOMMENT:
            case ACCESS_TYPE_UPLOADALBUMPHOTOS:
            case ACCESS_TYPE_GETEMUSERINFO:
            case ACCESS_TYPE_DELETEFRIEND:
            case ACCESS_TYPE_MODIFYMINEDATA:
            case ACCESS_TYPE_AUTHENTICATEID:
            case ACCESS_TYPE_DELETENOTIFICATIONDONE:
            case ACCESS_TYPE_DELETENOTIFICATIONSDONE:
            case ACCESS_TYPE_MODIFYPASSWORD:
            case ACCESS_TYPE_SUBMITFEEDBACK:
            case ACCESS_TYPE_REPORTBADCONTENT:
            case ACCESS_TYPE_DELETESHAREME:
            case ACCESS_TYPE_DELETEPHOTOS:
            case ACCESS_TYPE_UPDATEFRIENDMARK:
            case ACCESS_TYPE_GETVERSIONINFO:
            case ACCESS_TYPE_FINDBACKPWD:
            case ACCESS_TYPE_ADDNEWDATING:
            case ACCESS_TYPE_DATINGDETAIL:
            case ACCESS_TYPE_ADDNEWGROUP:
            case ACCESS_TYPE_CHECKMOBILDBINDING:
                JSONObject body = null;
                try {
                    if (data.has(NetCommonParams.RETPARAM_DATA)) {
                        body = data.getJSONObject(NetCommonParams.RETPARAM_DATA);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                callback(type, serverAccessManager, hr, msg, body);
                break;

            case ACCESS_TYPE_GETROAMMEDCITYUSERS:
            case ACCESS_TYPE_GETNEARBY:
            case ACCESS_TYPE_REQUESTSHAREME:
            case ACCESS_TYPE_LOADFRIENDLST:
            case ACCESS_TYPE_LOADUSERALBUM:
            case ACCESS_TYPE_REQUESTPROVINCELST:
            case ACCESS_TYPE_REQUESTCITYLST:
            case ACCESS_TYPE_REQUESTHOTCITY:
            case ACCESS_TYPE_GETSHAREMENOTIFICATIONS:
            case ACCESS_TYPE_GETPHOTONOTIFICATIONS:
            case ACCESS_TYPE_GETDATINGNOTIFICATIONS:
            case ACCESS_TYPE_GETPEOPLENOTIFICATIONS:
            case ACCESS_TYPE_GETNOTIFICATIONCOUNT:
            case ACCESS_TYPE_GETBADREASONS:
            case ACCESS_TYPE_GETGENDERTAGS:
            case ACCESS_TYPE_GETRECOMMENDEDUSERS:
            case ACCESS_TYPE_GETLOVETAGS:
            case ACCESS_TYPE_GETDATINGLIST:
            case ACCESS_TYPE_GETRECOMMENDDATA:
            case ACCESS_TYPE_GETMINEGROUPS:
            case ACCESS_TYPE_GETPERMITTEDUSERS:
            case ACCESS_TYPE_GETGROUPMEMBERS:
            case ACCESS_TYPE_GETALLGROUPS:
            case ACCESS_TYPE_ADDGROUPUSER:
            case ACCESS_TYPE_GETGROUPINFO:
            case ACCESS_TYPE_DELGROUPUSER:
            case ACCESS_TYPE_ADDGRPANNOUNCEMENT:
            case ACCESS_TYPE_GETGRPANNOUNCEMENTS:
                JSONArray array = null;
                try {
                    if (data.has(NetCommonParams.RETPARAM_DATA)) {
                        array = data.getJSONArray(NetCommonParams.RETPARAM_DATA);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                callback(type, serverAccessManager, hr, msg, array);
                break;
        }
    }

    /**
     * Receives the JSONObject reply from the request's success listener and logs it in full. It
     * then reads the result code and message and routes the reply to sendErrorBack or
     * processDataBody. The whole reply, not just its data field, is passed on because
     * processDataBody does its own extraction.
     */
    private void processJSONBody(int type, ServerAccessListener serverAccessListener, JSONObject response) {
        // These defaults survive when the fields below cannot be read: hr stays
        // NetCommonParams.RETCODE_FAIL and msg stays null.
        int hr = NetCommonParams.RETCODE_FAIL;
        String msg = null;

        LogUtils.info(LogUtils.NET_TAG, response.toString());

        try {
            // Both reads share one try block and run in this order. If the code field is missing
            // or not numeric, getInt throws before the message is read, so msg stays null even
            // when the reply has one. If only the message is missing, hr holds the server's code
            // and msg is null.
            hr = response.getInt(NetCommonParams.RETPARAM_CODE);
            msg = response.getString(NetCommonParams.RETPARAM_MSG);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only an exact match with RETCODE_SUCCESSFUL counts as success. Any other code is logged
        // at error level with the full reply and reported as RETCODE_NETACCESS_FAIL together with
        // the server's message. The number the server sent is not passed to the callback.
        if (NetCommonParams.RETCODE_SUCCESSFUL != hr) {
            LogUtils.err(LogUtils.REG_TAG, response.toString());
            sendErrorBack(type, serverAccessListener, msg);
        } else {
            processDataBody(type, serverAccessListener, msg, response);
        }
    }

    /**
     * Parses exactly like the listener version above. It differs only in dispatching to the
     * manager overloads of sendErrorBack and processDataBody.
     */
    private void processJSONBody(int type, ServerAccessManager serverAccessManager, JSONObject response) {
        int hr = NetCommonParams.RETCODE_FAIL;
        String msg = null;

        LogUtils.info(LogUtils.NET_TAG, response.toString());

        try {
            hr = response.getInt(NetCommonParams.RETPARAM_CODE);
            msg = response.getString(NetCommonParams.RETPARAM_MSG);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (NetCommonParams.RETCODE_SUCCESSFUL != hr) {
            LogUtils.err(LogUtils.REG_TAG, response.toString());
            sendErrorBack(type, serverAccessManager, msg);
        } else {
            processDataBody(type, serverAccessManager, msg, response);
        }
    }

    /**
     * Sends a request whose parameters travel in the URL. url is the endpoint and requestURL is
     * the query string; nothing here encodes it, so it must already be valid URL text. The body
     * argument is null and params is passed to HttpPostFormRequest unchanged. A reply goes to
     * processJSONBody, and a failure goes through the tries check and then processError.
     */
    public void request(final Context context, final String url,
                        final String requestURL, final int type,
                        final ServerAccessListener serverAccessListener, final NetAccessParams params) {
        // Example: url "base/login" with requestURL "user=a&page=2" gives
        // "base/login?user=a&page=2". An empty requestURL still leaves a trailing "?".
        String totalRequestURL = url + "?" + requestURL;
        LogUtils.info(LogUtils.REG_TAG, "Request to " + totalRequestURL);

        // add to volley access queue
        HttpPostFormRequest request = new HttpPostFormRequest(totalRequestURL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // Runs when Volley delivers a JSONObject reply. Replies that report a
                        // server-side failure also arrive here, and processJSONBody separates them
                        // by the code field.
                        processJSONBody(type, serverAccessListener, jsonObject);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Every failure Volley reports here uses up one try, whatever the type, even
                // though only a login is re-sent.
                tries--;
                volleyError.printStackTrace();

                // A login is re-sent by calling this method again with the same arguments, which
                // builds and queues a fresh request. That request's error listener decrements the
                // same field, so the chain ends when tries reaches 0. Other types report on their
                // first failure.
                if (0 != tries && ACCESS_TYPE_LOGIN == type) {
                    request(context, url, requestURL, type, serverAccessListener, params);
                } else {
                    // Without a listener the failure is only printed and no callback is attempted.
                    if (null != serverAccessListener) {
                        processError(context, type, serverAccessListener);
                    }
                }

            }
        }, params);

        // DefaultRetryPolicy sets the per-attempt timeout to NetCommonParams.MAXTIME_TIMEOUT
        // milliseconds and allows DEFAULT_MAX_RETRIES retries with Volley's standard backoff
        // multiplier. Volley uses up these retries before it calls the error listener, so each
        // login re-send above starts a whole new round of them.
        request.setRetryPolicy(new DefaultRetryPolicy(NetCommonParams.MAXTIME_TIMEOUT,
                NetCommonParams.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request is queued on the shared queue held by HttpRequestQueue and this method
        // returns at once. The listeners run later, when Volley delivers the outcome.
        HttpRequestQueue.addToRequestQueue(request);
    }

    /**
     * Builds the request from the parameter map, converted to a JSONObject, and reports to a
     * manager. requestURL is used as given, with no query string added. Retry and failure handling
     * follow the query-string overload.
     */
    public void request(final Context context, final String requestURL,
                        final Map<String, String> parameter, final int type,
                        final ServerAccessManager serverAccessManager, final NetAccessParams params) {
        // The map is converted each time this method runs, including a login re-send. A re-send
        // therefore carries whatever entries the map holds at that moment.
        HttpPostFormRequest request = new HttpPostFormRequest(requestURL, new JSONObject(parameter),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        processJSONBody(type, serverAccessManager, jsonObject);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                tries--;
                volleyError.printStackTrace();

                // The re-send reuses the same map reference, NetAccessParams and manager. It
                // decrements the same tries field as the original request.
                if (0 != tries && ACCESS_TYPE_LOGIN == type) {
                    request(context, requestURL, parameter, type, serverAccessManager, params);
                } else {
                    if (null != serverAccessManager) {
                        processError(context, type, serverAccessManager);
                    }
                }

            }
        }, params);

        // Same timeout and retry policy as the other overloads, so every request made by this
        // class fails or succeeds under identical Volley limits.
        request.setRetryPolicy(new DefaultRetryPolicy(NetCommonParams.MAXTIME_TIMEOUT,
                NetCommonParams.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        HttpRequestQueue.addToRequestQueue(request);
    }

    /**
     * Listener counterpart of the map overload above. Its type argument is named responseID but
     * plays the role that type plays elsewhere.
     */
    public void request(final Context context, final String requestURL, final Map<String, String> parameter, final int responseID,
                        final ServerAccessListener serverAccessListener, final NetAccessParams params) {
        HttpPostFormRequest request = new HttpPostFormRequest(requestURL, new JSONObject(parameter),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        processJSONBody(responseID, serverAccessListener, jsonObject);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                tries--;
                volleyError.printStackTrace();

                // Login re-send and failure reporting work as in the manager map overload, with
                // the listener checked for null before processError.
                if (0 != tries && ACCESS_TYPE_LOGIN == responseID) {
                    request(context, requestURL, parameter, responseID, serverAccessListener, params);
                } else {
                    if (null != serverAccessListener) {
                        processError(context, responseID, serverAccessListener);
                    }
                }

            }
        }, params);

        request.setRetryPolicy(new DefaultRetryPolicy(NetCommonParams.MAXTIME_TIMEOUT,
                NetCommonParams.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        HttpRequestQueue.addToRequestQueue(request);
    }

    /**
     * Uses Volley's JsonObjectRequest with a null request object, which Volley sends as a GET, so
     * all input has to be in requestURL. No NetAccessParams are applied on this path.
     */
    public void request(final Context context, final String requestURL, final int responseID,
                        final ServerAccessListener serverAccessListener) {
        LogUtils.info(LogUtils.REG_TAG, "Request to " + requestURL);

        // add to volley access queue
        JsonObjectRequest request = new JsonObjectRequest(requestURL,
                null, new Response.Listener<JSONObject>() {
            // Successful replies take the same processJSONBody route as the form requests, so
            // server codes and data fields are handled identically whichever overload sent the
            // request.
            @Override
            public void onResponse(JSONObject jsonObject) {
                processJSONBody(responseID, serverAccessListener, jsonObject);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                tries--;
                volleyError.printStackTrace();

                // Re-sends a login as a new GET to the same URL while the shared tries count stays
                // non-zero after decrementing.
                if (0 != tries && ACCESS_TYPE_LOGIN == responseID) {
                    request(context, requestURL, responseID, serverAccessListener);
                } else {
                    if (null != serverAccessListener) {
                        processError(context, responseID, serverAccessListener);
                    }
                }
            }
        });

        request.setRetryPolicy(new DefaultRetryPolicy(NetCommonParams.MAXTIME_TIMEOUT,
                NetCommonParams.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        HttpRequestQueue.addToRequestQueue(request);
    }

    /**
     * Manager counterpart of the GET overload above; the constructor taking a URL and a manager
     * starts its request here.
     */
    public void request(final Context context, final String requestURL, final int type,
                        final ServerAccessManager serverAccessManager) {
        LogUtils.info(LogUtils.REG_TAG, "Request to " + requestURL);

        // add to volley access queue
        JsonObjectRequest request = new JsonObjectRequest(requestURL,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                processJSONBody(type, serverAccessManager, jsonObject);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                tries--;
                volleyError.printStackTrace();

                // Same login re-send rule. Each recursive call queues a new request and returns,
                // so the chain grows one request per failure rather than blocking.
                if (0 != tries && ACCESS_TYPE_LOGIN == type) {
                    request(context, requestURL, type, serverAccessManager);
                } else {
                    if (null != serverAccessManager) {
                        processError(context, type, serverAccessManager);
                    }
                }
            }
        });

        request.setRetryPolicy(new DefaultRetryPolicy(NetCommonParams.MAXTIME_TIMEOUT,
                NetCommonParams.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        HttpRequestQueue.addToRequestQueue(request);
    }

    /**
     * Final dispatch of single-object results to a ServerAccessListener. Each type maps to one
     * listener method, which receives hr, msg and value unchanged. Types with no case here, for
     * example ADDNEWDATING, DATINGDETAIL, ADDNEWGROUP or CHECKMOBILDBINDING, produce no call.
     * value may be null on failure and on success alike.
     */
    private void callback(int type, ServerAccessListener serverAccessListener, int hr, String msg,
                          JSONObject value) {
        // On the reply paths this check is the only guard. processJSONBody and processDataBody
        // call through without checking the listener, while the error listeners check it before
        // processError.
        if (null != serverAccessListener) {
            switch (type) {
                case ACCESS_TYPE_REGISTER:
                    serverAccessListener.onUserRegisterDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_LOGIN:
                    serverAccessListener.onUserLoginDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_GETUSERINFO:
                    serverAccessListener.onLoadUserInfoDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_ADDNEWSHAREME:
                    serverAccessListener.onAddNewShareMeDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_ADDFRIEND:
                    serverAccessListener.onAddFriendDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_LOADPHOTODETAIL:
                    serverAccessListener.onLoadPhotoDetailDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_ADDFAVORITE:
                    serverAccessListener.onAddFavoriteDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_REQUESTSHAREMEDETAIL:
                    serverAccessListener.onLoadShareMeDetailDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_ADDCOMMENT:
                    serverAccessListener.onAddCommentDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_UPLOADALBUMPHOTOS:
                    serverAccessListener.onUploadAlbumPhotosDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_GETEMUSERINFO:
                    serverAccessListener.onLoadEMUserInfoDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_DELETEFRIEND:
                    serverAccessListener.onDeleteFriendDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_MODIFYMINEDATA:
                    serverAccessListener.onModifyMineDataDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_AUTHENTICATEID:
                    serverAccessListener.onAuthenticateIDDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_DELETENOTIFICATIONDONE:
                    serverAccessListener.onDeleteNotificationDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_DELETENOTIFICATIONSDONE:
                    serverAccessListener.onDeleteNotificationsDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_MODIFYPASSWORD:
                    serverAccessListener.onModifyPasswordDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_SUBMITFEEDBACK:
                    serverAccessListener.onSubmitFeedbackDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_REPORTBADCONTENT:
                    serverAccessListener.onReportBadContentDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_DELETESHAREME:
                    serverAccessListener.onDeleteShareMeDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_DELETEPHOTOS:
                    serverAccessListener.onDeletePhotosDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_UPDATEFRIENDMARK:
                    serverAccessListener.onUpdateFriendMarkDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_GETVERSIONINFO:
                    serverAccessListener.onGetVersionInfoDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_FINDBACKPWD:
                    serverAccessListener.onFindbackPwdDone(hr, msg, value);
                    break;
            }
        }
    }

    /**
     * Dispatch of list results to a ServerAccessListener. It handles only the types listed below,
     * so group-related list types reach no listener method.
     */
    private void callback(int type, ServerAccessListener serverAccessListener, int hr, String msg,
                          JSONArray value) {
        if (null != serverAccessListener) {
            switch (type) {
                case ACCESS_TYPE_GETNEARBY:
                    serverAccessListener.onLoadNearbyUserDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_REQUESTSHAREME:
                    serverAccessListener.onLoadShareMeListDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_LOADFRIENDLST:
                    serverAccessListener.onLoadFriendLstDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_LOADUSERALBUM:
                    serverAccessListener.onLoadUserAlbumListDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_GETROAMMEDCITYUSERS:
                    serverAccessListener.onLoadRoammedCityUsersDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_REQUESTPROVINCELST:
                    serverAccessListener.onLoadProvinceListDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_REQUESTCITYLST:
                    serverAccessListener.onLoadCitiesListDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_REQUESTHOTCITY:
                    serverAccessListener.onLoadHotCityDone(hr, msg, value);
                    break;

                // The four notification types share onLoadNotificationsDone. They are told apart
                // only by the NotificationRequest constant passed as the last argument.
                case ACCESS_TYPE_GETSHAREMENOTIFICATIONS:
                    serverAccessListener.onLoadNotificationsDone(hr, msg, value, NotificationRequest.NOTIFICATION_TYPE_SHAREME);
                    break;

                case ACCESS_TYPE_GETPHOTONOTIFICATIONS:
                    serverAccessListener.onLoadNotificationsDone(hr, msg, value, NotificationRequest.NOTIFICATION_TYPE_PHOTO);
                    break;

                case ACCESS_TYPE_GETDATINGNOTIFICATIONS:
                    serverAccessListener.onLoadNotificationsDone(hr, msg, value, NotificationRequest.NOTIFICATION_TYPE_DATING);
                    break;

                case ACCESS_TYPE_GETPEOPLENOTIFICATIONS:
                    serverAccessListener.onLoadNotificationsDone(hr, msg, value, NotificationRequest.NOTIFICATION_TYPE_PEOPLE);
                    break;

                // The notification count also arrives as a JSONArray, because GETNOTIFICATIONCOUNT
                // sits in the list group of processDataBody.
                case ACCESS_TYPE_GETNOTIFICATIONCOUNT:
                    serverAccessListener.onGetNotificationCountDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_GETBADREASONS:
                    serverAccessListener.onGetBadReasonsDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_GETGENDERTAGS:
                    serverAccessListener.onGetGenderTagsDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_GETRECOMMENDEDUSERS:
                    serverAccessListener.onGetRecommendedUserDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_GETLOVETAGS:
                    serverAccessListener.onGetLoveTagsDone(hr, msg, value);
                    break;
            }
        }
    }

    /**
     * Dispatch of list results to a ServerAccessManager. For the same type, the manager's method
     * names differ from the listener's: LOADFRIENDLST goes to onGetFriendListDone here but to
     * onLoadFriendLstDone on the listener. Group and dating list types are handled only on this
     * side.
     */
    private void callback(int type, ServerAccessManager serverAccessManager, int hr, String msg,
                          JSONArray value) {
        if (null != serverAccessManager) {
            switch (type) {
                case ACCESS_TYPE_GETNEARBY:
                    serverAccessManager.onLoadNearbyUserDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_REQUESTSHAREME:
                    serverAccessManager.onRequestShareMeListDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_LOADFRIENDLST:
                    serverAccessManager.onGetFriendListDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_REQUESTHOTCITY:
                    serverAccessManager.onGetHotCitiesDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_GETDATINGLIST:
                    serverAccessManager.onGetDatingListDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_GETRECOMMENDDATA:
                    serverAccessManager.onGetRecommendDataDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_GETMINEGROUPS:
                    serverAccessManager.onGetMineGroupDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_GETPERMITTEDUSERS:
                    serverAccessManager.onGetGroupPermittedUsersDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_GETGROUPMEMBERS:
                    serverAccessManager.onGetGroupMembersDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_GETALLGROUPS:
                    serverAccessManager.onGetAllGroupsDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_ADDGROUPUSER:
                    serverAccessManager.onAddGroupUsersDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_GETGROUPINFO:
                    serverAccessManager.onGetGroupInfoDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_DELGROUPUSER:
                    serverAccessManager.onDeleteGroupUserDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_ADDGRPANNOUNCEMENT:
                    serverAccessManager.onAddGroupAnnouncementDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_GETGRPANNOUNCEMENTS:
                    serverAccessManager.onGetGroupAnnouncementsDone(hr, msg, value);
                    break;
            }
        }
    }

    /**
     * Single-object dispatch for a manager. LOGIN has no case here, so a login started with a
     * manager ends without any manager call, both on success and on failure.
     */
    private void callback(int type, ServerAccessManager serverAccessManager, int hr, String msg,
                          JSONObject value) {
        if (null != serverAccessManager) {
            switch (type) {
                case ACCESS_TYPE_REGISTER:
                    serverAccessManager.onUserRegisterDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_ADDNEWSHAREME:
                    serverAccessManager.onPostNewShareMeDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_ADDFAVORITE:
                    serverAccessManager.onAddFavoriteDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_ADDCOMMENT:
                    serverAccessManager.onAddCommentDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_DELETESHAREME:
                    serverAccessManager.onDeleteShareMeDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_FINDBACKPWD:
                    serverAccessManager.onFindPWDBackDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_ADDNEWDATING:
                    serverAccessManager.onAddNewDatingDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_DATINGDETAIL:
                    serverAccessManager.onGetDatingDetailDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_ADDNEWGROUP:
                    serverAccessManager.onAddNewGroupDone(hr, msg, value);
                    break;

                case ACCESS_TYPE_CHECKMOBILDBINDING:
                    serverAccessManager.onCheckMobileBindingDone(hr, msg, value);
                    break;
            }
        }
    }
}
