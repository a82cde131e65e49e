/*
 * Holds forum credentials, URL-encoded in GBK, and formats the login request (module=login,
 * loginfield=auto, loginsubmit=yes) as a query string, form items and a map, each followed by the
 * shared charset and version. A field initializer also fetches the app user's information, which
 * the constructor logs.
 */
package com.mivelin.fhforum;

import com.mivelin.app.MainApp;
import com.mivelin.netaccessparams.NetAccessParams;
import com.mivelin.user.UserInformation;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ForumLoginParams extends NetAccessParams
{
	// Initializing from user login information
	private UserInformation mySelf = UserInformation.fetchMe(MainApp.getGlobalContext());
	// My username in the forum account
	private String username;
	// My password in the forum account
	private String password;
	
	public ForumLoginParams(String username, String password)
	{
		if (mySelf != null)
			mySelf.echoMyself();
		
		try {
			// Encoded once here, so all three builders emit the GBK percent-encoded form; for
			// example, a space becomes "+". If the charset is rejected, the fields left unset stay
			// null and print as "null".
			this.username = URLEncoder.encode(username, "gbk");
			this.password = URLEncoder.encode(password, "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	public String toHttpPostString()
	{
		String comParams = ForumCommonParams.getInstance().addCommonHttpPostString();
		
		return "username=" + username + "&password=" + password + "&module=login&loginfield=auto&loginsubmit=yes&" 
				+ comParams;
	}
	
	@Override
	public void buildFormParams(ByteArrayOutputStream bos)
	{
		// Form items receive the already encoded values, the same ones the query string uses.
		buildFormItem(bos, "username", username);
		buildFormItem(bos, "password", password);
		buildFormItem(bos, "module", "login");
		buildFormItem(bos, "loginfield", "auto");
		buildFormItem(bos, "loginsubmit", "yes");
		
		ForumCommonParams.getInstance().addCommonFormParams(bos);
	}
	
	public Map<String, String> toJSONPostString()
	{
		Map<String, String> params =  new HashMap<String, String>();
		
		// The map values are the same encoded strings, not the raw credentials.
		params.put("username", username);
		params.put("password", password);
		params.put("module", "login");
		params.put("loginfield", "auto");
		params.put("loginsubmit", "yes");
		
		ForumCommonParams.getInstance().addCommonJSONPostString(params);
		return params;
	}
}
