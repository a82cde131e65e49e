/*
 * Turns a fling's velocity into a decaying stream of position deltas for a listener. Each update
 * converts both velocities into a displacement over deltaTime milliseconds, shrinks them by
 * factor, and passes the displacement to onMove. Once either axis drops to threshold or below, it
 * calls onComplete and returns false, ending the animation.
 */
package com.mivelin.gestureimageview;

public class FlingAnimation implements Animation
{

	private float velocityX;
	private float velocityY;
	private float factor = 0.95f;
	private float threshold = 10;

	private FlingAnimationListener listener;

	public FlingAnimation()
	{

	}

	public boolean update(GestureImageView view, long deltaTime)
	{
		// Velocities are per second and deltaTime is in milliseconds, so 2000 units/s over 16 ms
		// gives a step of 32.
		float deltaX = velocityX * (deltaTime / 1000f);
		float deltaY = velocityY * (deltaTime / 1000f);

		velocityX *= factor;
		velocityY *= factor;

		// Both axes must stay above threshold; a fling that is purely horizontal (velocityY 0)
		// therefore stops after the first update.
		boolean active = Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold;

		if (listener != null)
		{
			listener.onMove(deltaX, deltaY);

			if (!active) listener.onComplete();
		}

		return active;
	}

	public void setVelocityX(float velocityX)
	{
		this.velocityX = velocityX;
	}

	public void setVelocityY(float velocityY)
	{
		this.velocityY = velocityY;
	}

	public void setFactor(float factor)
	{
		this.factor = factor;
	}

	public void setListener(FlingAnimationListener listener)
	{
		this.listener = listener;
	}

}
