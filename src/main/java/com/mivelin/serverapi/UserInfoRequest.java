/*
 * Fetches and changes user data: nearby users, a profile by uid, edits to the current user's own
 * data, users in roamed cities and recommended users. Most methods only build a URL and pass it to
 * ClientJSONAccess with an access-type constant, so results arrive later through a listener or
 * manager. requestUserInfoSync is the exception. It calls HTTPConnUtils.get itself, parses the
 * JSON reply and returns a UserInformation, or null on any failure. Methods that take a params
 * object send its JSON string as the body; the others put uids in the query string.
 */
package com.mivelin.serverapi;

import android.content.Context;

import com.mivelin.netaccessparams.CityRoamUserParams;
import com.mivelin.netaccessparams.NearbyUserParams;
import com.mivelin.netaccessparams.NetCommonParams;
import com.mivelin.netaccessparams.UserDataModifyParams;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.HTTPConnUtils;
import com.mivelin.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

//用户资料服务请求
public class UserInfoRequest {

    /**
     * 获取用户附近数据
     *
     * @param context
     * @param params
     * @param listener
     */
    public static void requestNearbyUser(Context context,
                                         final NearbyUserParams params,
                                         ServerAccessListener listener) {
        // The listener and manager overloads of requestNearbyUser send the same URL and body; only
        // the receiver of the result differs.
        String apiUrl = ServerConstants.SERVER_ADDRESS + ServerConstants.API_USER_NEARBY;
        LogUtils.info(LogUtils.REG_TAG, "Get nearby " + apiUrl);
        ClientJSONAccess clientAccess = new ClientJSONAccess(context,
                apiUrl,
                params.toJSONPostString(),
                params,
                ClientJSONAccess.ACCESS_TYPE_GETNEARBY,
                listener);
    }

    /**
     * 获取用户附近数据
     *
     * @param context
     * @param params
     * @param accessManager
     */
    public static void requestNearbyUser(Context context,
                                         final NearbyUserParams params,
                                         final ServerAccessManager accessManager) {
        String apiUrl = ServerConstants.SERVER_ADDRESS + ServerConstants.API_USER_NEARBY;
        LogUtils.info(LogUtils.REG_TAG, "Get nearby " + apiUrl);
        ClientJSONAccess clientAccess = new ClientJSONAccess(context,
                apiUrl,
                params.toJSONPostString(),
                params,
                ClientJSONAccess.ACCESS_TYPE_GETNEARBY,
                accessManager);
    }

    /**
     * 用户请求服务器信息
     *
     * @param context
     * @param uid
     * @param currentUserId
     * @param listener
     */
    public static void requestUserInfo(Context context,
                                       String uid,
                                       String currentUserId,
                                       ServerAccessListener listener) {
        // nowUID is optional. For example, uid "5" with a null currentUserId gives "?uid=5", and
        // with currentUserId "7" gives "?uid=5&nowUID=7".
        String apiUrl = ServerConstants.SERVER_ADDRESS + ServerConstants.API_GET_USERINFO + "?uid=" + uid;
        if (currentUserId != null) {
            apiUrl += "&nowUID=" + currentUserId;
        }
        LogUtils.info(LogUtils.REG_TAG, "Get user info " + apiUrl);
        // Tagged ACCESS_TYPE_GETUSERINFO. requestEMUserInfo below requests the same path but
        // passes a different type value.
        ClientJSONAccess clientJSONAccess = new ClientJSONAccess(context,
                apiUrl,
                ClientJSONAccess.ACCESS_TYPE_GETUSERINFO,
                listener);
    }

    /**
     * 获取环信用户信息
     *
     * @param context
     * @param uid
     * @param listener
     */
    public static void requestEMUserInfo(Context context,
                                         String uid,
                                         ServerAccessListener listener) {
        // Builds the same URL as requestUserInfo with no nowUID, so the server receives only the
        // uid.
        String apiUrl = ServerConstants.SERVER_ADDRESS + ServerConstants.API_GET_USERINFO + "?uid=" + uid;
        LogUtils.info(LogUtils.REG_TAG, "Get user info " + apiUrl);
        // The type is passed as the literal 3, so how this reply is handled depends on what
        // ClientJSONAccess does with that value.
        ClientJSONAccess clientJSONAccess = new ClientJSONAccess(context,
                apiUrl,
                3,
                listener);
    }

