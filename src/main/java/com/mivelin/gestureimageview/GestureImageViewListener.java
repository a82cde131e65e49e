/*
 * Callback interface receiving position, scale and touch coordinates from an image view.
 */
package com.mivelin.gestureimageview;

public interface GestureImageViewListener
{

	public void onPosition(float x, float y);

	public void onScale(float scale);

	public void onTouch(float x, float y);

}
