/*
 * Shows a long-duration toast from either text or a string resource id.
 */
package com.mivelin.dialog;

import android.content.Context;
import android.widget.Toast;

public class MessageHintToast {
    public static void showHint(final Context mContext, CharSequence msg)
    {
        Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showHint(final Context mContext, final int msgId)
    {
        // The resource id is resolved to its string first, so an unknown id throws
        // Resources.NotFoundException.
        Toast toast = Toast.makeText(mContext, mContext.getResources().getString(msgId), Toast.LENGTH_LONG);
        toast.show();
    }
}
