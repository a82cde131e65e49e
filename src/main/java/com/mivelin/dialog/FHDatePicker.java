/*
 * Shows a date picker in a focusable popup with set and cancel buttons. initView builds the whole
 * view once in the constructor and seeds the picker and the date, year, month and day fields with
 * today. The picker's change listener keeps those fields current, and the set button reads them to
 * notify a Handler and an optional listener before dismissing. isShown follows showAtLocation and
 * dismiss and stays null until either one runs.
 */
package com.mivelin.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivelin.R;

import java.util.Calendar;
import java.util.Date;

public class FHDatePicker extends PopupWindow {
    private OnDateSetDoneListener onDateSetDoneListener;
    /**
     * Milliseconds in 24 hours: 24*60*60*1000 = 86,400,000, well inside int range.
     */
    private static final int ONEDAY = 24*60*60*1000;

    private View root = null;
    private Context mContext = null;
    private Handler mHandler;
    /**
     * Read only inside initView, so it must be assigned before initView runs, as the
     * three-argument constructor does.
     */
    private Boolean fromNowOn = false;

    /**
     * Holds the selection as year-month-day with a one-based month and no zero padding; year,
     * month and day hold the same selection with a zero-based month.
     */
    private String date;
    private int year;
    private int month;
    private int day;

    /**
     * Null until the popup is first shown or dismissed, so it must not be unboxed before then.
     */
    public Boolean isShown;

    public FHDatePicker(final Context context, final Handler handler) {
        mContext = context;
        mHandler = handler;
        initView();
    }

    public FHDatePicker(final Context context, final Handler handler, Boolean fromNowOn) {
        mContext = context;
        mHandler = handler;
        this.fromNowOn = fromNowOn;
        initView();
    }

    private void initView() {
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);

        setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The literal is the value of Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService("layout_inflater");
        root = inflater.inflate(R.layout.datepicker, null);

        setAnimationStyle(R.style.PopupMenu);
        // set Date picker and its title
        TextView title = (TextView) root.findViewById(R.id.datesel_title);
        title.setText(R.string.date_selection);
        DatePicker dp = (DatePicker) root.findViewById(R.id.datesel_picker);

        // The minimum is 24 hours before the current instant, which is never later than the start
        // of today, so today stays selectable whatever the time of day.
        if (fromNowOn) {
            dp.setMinDate((new Date()).getTime() - ONEDAY);
        }

        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so one is added for the text while the month field keeps
        // the zero-based value that DatePicker.init and the listener use.
        date = String.valueOf(c.get(Calendar.YEAR)+"-"+(c.get(Calendar.MONTH)+1)+"-"+c.get(Calendar.DAY_OF_MONTH));
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        dp.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
                .get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year2, int monthOfYear,
                    int dayOfMonth) {
                // Same format as the initial value: the ninth day of the first month gives month 1
                // and day 9, not 01 and 09.
                date = String.valueOf(year2+"-"+(monthOfYear+1)+"-"+dayOfMonth);
                year = year2;
                month = monthOfYear;
                day = dayOfMonth;
            }
        });

        // set bottom button
        Button setit = (Button)root.findViewById(R.id.funcbtn_bottom_left);
        setit.setText(R.string.setit);
        setit.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mHandler != null) {
                    // The Handler message carries the text form as obj under what code 46.
                    mHandler.sendMessage(mHandler.obtainMessage(46,
                            date));
                }
                if (onDateSetDoneListener != null) {
                    // The listener gets both forms in turn: the text first, then the numeric form,
                    // whose month is zero-based, unlike the month in the text.
                    onDateSetDoneListener.onDateSetDone(date);
                    onDateSetDoneListener.onDateSetDone(year, month, day);
                }
                // Dismissing last lets the handler and listener run while the popup is still open,
                // and the override also sets isShown to false.
                dismiss();
            }
        });
        setit.setTextColor(mContext.getResources().getColor(R.color.white));

        Button cancel = (Button)root.findViewById(R.id.funcbtn_bottom_right);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cancel.setTextColor(mContext.getResources().getColor(R.color.white));

        setContentView(root);

        setFocusable(true);
        setOutsideTouchable(true);
        update();
    }

    public interface OnDateSetDoneListener
    {
        public void onDateSetDone(String date);
        public void onDateSetDone(int year, int month, int day);
    }

    public void setOnDateSetDoneListener(OnDateSetDoneListener onDateSetDoneListener)
    {
        this.onDateSetDoneListener = onDateSetDoneListener;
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
