/*
 * Plain holder for one group-join application: group id and name, applicant, reason, an acceptance
 * flag that starts false, and optional user details.
 */
package com.mivelin.user;

public class GroupApplicationParams {

	public String id;
	public String name;
	public String applyer;
	public String reason;
	public Boolean isAccepted = false;
	public UserInformation info;

	public GroupApplicationParams(String id, String name, String applyer, String reason) {
		this.id = id;
		this.name = name;
		this.applyer = applyer;
		this.reason = reason;
	}


}
