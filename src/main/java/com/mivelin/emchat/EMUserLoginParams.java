package com.mivelin.emchat;

/**
 * Chat login settings shared by EMChatActor and EMChatActorV2.
 */
public class EMUserLoginParams {
	/** Retries left after a failed chat login; set back to 3 once all of them have failed. */
	public static int emLoginTries = 3;
}
