/*
 * Shows the list_popupmenu layout in a popup as wide as its parent and as tall as its content,
 * closing on outside touches. No view of the layout is wired here, so callers fill and hook up the
 * views through getRootView before showing. isShown follows showAtLocation and dismiss and is null
 * before either one runs.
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

public class ListPopupMenu extends PopupWindow {
    private View root = null;
    private Context mContext = null;
    private Handler mHandler;

    public Boolean isShown;

    public ListPopupMenu(final Context context, final Handler handler) {
        mContext = context;
        mHandler = handler;
        initView();
    }

    private void initView() {
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);

        // Unlike the other popups here, the width is MATCH_PARENT, so the menu spans the full
        // width.
        setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService("layout_inflater");
        root = inflater.inflate(R.layout.list_popupmenu, null);

        setAnimationStyle(R.style.PopupMenu);

        setContentView(root);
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
