/*
 * Read-only holder for one contact's avatar URL, name, status and time strings, set in the
 * constructor and read through getters.
 */
package com.mivelin.mainparams;

public class ContactParams
{
	private String avatarUrl;
	/** 名字 */
	private String username;
	/** 状态 */
	private String status;
	/** 时间 */
	private String time;

	public ContactParams(String avatarUrl, String username, String status,
			String time)
	{
		super();
		this.avatarUrl = avatarUrl;
		this.username = username;
		this.status = status;
		this.time = time;
	}

	public String getAvatarUrl()
	{
		return avatarUrl;
	}

	public String getUsername()
	{
		return username;
	}

	public String getStatus()
	{
		return status;
	}

	public String getTime()
	{
		return time;
	}

}
