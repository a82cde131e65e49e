/*
 * Callback receiving each zoom step's scale factor and center point, then a completion signal.
 */
package com.mivelin.gestureimageview;

public interface ZoomAnimationListener
{

	public void onZoom(float scaleFactor, float centerX, float centerY);

	public void onComplete();

}
