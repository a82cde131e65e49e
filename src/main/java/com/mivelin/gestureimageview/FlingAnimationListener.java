/*
 * Callbacks FlingAnimation drives: onMove after each update with that step's displacement, then
 * onComplete once the fling stops.
 */
package com.mivelin.gestureimageview;

public interface FlingAnimationListener
{

	public void onMove(float deltaX, float deltaY);

	public void onComplete();

}
