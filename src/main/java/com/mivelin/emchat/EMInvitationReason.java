package com.mivelin.emchat;

/**
 * The reason text of a friend invitation. It travels through the chat server as its Gson JSON, so
 * the invited user sees who asks, with the avatar and nickname, without a lookup.
 */
public class EMInvitationReason {
	/**
	 * Gson maps these public fields by name, so renaming one changes the JSON the other side
	 * reads.
	 */
	public String avatar;
	public String applyMessage;
	public String nickname;

	public EMInvitationReason(String avatar, String applyMessage, String nickname) {
		this.avatar = avatar;
		this.applyMessage = applyMessage;
		this.nickname = nickname;
	}
}
