/*
 * Sends the share-me requests: list, publish, detail and delete. Each method joins SERVER_ADDRESS
 * to an API path, logs the URL under USER_TAG, and builds a ClientJSONAccess with an access-type
 * constant naming the operation. The methods return nothing, so results come back only through the
 * ServerAccessListener or ServerAccessManager passed in. List and publish send the params object's
 * JSON string as a body along with the object itself. Detail and delete put their values in the
 * query string and pass no body. Overloads with the same name differ only in which receiver they
 * take.
 */
package com.mivelin.serverapi;

import android.content.Context;

import com.mivelin.netaccessparams.NewShareMePostParams;
import com.mivelin.netaccessparams.ShareMeRequestParams;
import com.mivelin.utils.LogUtils;

/**
 * Keeps no fields and no state between calls, so the methods can be called in any order and from
 * any place that has a Context.
 */
public class ShareMeRequest {
    /**
     * 从服务器获取分享我列表
     *
     * @param context
     * @param listParams
     * @param listener
     */
    public static void requestShareMeList(Context context,
                                          ShareMeRequestParams listParams,
                                          ServerAccessListener listener) {
        // The listener and manager overloads of requestShareMeList build the same URL and body, so
        // keep them in step when the endpoint or its parameters change.
        String apiUrl = ServerConstants.SERVER_ADDRESS + ServerConstants.API_GET_SHAREME;
        LogUtils.info(LogUtils.USER_TAG, "Get share me " + apiUrl);
        // toJSONPostString() is evaluated before the constructor runs, so a null listParams throws
        // NullPointerException before any request object exists.
        ClientJSONAccess clientAccess = new ClientJSONAccess(context,
                apiUrl,
                listParams.toJSONPostString(),
                listParams,
                ClientJSONAccess.ACCESS_TYPE_REQUESTSHAREME,
                listener);
    }

    /**
     * 从服务器获取分享我列表
     *
     * @param context
     * @param listParams
     * @param accessManager
     */
    public static void requestShareMeList(Context context,
                                          ShareMeRequestParams listParams,
                                          ServerAccessManager accessManager) {
        String apiUrl = ServerConstants.SERVER_ADDRESS + ServerConstants.API_GET_SHAREME;
        LogUtils.info(LogUtils.USER_TAG, "Get share me " + apiUrl);
        // Same request as the overload above; only the receiver of the result differs.
        ClientJSONAccess clientAccess = new ClientJSONAccess(context,
                apiUrl,
                listParams.toJSONPostString(),
                listParams,
                ClientJSONAccess.ACCESS_TYPE_REQUESTSHAREME,
                accessManager);
    }

    /**
     * 发布新分享我到服务器
     *
     * @param context
     * @param params
     * @param accessManager
     */
    public static void postNewShareMe(Context context,
                                      NewShareMePostParams params,
                                      ServerAccessManager accessManager) {
        // Uses the add path instead of the list path. ACCESS_TYPE_ADDNEWSHAREME is what tells this
        // call apart from a list request with the same constructor shape.
        String apiUrl = ServerConstants.SERVER_ADDRESS + ServerConstants.API_POST_SHAREME;
        LogUtils.info(LogUtils.USER_TAG, "Add new share me " + apiUrl);
        ClientJSONAccess clientAccess = new ClientJSONAccess(context,
                apiUrl,
                params.toJSONPostString(),
                params,
                ClientJSONAccess.ACCESS_TYPE_ADDNEWSHAREME,
                accessManager);
    }

    /**
     * 获取分享我详情
     *
     * @param context
     * @param id
     * @param uid
     * @param nowuid
     * @param listener
     */
    public static void requestShareMeDetail(Context context,
                                            String id, String uid,
                                            String nowuid,
                                            ServerAccessListener listener) {
        // Values are concatenated as given. For example, id "12", uid "5" and nowuid "7" give
        // SERVER_ADDRESS + "/dynamic/getView?id=12&uid=5&nowUID=7". A null argument appears in the
        // URL as the text "null".
        String apiUrl = ServerConstants.SERVER_ADDRESS +
                ServerConstants.API_LOAD_SHAREMEDETAIL +
                "?id=" + id + "&uid=" + uid + "&nowUID=" + nowuid;
        LogUtils.info(LogUtils.USER_TAG, "Get share me detail " + apiUrl);
        // This four-argument form passes no body string, so everything the server receives is
        // carried in the URL.
        ClientJSONAccess clientJSONAccess = new ClientJSONAccess(context,
                apiUrl,
                ClientJSONAccess.ACCESS_TYPE_REQUESTSHAREMEDETAIL,
                listener);
    }

    /**
     * 删除分享我
     *
     * @param id
     * @param listener
     */
    public static void deleteShareMe(Context context,
                                     String id,
                                     ServerAccessListener listener) {
        // Only the post id goes in the query; for example, id "12" gives "/dynamic/del?id=12".
        String apiUrl = ServerConstants.SERVER_ADDRESS +
                ServerConstants.API_DELETE_SHAREME +
                "?id=" + id;

        LogUtils.info(LogUtils.USER_TAG, "Delete " + apiUrl);
        ClientJSONAccess clientJSONAccess = new ClientJSONAccess(context,
                apiUrl,
                ClientJSONAccess.ACCESS_TYPE_DELETESHAREME,
                listener);
    }

    /**
     * 删除分享我
     *
     * @param id
     * @param accessManager
     */
    public static void deleteShareMe(Context context,
                                     String id,
                                     ServerAccessManager accessManager) {
        // Builds the identical URL to the listener overload above, and only the receiver differs,
        // so change both together.
        String apiUrl = ServerConstants.SERVER_ADDRESS +
                ServerConstants.API_DELETE_SHAREME +
                "?id=" + id;

        LogUtils.info(LogUtils.USER_TAG, "Delete " + apiUrl);
        ClientJSONAccess clientJSONAccess = new ClientJSONAccess(context,
                apiUrl,
                ClientJSONAccess.ACCESS_TYPE_DELETESHAREME,
                accessManager);
    }
}
