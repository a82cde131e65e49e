package com.mivelin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.mivelin.R;

import java.util.ArrayList;

/**
 * A vertical scroll wheel of strings. itemNumber rows of unitHight each are visible; the row in
 * the middle is the selected one, drawn in the selected text style inside a mask between two
 * lines. The wheel follows the finger, flings, and then settles on a row: the listener hears
 * selecting while the middle row changes and endSelect once the wheel has settled.
 */
public class WheelView extends View {
	private ArrayList<String> data = new ArrayList<String>();
	private OnSelectListener mOnSelectListener;

	private int normalTextColor;
	private float normalTextSize;
	private int selectedTextColor;
	private float selectedTextSize;
	private int unitHeight;
	private int itemNumber;
	private int lineColor;
	private float lineHeight;
	private float maskHeight;
	private boolean noEmpty;
	private boolean isEnable;

	/* 滚动位置：第 i 项在中间时为 i * unitHeight */
	private int offset;
	private int selected = -1;
	private float lastY;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int minFlingVelocity;

	public interface OnSelectListener {
		/**
		 * The wheel has settled on item id.
		 */
		void endSelect(int id, String text);

		/**
		 * Item id is in the middle while the wheel moves.
		 */
		void selecting(int id, String text);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelView);
		normalTextColor = a.getColor(R.styleable.WheelView_normalTextColor, 0xff999999);
		normalTextSize = a.getDimension(R.styleable.WheelView_normalTextSize, sp(14));
		selectedTextColor = a.getColor(R.styleable.WheelView_selectedTextColor, 0xff333333);
		selectedTextSize = a.getDimension(R.styleable.WheelView_selectedTextSize, sp(16));
		unitHeight = a.getDimensionPixelSize(R.styleable.WheelView_unitHight, (int) dp(45));
		itemNumber = a.getInt(R.styleable.WheelView_itemNumber, 5);
		lineColor = a.getColor(R.styleable.WheelView_lineColor, 0xffcccccc);
		lineHeight = a.getDimension(R.styleable.WheelView_lineHeight, dp(1));
		maskHeight = a.getDimension(R.styleable.WheelView_maskHight, unitHeight);
		noEmpty = a.getBoolean(R.styleable.WheelView_noEmpty, false);
		isEnable = a.getBoolean(R.styleable.WheelView_isEnable, true);
		a.recycle();

		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		paint.setTextAlign(Paint.Align.CENTER);
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private float sp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
	}

	public void setData(ArrayList<String> data) {
		this.data = data;
		invalidate();
	}

	/**
	 * Puts item index in the middle without telling the listener.
	 */
	public void setDefault(int index) {
		scroller.forceFinished(true);
		offset = index * unitHeight;
		selected = index;
		invalidate();
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mOnSelectListener = listener;
	}

	private int getMaxOffset() {
		return Math.max(0, (data.size() - 1) * unitHeight);
	}

	private int getNearestIndex() {
		return Math.round((float) offset / unitHeight);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = resolveSize(itemNumber * unitHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float center = getHeight() / 2f;
		float x = getWidth() / 2f;
		float maskTop = center - maskHeight / 2;
		float maskBottom = center + maskHeight / 2;

		/* 选中区域的遮罩 */
		paint.setColor(lineColor);
		paint.setAlpha(0x30);
		canvas.drawRect(0, maskTop, getWidth(), maskBottom, paint);

		int nearest = getNearestIndex();
		for (int i = 0; i < data.size(); i++) {
			float y = center + i * unitHeight - offset;
			if (y < -unitHeight || y > getHeight() + unitHeight) {
				continue;
			}
			if (i == nearest) {
				paint.setColor(selectedTextColor);
				paint.setTextSize(selectedTextSize);
			} else {
				paint.setColor(normalTextColor);
				paint.setTextSize(normalTextSize);
			}
			Paint.FontMetrics fm = paint.getFontMetrics();
			canvas.drawText(data.get(i), x, y - (fm.ascent + fm.descent) / 2, paint);
		}

		/* 选中区域上下的两条线 */
		paint.setColor(lineColor);
		canvas.drawRect(0, maskTop, getWidth(), maskTop + lineHeight, paint);
		canvas.drawRect(0, maskBottom - lineHeight, getWidth(), maskBottom, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnable || data.isEmpty()) {
			return super.onTouchEvent(event);
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			offset += (int) (lastY - event.getY());
			offset = Math.max(0, Math.min(getMaxOffset(), offset));
			lastY = event.getY();
			notifySelecting();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (Math.abs(velocity) > minFlingVelocity) {
				scroller.fling(0, offset, 0, -velocity, 0, 0, 0, getMaxOffset());
				invalidate();
			} else {
				settle();
			}
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			offset = scroller.getCurrY();
			notifySelecting();
			if (scroller.isFinished()) {
				settle();
			}
			invalidate();
		}
	}

	/**
	 * Moves to the nearest row, or reports the row once the wheel stands on it. With noEmpty an
	 * empty item is passed over for the nearest item that has text.
	 */
	private void settle() {
		int index = getNearestIndex();
		if (noEmpty && "".equals(data.get(index))) {
			for (int d = 1; d < data.size(); d++) {
				if (index - d >= 0 && !"".equals(data.get(index - d))) {
					index = index - d;
					break;
				}
				if (index + d < data.size() && !"".equals(data.get(index + d))) {
					index = index + d;
					break;
				}
			}
		}
		int target = index * unitHeight;
		if (target != offset) {
			scroller.startScroll(0, offset, 0, target - offset, 200);
			invalidate();
			return;
		}
		if (mOnSelectListener != null) {
			mOnSelectListener.endSelect(index, data.get(index));
		}
	}

	private void notifySelecting() {
		int index = getNearestIndex();
		if (index != selected) {
			selected = index;
			if (mOnSelectListener != null) {
				mOnSelectListener.selecting(index, data.get(index));
			}
		}
	}
}
