/*
 * Shows a progress layout with a message in a popup that, unlike the other popups here, ignores
 * outside touches and sets no animation style. The message is placed at construction and can be
 * replaced later through setMessage, which looks up the text view again in the inflated root.
 * Showing and hiding go straight to PopupWindow and no shown flag is kept.
 */
package com.mivelin.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivelin.R;

public class FHProgressDialog extends PopupWindow {
    private ProgressDialog dialog;
    private View root = null;
    private Context mContext = null;

    public FHProgressDialog(final Context context, String string) {
        mContext = context;
        initView(string);
    }

    private void initView(String string) {
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);

        setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService("layout_inflater");
        root = inflater.inflate(R.layout.progress_dialog, null);
        setContentView(root);

        TextView msg = (TextView) root.findViewById(R.id.progress_message);
        msg.setText(string);

        setFocusable(true);
        // Outside touches cannot close it, so it stays until code calls dismiss.
        setOutsideTouchable(false);
        update();
    }

    public View getRootView() {
        return root;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);

    }

    public void setMessage(String string) {
        // Works while the popup is showing, since it only changes the text of the view inflated at
        // construction.
        TextView msg = (TextView) root.findViewById(R.id.progress_message);
        msg.setText(string);
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }
}
