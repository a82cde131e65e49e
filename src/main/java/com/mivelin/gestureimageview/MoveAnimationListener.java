/*
 * Callback receiving the incremental position offsets of a move animation.
 */
package com.mivelin.gestureimageview;

public interface MoveAnimationListener
{

	public void onMove(float deltaX, float deltaY);

}
