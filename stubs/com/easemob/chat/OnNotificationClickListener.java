/* Stand-in for the Easemob chat SDK: the intent started when the new-message notification is clicked. */
package com.easemob.chat;

import android.content.Intent;

public interface OnNotificationClickListener {

	Intent onNotificationClick(EMMessage message);
}
