/*
 * Contract for a frame-stepped animation: update advances it by deltaTime for the given view and
 * returns whether it should keep running.
 */
package com.mivelin.gestureimageview;

public interface Animation
{

	public boolean update(GestureImageView view, long deltaTime);

}
