package com.mivelin.gestureimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that shows its image fitted to the view. Pinching zooms it (up to MAX_ZOOM times
 * the fitted size), dragging pans it, a fling keeps it moving, and a double tap zooms in on the
 * tapped point or back to the fitted size. A single tap is a click.
 */
public class GestureImageView extends ImageView
{

	private static final float MAX_ZOOM = 4f;
	private static final float DOUBLE_TAP_ZOOM = 2f;
	private static final long ZOOM_TIME = 200;
	private static final long FRAME_TIME = 16;

	/**
	 * scale stays between fitScale and fitScale * MAX_ZOOM; fitScale is the factor at which the
	 * whole image fits the view.
	 */
	private float scale = 1f;
	private float fitScale = 1f;
	/* 图片中心在视图中的位置 */
	private float centerX;
	private float centerY;
	private Matrix matrix = new Matrix();

	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;
	private FlingAnimation flingAnimation = new FlingAnimation();
	private GestureImageViewListener gestureImageViewListener;

	private Animation animation;
	private long lastFrameTime;

	public GestureImageView(Context context)
	{
		super(context);
		init(context);
	}

	public GestureImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		setScaleType(ScaleType.MATRIX);

		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDown(MotionEvent e)
			{
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e)
			{
				// Up to 1% above fitScale still counts as fitted, against float error, so a double
				// tap there zooms in. E.g. fitScale 0.5: above 0.505 goes back to 0.5, otherwise
				// to 1.0.
				float target = scale > fitScale * 1.01f ? fitScale : fitScale * DOUBLE_TAP_ZOOM;
				runAnimation(new ZoomAnimation(target, e.getX(), e.getY()));
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
			{
				// The detector reports the distance scrolled, opposite to the finger's motion, so
				// it is negated.
				moveBy(-distanceX, -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{
				flingAnimation.setVelocityX(velocityX);
				flingAnimation.setVelocityY(velocityY);
				runAnimation(flingAnimation);
				return true;
			}
		});

		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
		{
			@Override
			public boolean onScale(ScaleGestureDetector detector)
			{
				// getScaleFactor is the change since the last event, so it multiplies the current
				// scale.
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});

		flingAnimation.setListener(new FlingAnimationListener()
		{
			@Override
			public void onMove(float deltaX, float deltaY)
			{
				moveBy(deltaX, deltaY);
			}

			@Override
			public void onComplete()
			{
			}
		});
	}

	public void setGestureImageViewListener(GestureImageViewListener listener)
	{
		gestureImageViewListener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		super.setImageDrawable(drawable);
		// Every new image is fitted again, dropping any zoom or pan.
		reset();
	}

	@Override
	public void setImageResource(int resId)
	{
		super.setImageResource(resId);
		reset();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		reset();
	}

