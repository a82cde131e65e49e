/*
 * Full-screen dialog offering two type buttons and a cancel button above a header with today's
 * day, year/month and weekday. init positions and sizes the window, inflates the caller's layout,
 * which must contain views with ids type1, type2, cancel, type_day, type_month and type_weekday,
 * and fills the date header once. Pressing a type button closes the dialog and passes that
 * button's view id to the listener, and cancel closes it without telling the listener.
 */
package com.mivelin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.utils.ScreenUtils;

import java.util.Calendar;

public class FHTypeSelectorWithDate extends Dialog implements View.OnClickListener {
    private OnButtonClickListener onButtonClickListener;

    private View root;
    private Context mContext;
    private Handler mHandler;
    private int res;
    private int gravity;
    private int marginLeft;
    private int marginTop;
    private int marginEnd;
    private int marginBottom;

    /**
     * The margin parameters come in the order left, end, top, bottom, which differs from the order
     * the fields are declared in.
     */
    public FHTypeSelectorWithDate(final Context context, final Handler handler, final int res, final int gravity, int marginLeft, int marginEnd, int marginTop, int marginBottom) {
        super(context, R.style.Dialog_Fullscreen);
        mContext = context;
        mHandler = handler;
        this.res = res;
        this.gravity = gravity;

        this.marginBottom = marginBottom;
        this.marginEnd = marginEnd;
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;

        init();
    }

    private void init() {
        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = gravity;
        // params.y is an offset in the direction set by gravity; with a bottom gravity,
        // marginBottom raises the window that far from the bottom edge.
        params.y = marginBottom;
        params.height = ScreenUtils.getWindowHeight() - ScreenUtils.getStatusBarHeight();
        getWindow().setAttributes(params);
        getWindow().setWindowAnimations(R.style.PopupMenu);
        getWindow().setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.transparent)));
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService("layout_inflater");
        root = inflater.inflate(res, null);

        ImageButton add_type1 = (ImageButton) root.findViewById(R.id.type1);
        add_type1.setOnClickListener(this);
        ImageButton add_type2 = (ImageButton) root.findViewById(R.id.type2);
        add_type2.setOnClickListener(this);

        // Cancel has its own listener, so it never reaches onClick and the button listener is not
        // notified.
        ImageButton cancel = (ImageButton) root.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Indexed by DAY_OF_WEEK - 1, so Calendar.SUNDAY (1) maps to index 0 and SATURDAY (7) to
        // index 6; the array must start with Sunday.
        String[] weekday = new String[] {"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};

        Calendar c = Calendar.getInstance();
        TextView day = (TextView) root.findViewById(R.id.type_day);
        day.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
        TextView month = (TextView) root.findViewById(R.id.type_month);
        // MONTH is zero-based, so one is added, and the text shows year/month with no zero
        // padding.
        month.setText(String.valueOf(c.get(Calendar.YEAR)) + "/" + String.valueOf(c.get(Calendar.MONTH) + 1));
        TextView weekDay = (TextView) root.findViewById(R.id.type_weekday);
        weekDay.setText(weekday[c.get(Calendar.DAY_OF_WEEK) - 1]);
        setContentView(root);
    }

    public View getRootView() {
        return root;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before reporting, then passes v.getId(), so the listener receives R.id.type1
        // or R.id.type2.
        this.dismiss(); //dismiss the dialog

        if (onButtonClickListener != null) {
            onButtonClickListener.OnButtonClickListener(v.getId()); //call the process function of button
        }
    }

    /**
     * Receives the view id of the type button that was pressed.
     */
    public interface OnButtonClickListener {
        public void OnButtonClickListener(int id);
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }
}
