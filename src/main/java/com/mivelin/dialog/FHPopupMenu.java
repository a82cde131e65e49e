/*
 * Wraps any layout resource in a focusable popup that closes on outside touches, without wiring
 * any of its views. The caller passes the layout id and reaches the inflated views through
 * getRootView to attach behaviour before showing it. isShown follows showAtLocation and dismiss
 * and is null before either one runs.
 */
package com.mivelin.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.mivelin.R;

public class FHPopupMenu extends PopupWindow {
    private View root = null;
    private Context mContext = null;
    private Handler mHandler;
    /**
     * Layout that initView inflates, so it is assigned before initView is called.
     */
    private int resId;

    public Boolean isShown;

    public FHPopupMenu(final Context context, final Handler handler, int res) {
        mContext = context;
        mHandler = handler;
        resId = res;
        initView();
    }

    private void initView() {
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);

        setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService("layout_inflater");
        // Inflated with no parent, so the root's layout_ attributes are not applied and the size
        // comes from setWindowLayoutMode.
        root = inflater.inflate(resId, null);
        setContentView(root);

        setAnimationStyle(R.style.PopupMenu);

        setFocusable(true);
        setOutsideTouchable(true);
        update();
    }

    public View getRootView() {
        return root;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        isShown = true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        isShown = false;
    }
}
