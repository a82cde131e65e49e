/*
 * Sends the account requests: register, login, identity verification, password change and password
 * recovery. Every method follows one shape: SERVER_ADDRESS plus an API path, a log line under
 * REG_TAG, then a ClientJSONAccess built with the params' JSON string as the body, the params
 * object itself and an access-type constant. None of these methods adds a query string, so every
 * input must already be in the params object before the call. Register offers only a
 * ServerAccessManager form, password recovery offers both forms, and the others offer only a
 * ServerAccessListener form.
 */
package com.mivelin.serverapi;

import android.content.Context;

import com.mivelin.netaccessparams.FindbackPwdParams;
import com.mivelin.netaccessparams.IDAuthParams;
import com.mivelin.netaccessparams.ModifyPwdParams;
import com.mivelin.netaccessparams.UserLoginParams;
import com.mivelin.netaccessparams.UserRegisterParams;
import com.mivelin.utils.LogUtils;

/**
 * Keeps no fields, so no method here depends on another having run first in this class.
 */
public class UserAuthentication {

    /**
     * 用户注册
     *
     * @param context
     * @param params
     * @param accessManager
     */
    public static void userRegister(Context context,
                                    UserRegisterParams params,
                                    ServerAccessManager accessManager) {
        // Register is the only method in this class whose single form reports to a
        // ServerAccessManager.
        String apiUrl = ServerConstants.SERVER_ADDRESS + ServerConstants.API_USER_REGISTER;
        LogUtils.info(LogUtils.REG_TAG, "Register with " + apiUrl);
        // params.toJSONPostString() runs before the constructor, so a null params throws
        // NullPointerException before any request object is created.
        ClientJSONAccess clientAccess = new ClientJSONAccess(context,
                apiUrl,
                params.toJSONPostString(),
                params,
                ClientJSONAccess.ACCESS_TYPE_REGISTER,
                accessManager);
    }

    /**
     * 登陆到服务器
     *
     * @param context
     * @param params
     * @param listener
     */
    public static void userLogin(Context context,
                                 final UserLoginParams params,
                                 ServerAccessListener listener) {
        // The URL carries no query string; every login input comes from params.
        String apiUrl = ServerConstants.SERVER_ADDRESS + ServerConstants.API_USER_LOGIN;
        LogUtils.info(LogUtils.REG_TAG, "Login to " + apiUrl);
        ClientJSONAccess clientAccess = new ClientJSONAccess(context,
                apiUrl,
                params.toJSONPostString(),
                params,
                ClientJSONAccess.ACCESS_TYPE_LOGIN,
                listener);
    }

    /**
     * 进行身份验证
     *
     * @param context
     * @param idAuthParams
     * @param listener
     */
    public static void userIDAuthenticate(Context context,
                                          IDAuthParams idAuthParams,
                                          ServerAccessListener listener) {
        // ACCESS_TYPE_AUTHENTICATEID is what tells this response apart from login or register,
        // which use the same constructor shape.
        String apiUrl = ServerConstants.SERVER_ADDRESS + ServerConstants.API_AUTHENTICATE_ID;
        LogUtils.info(LogUtils.REG_TAG, "ID Auth " + apiUrl);
        ClientJSONAccess clientAccess = new ClientJSONAccess(context,
                apiUrl,
                idAuthParams.toJSONPostString(),
                idAuthParams,
                ClientJSONAccess.ACCESS_TYPE_AUTHENTICATEID,
                listener);
    }

    /**
     * 修改密码
     *
     * @param context
     * @param params
     * @param listener
     */
    public static void modifyPassword(Context context,
                                      ModifyPwdParams params,
                                      ServerAccessListener listener) {
        // The password change travels entirely in the params body; nothing is added to the URL.
        String apiURL = ServerConstants.SERVER_ADDRESS + ServerConstants.API_MODIFY_PASSWORD;
        LogUtils.info(LogUtils.REG_TAG, "Modify password " + apiURL);
        ClientJSONAccess clientJSONAccess = new ClientJSONAccess(context,
                apiURL,
                params.toJSONPostString(),
                params,
                ClientJSONAccess.ACCESS_TYPE_MODIFYPASSWORD,
                listener);
    }

    /**
     * 密码找回
     *
     * @param context
     * @param params
     * @param listener
     */
    public static void findBackPassword(Context context,
                                        FindbackPwdParams params,
                                        ServerAccessListener listener) {
        // Both findBackPassword overloads build the same URL and body with
        // ACCESS_TYPE_FINDBACKPWD, so change them together.
        String apiURL = ServerConstants.SERVER_ADDRESS + ServerConstants.API_FINDBACK_PASSWORD;
        LogUtils.info(LogUtils.REG_TAG, "Findback password " + apiURL);
        ClientJSONAccess clientJSONAccess = new ClientJSONAccess(context,
                apiURL,
                params.toJSONPostString(),
                params,
                ClientJSONAccess.ACCESS_TYPE_FINDBACKPWD,
                listener);
    }

    /**
     * 密码找回
     *
     * @param context
     * @param params
     * @param accessManager
     */
    public static void findBackPassword(Context context,
                                        FindbackPwdParams params,
                                        ServerAccessManager accessManager) {
        String apiURL = ServerConstants.SERVER_ADDRESS + ServerConstants.API_FINDBACK_PASSWORD;
        LogUtils.info(LogUtils.REG_TAG, "Findback password " + apiURL);
        // Same request as the overload above, with the manager taking the listener's place as the
        // receiver of the result.
        ClientJSONAccess clientJSONAccess = new ClientJSONAccess(context,
                apiURL,
                params.toJSONPostString(),
                params,
                ClientJSONAccess.ACCESS_TYPE_FINDBACKPWD,
                accessManager);
    }
}
