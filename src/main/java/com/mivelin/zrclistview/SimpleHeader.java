package com.mivelin.zrclistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.TypedValue;

/**
 * The pull-to-refresh header: a circle that closes as the list is pulled and turns while loading,
 * and beside it the text of the state.
 */
public class SimpleHeader implements Headable {
	private int mState = STATE_REST;
	private String mMsg;
	private int mHeight;
	private float mRadius;
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();

	public SimpleHeader(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		mHeight = (int) (50 * density);
		mRadius = 10 * density;
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				context.getResources().getDisplayMetrics()));
		mTextPaint.setColor(0xff666666);
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(2 * density);
		mCirclePaint.setColor(0xff999999);
	}

	public void setTextColor(int color) {
		mTextPaint.setColor(color);
	}

	public void setCircleColor(int color) {
		mCirclePaint.setColor(color);
	}

	@Override
	public void toastResultInOtherWay(Context context, int state) {
		// The header shows the result itself.
	}

	@Override
	public boolean draw(Canvas canvas, int left, int top, int right, int bottom) {
		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		// The header's content sits at the bottom of the space, next to the first row.
		float cy = bottom - mHeight / 2f;
		float textWidth = mMsg == null ? 0 : mTextPaint.measureText(mMsg);
		float cx = (left + right) / 2f - textWidth / 2;
		boolean animating = false;

		mOval.set(cx - 3 * mRadius, cy - mRadius, cx - mRadius, cy + mRadius);
		if (mState == STATE_LOADING) {
			float start = (SystemClock.uptimeMillis() % 1000) * 360 / 1000f;
			canvas.drawArc(mOval, start, 270, false, mCirclePaint);
			animating = true;
		} else if (mState != STATE_SUCCESS && mState != STATE_FAIL) {
			float sweep = 360 * Math.min(1f, (bottom - top) / (float) mHeight);
			canvas.drawArc(mOval, -90, sweep, false, mCirclePaint);
		}
		if (mMsg != null) {
			Paint.FontMetrics fm = mTextPaint.getFontMetrics();
			canvas.drawText(mMsg, cx, cy - (fm.ascent + fm.descent) / 2, mTextPaint);
		}
		canvas.restore();
		return animating;
	}

	@Override
	public int getHeight() {
		return mHeight;
	}

	@Override
	public void stateChange(int state, String msg) {
		mState = state;
		mMsg = msg;
	}

	@Override
	public int getState() {
		return mState;
	}
}
