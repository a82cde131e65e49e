package com.mivelin.zrclistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;

/**
 * The load-more footer: a turning circle.
 */
public class SimpleFooter implements Footable {
	private int mHeight;
	private float mRadius;
	private Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();

	public SimpleFooter(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		mHeight = (int) (50 * density);
		mRadius = 10 * density;
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(2 * density);
		mCirclePaint.setColor(0xff999999);
	}

	public void setCircleColor(int color) {
		mCirclePaint.setColor(color);
	}

	@Override
	public int getHeight() {
		return mHeight;
	}

	@Override
	public boolean draw(Canvas canvas, int left, int top, int right, int bottom) {
		float cx = (left + right) / 2f;
		float cy = (top + bottom) / 2f;
		mOval.set(cx - mRadius, cy - mRadius, cx + mRadius, cy + mRadius);
		float start = (SystemClock.uptimeMillis() % 1000) * 360 / 1000f;
		canvas.drawArc(mOval, start, 270, false, mCirclePaint);
		return true;
	}
}