    /**
     * 用户资料修改
     *
     * @param context
     * @param params
     * @param listener
     */
    public static void modifyMineData(Context context,
                                      UserDataModifyParams params,
                                      ServerAccessListener listener) {
        // The edits travel only as the params body to update2; nothing is added to the URL.
        String apiUrl = ServerConstants.SERVER_ADDRESS + ServerConstants.API_MODIFY_MINEDATA;
        LogUtils.info(LogUtils.REG_TAG, "Modify user info " + apiUrl);
        ClientJSONAccess clientJSONAccess = new ClientJSONAccess(context,
                apiUrl,
                params.toJSONPostString(),
                params,
                ClientJSONAccess.ACCESS_TYPE_MODIFYMINEDATA,
                listener);
    }

    /**
     * 请求某个用户信息
     *
     * @param uid
     * @return
     */
    public static UserInformation requestUserInfoSync(String uid) {
        // Starts null and is returned unchanged on every failure path, so a null result means no
        // user could be read.
        UserInformation userInformation = null;
        String apiUrl = ServerConstants.SERVER_ADDRESS + ServerConstants.API_GET_USERINFO + "?uid=" + uid;
        LogUtils.info(LogUtils.REG_TAG, "Get user info " + apiUrl);

        // The reply is used immediately after this call, so the method returns only once the
        // request has succeeded or failed.
        HTTPConnUtils.RequestResult result = HTTPConnUtils.get(apiUrl);

        JSONObject userObj = null;
        // On failure, content is logged as the error text and null is returned without any
        // parsing.
        if (!result.successful) {
            LogUtils.err(LogUtils.NET_TAG, (String) result.content);
            return userInformation;
        } else {
            LogUtils.info(LogUtils.NET_TAG, (String) result.content);
        }
        JSONObject returnObj = null;
        try {
            // If content is not valid JSON, or has no integer code, parsing ends in the catch
            // below and the method returns null.
            returnObj = new JSONObject(((String) result.content).toString());
            int code = returnObj.getInt(NetCommonParams.RETPARAM_CODE);
            // Only RETCODE_SUCCESSFUL leads to reading the data field; any other code returns null
            // even if data is present.
            if (NetCommonParams.RETCODE_SUCCESSFUL == code) {
                // getJSONObject throws if data is missing or is not an object, and the catch turns
                // that into a null result.
                userObj = returnObj.getJSONObject(NetCommonParams.RETPARAM_DATA);
            } else {
                return userInformation;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return userInformation;
        }

        // Reaching this point means the success code was seen and the data object was read.
        if (null != userObj) {
            try {
                // A JSONException while building the profile from the data object also makes the
                // method return null.
                userInformation = new UserInformation(userObj, null, false);
            } catch (JSONException e) {
                e.printStackTrace();
                return userInformation;
            }
        }
        return userInformation;
    }

    /**
     * 获取已漫游的城市用户
     *
     * @param context
     * @param params
     * @param listener
     */
    public static void requestRoammedCityUsers(Context context,
                                               CityRoamUserParams params,
                                               ServerAccessListener listener) {
        // The roamed-city filters come only from params, sent as the body.
        String apiUrl = ServerConstants.SERVER_ADDRESS + ServerConstants.API_GET_ROAMMEDCITYUSERS;
        LogUtils.info(LogUtils.REG_TAG, "Get users " + apiUrl);
        ClientJSONAccess clientAccess = new ClientJSONAccess(context,
                apiUrl,
                params.toJSONPostString(),
                params,
                ClientJSONAccess.ACCESS_TYPE_GETROAMMEDCITYUSERS,
                listener);
    }

    /**
     * 获取推荐用户信息
     *
     * @param context
     * @param uid
     * @param listener
     */
    public static void requestRecommendUsers(Context context,
                                             String uid,
                                             ServerAccessListener listener) {
        // Unlike the profile calls, the uid is sent as nowUID; for example, uid "5" gives
        // "/userinfo/recommend?nowUID=5".
        String apiUrl = ServerConstants.SERVER_ADDRESS +
                ServerConstants.API_GET_RECOMMENDEDUSERS +
                "?nowUID=" + uid;
        LogUtils.info(LogUtils.REG_TAG, "Get users " + apiUrl);
        ClientJSONAccess clientJSONAccess = new ClientJSONAccess(context,
                apiUrl,
                ClientJSONAccess.ACCESS_TYPE_GETRECOMMENDEDUSERS,
                listener);
    }
}