	/**
	 * Fits the whole image into the view, centred.
	 */
	private void reset()
	{
		// Also reached from the ImageView constructor, before this class's fields are set.
		Drawable d = getDrawable();
		// An unsized view or a drawable without an intrinsic size gives no fit; the old state
		// stays until a later size change or image.
		if (getWidth() == 0 || getHeight() == 0 || d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
		{
			return;
		}
		stopAnimation();
		// E.g. a 1000x500 view and a 2000x2000 image: min(0.5, 0.25) = 0.25, so the image shows at
		// 500x500.
		fitScale = Math.min(getWidth() / (float) d.getIntrinsicWidth(), getHeight() / (float) d.getIntrinsicHeight());
		scale = fitScale;
		centerX = getWidth() / 2f;
		centerY = getHeight() / 2f;
		applyMatrix();
	}

	/**
	 * Scales by factor about the point (focusX, focusY), within the fitted size and MAX_ZOOM
	 * times it.
	 */
	private void zoomBy(float factor, float focusX, float focusY)
	{
		float newScale = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, scale * factor));
		// The factor is recomputed from the clamped scale so the focus point stays put when a
		// limit cut the zoom. E.g. fitScale 0.5, scale 1.8, factor 1.5: 2.7 is cut to 2.0, factor
		// about 1.11.
		factor = newScale / scale;
		// The centre's distance from the focus grows by factor, which keeps the focus point on the
		// same spot of the image.
		centerX = focusX - (focusX - centerX) * factor;
		centerY = focusY - (focusY - centerY) * factor;
		scale = newScale;
		if (gestureImageViewListener != null)
		{
			gestureImageViewListener.onScale(scale);
		}
		applyMatrix();
	}

	private void moveBy(float deltaX, float deltaY)
	{
		centerX += deltaX;
		centerY += deltaY;
		applyMatrix();
	}

	/**
	 * Keeps the image on the view (centred on an axis where it is smaller than the view, with no
	 * gap at the edges where it is larger) and draws it at the current scale and position.
	 */
	private void applyMatrix()
	{
		Drawable d = getDrawable();
		if (d == null)
		{
			return;
		}
		float w = d.getIntrinsicWidth() * scale;
		float h = d.getIntrinsicHeight() * scale;
		// E.g. a view 1000 wide and an image 1600 wide: centerX is held within 200 to 800.
		centerX = w <= getWidth() ? getWidth() / 2f : Math.min(w / 2, Math.max(getWidth() - w / 2, centerX));
		centerY = h <= getHeight() ? getHeight() / 2f : Math.min(h / 2, Math.max(getHeight() - h / 2, centerY));
		matrix.setScale(scale, scale);
		matrix.postTranslate(centerX - w / 2, centerY - h / 2);
		setImageMatrix(matrix);
		if (gestureImageViewListener != null)
		{
			gestureImageViewListener.onPosition(centerX, centerY);
		}
	}

	/**
	 * A pager lets the image pan while it has more of it to show in that direction.
	 */
	@Override
	public boolean canScrollHorizontally(int direction)
	{
		Drawable d = getDrawable();
		if (d == null)
		{
			return false;
		}
		float halfWidth = d.getIntrinsicWidth() * scale / 2;
		if (direction < 0)
		{
			// Half a pixel of slack so rounding does not keep the pager from taking over at the
			// edge.
			return centerX - halfWidth < -0.5f;
		}
		return centerX + halfWidth > getWidth() + 0.5f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Any new touch stops a running zoom or fling.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
		{
			stopAnimation();
			if (gestureImageViewListener != null)
			{
				gestureImageViewListener.onTouch(event.getX(), event.getY());
			}
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// The view takes every touch; a ViewPager asks canScrollHorizontally before taking a drag
		// away from it.
		return true;
	}

	private void runAnimation(Animation animation)
	{
		this.animation = animation;
		// The first frame gets the time since this moment as its delta.
		lastFrameTime = SystemClock.uptimeMillis();
		// A frame already queued is removed so two frame loops never run at once.
		removeCallbacks(animator);
		postDelayed(animator, FRAME_TIME);
	}

	private void stopAnimation()
	{
		animation = null;
		removeCallbacks(animator);
	}

	/* 每帧调用当前动画，直到它结束 */
	private final Runnable animator = new Runnable()
	{
		@Override
		public void run()
		{
			long now = SystemClock.uptimeMillis();
			// update gets the milliseconds since the last frame and returns whether to go on.
			if (animation != null && animation.update(GestureImageView.this, now - lastFrameTime))
			{
				lastFrameTime = now;
				postDelayed(this, FRAME_TIME);
			}
			else
			{
				animation = null;
			}
		}
	};

	/**
	 * Zooms to a target scale about a point over ZOOM_TIME.
	 */
	private class ZoomAnimation implements Animation
	{
		private float startScale;
		private float targetScale;
		private float x;
		private float y;
		private long elapsed;

		ZoomAnimation(float targetScale, float x, float y)
		{
			// Starts from the scale at the moment the animation is made.
			this.startScale = scale;
			this.targetScale = targetScale;
			this.x = x;
			this.y = y;
		}

		public boolean update(GestureImageView view, long deltaTime)
		{
			elapsed += deltaTime;
			float t = Math.min(1f, elapsed / (float) ZOOM_TIME);
			// zoomBy takes a relative factor, so this frame's wanted scale is divided by the
			// current one. E.g. start 1, target 2, t 0.5: wanted 1.5; at a current 1.2 the factor
			// is 1.25.
			view.zoomBy((startScale + (targetScale - startScale) * t) / view.scale, x, y);
			// Ends once ZOOM_TIME has passed; t is capped at 1, so the last frame lands on the
			// target.
			return t < 1f;
		}
	}

}
