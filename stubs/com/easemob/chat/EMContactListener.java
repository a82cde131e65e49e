/* Stand-in for the Easemob chat SDK: contact events of the logged-in account. */
package com.easemob.chat;

import java.util.List;

public interface EMContactListener {

	void onContactAgreed(String username);

	void onContactRefused(String username);

	void onContactInvited(String username, String reason);

	void onContactDeleted(List<String> usernameList);

	void onContactAdded(List<String> usernameList);
}
