/*
 * Sends the album requests: listing a user's photos page by page, loading one photo's detail,
 * uploading photos and deleting several photos at once. List, detail and delete encode their
 * inputs in the query string and use the four-argument ClientJSONAccess form with no body. Upload
 * sends the params object's JSON string as the body. No method returns a value; outcomes reach the
 * caller through the ServerAccessListener.
 */
package com.mivelin.serverapi;

import android.content.Context;

import com.mivelin.netaccessparams.UploadAlbumParams;
import com.mivelin.utils.LogUtils;

import java.util.ArrayList;

//用户相册相关服务器请求
public class UserAlbumRequest {

    /**
     * 加载用户相册
     *
     * @param context
     * @param uid
     * @param currentPage
     * @param listener
     */
    public static void loadUserAlbumList(Context context,
                                         String uid,
                                         int currentPage,
                                         ServerAccessListener listener) {
        // currentPage is appended as a decimal int; for example, uid "5" and page 2 give
        // "/home/getPicList?uid=5&nowPage=2". No range is checked here, so the caller must supply
        // a page number the server accepts.
        String apiUrl = ServerConstants.SERVER_ADDRESS +
                ServerConstants.API_LOAD_USERALBUMLST +
                "?uid=" + uid + "&nowPage=" + currentPage;
        LogUtils.info(LogUtils.REG_TAG, "Get user album " + apiUrl);
        ClientJSONAccess clientAccess = new ClientJSONAccess(context,
                apiUrl,
                ClientJSONAccess.ACCESS_TYPE_LOADUSERALBUM,
                listener);
    }

    /**
     * 加载用户的照片详情
     *
     * @param context
     * @param picid
     * @param userid
     * @param listener
     */
    public static void loadUserPhotoDetail(Context context,
                                           String picid,
                                           String userid,
                                           ServerAccessListener listener) {
        // The photo id goes in id and the viewing user in nowUID; for example, picid "30" and
        // userid "5" give "?id=30&nowUID=5".
        String apiUrl = ServerConstants.SERVER_ADDRESS +
                ServerConstants.API_LOAD_PHOTODETAIL +
                "?id=" + picid + "&nowUID=" + userid;
        LogUtils.info(LogUtils.REG_TAG, "Get photo info " + apiUrl);
        ClientJSONAccess clientJSONAccess = new ClientJSONAccess(context,
                apiUrl,
                ClientJSONAccess.ACCESS_TYPE_LOADPHOTODETAIL,
                listener);
    }

    /**
     * 上传照片到服务器
     *
     * @param context
     * @param params
     * @param listener
     */
    public static void uploadAlbum(Context context,
                                   UploadAlbumParams params,
                                   ServerAccessListener listener) {
        String apiUrl = ServerConstants.SERVER_ADDRESS + ServerConstants.API_UPLOAD_ALBUM;
        LogUtils.info(LogUtils.USER_TAG, "Upload photos " + apiUrl);

        // The upload is described entirely by params: its JSON string is the body, and the object
        // is passed alongside it.
        ClientJSONAccess clientAccess = new ClientJSONAccess(context,
                apiUrl,
                params.toJSONPostString(),
                params,
                ClientJSONAccess.ACCESS_TYPE_UPLOADALBUMPHOTOS,
                listener);
    }

    /**
     * 删除照片
     *
     * @param context
     * @param photos
     * @param listener
     */
    public static void deletePhotos(Context context,
                                    ArrayList<String> photos,
                                    ServerAccessListener listener) {
        // The URL deliberately ends with "?id=" so the loop below can append ids with no further
        // separator.
        String apiUrl = ServerConstants.SERVER_ADDRESS +
                ServerConstants.API_DELETE_PHOTO +
                "?id=";
        // Joins the ids with commas and no trailing comma; for example, ["3","8","9"] gives
        // "?id=3,8,9". An empty list leaves "?id=" with no value, and a null list throws
        // NullPointerException at size().
        for (int i = 0; i < photos.size(); i++) {
            apiUrl += photos.get(i);
            if (i < photos.size() - 1)
                apiUrl += ",";
        }
        LogUtils.info(LogUtils.USER_TAG, "Delete photos " + apiUrl);
        ClientJSONAccess clientJSONAccess = new ClientJSONAccess(context,
                apiUrl,
                ClientJSONAccess.ACCESS_TYPE_DELETEPHOTOS,
                listener);
    }


}
