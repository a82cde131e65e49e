/*
 * Lets the user pick one string from a list on a scrolling wheel inside a popup, then sends it to
 * a Handler under a what code the caller chooses. The wheel starts on item curId, and selectData
 * follows the wheel through its end-of-scroll callback. The set button sends whatever selectData
 * holds and dismisses, and cancel dismisses without sending anything.
 */
package com.mivelin.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.view.WheelView;

import java.util.ArrayList;

public class FHTextPicker extends PopupWindow {
    private View root = null;
    private Context mContext = null;
    private Handler mHandler;
    /**
     * what code of the message the set button sends, so callers can tell one picker's result from
     * another.
     */
    private int returnCmd;
    private ArrayList<String> data;
    /**
     * Stays null if curId is outside data and the wheel is never scrolled; set then sends a
     * message whose obj is null.
     */
    private String selectData;
    private int title;
    private int curId;

    public Boolean isShown;

    public FHTextPicker(final Context context, final Handler handler, ArrayList<String> data, int curId, int returnCmd, int title) {
        mContext = context;
        mHandler = handler;
        this.returnCmd = returnCmd;
        this.data = data;
        this.curId = curId;
        this.title = title;
        initView();
    }

    private void initView() {
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);

        setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService("layout_inflater");
        root = inflater.inflate(R.layout.textpicker, null);

        setAnimationStyle(R.style.PopupMenu);

        setContentView(root);

        // set text picker and its title
        TextView title = (TextView) root.findViewById(R.id.textsel_title);
        // The local TextView shadows the title field, so the resource id has to be read through
        // this.
        title.setText(this.title);

        WheelView picker = (WheelView)root.findViewById(R.id.textsel_picker);
        // data must be non-null, because its size is read just below.
        picker.setData(data);
        picker.setDefault(curId);
        // Bounds check before data.get: with 5 items, a curId of 5 or -1 leaves selectData unset.
        if (curId >= 0 && curId < data.size()) {
            selectData = data.get(curId);
        }
        picker.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                // selectData starts as item curId and is updated when a scroll ends, so
                // pressing set without scrolling sends the item the wheel shows.
                selectData = text;
            }

            @Override
            public void selecting(int id, String text) {
            }
        });

        // set bottom button
        Button setit = (Button)root.findViewById(R.id.funcbtn_bottom_left);
        setit.setText(R.string.setit);
        setit.setTextColor(mContext.getResources().getColor(R.color.white));
        setit.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor's Handler must be non-null for the set button to work.
                mHandler.sendMessage(mHandler.obtainMessage(returnCmd, selectData));
                dismiss();
            }
        });

        Button cancel = (Button)root.findViewById(R.id.funcbtn_bottom_right);
        cancel.setText(R.string.cancel);
        cancel.setTextColor(mContext.getResources().getColor(R.color.white));
        cancel.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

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
