package com.mivelin.zrclistview;

import android.graphics.Canvas;

/**
 * A footer drawn by the list. getHeight reports the vertical space it takes, which draw fills
 * within the given bounds.
 */
public interface Footable {
    /**
     * 获取高度
     * @return
     */
    int getHeight();

    /**
     * 绘制尾
     * @param canvas
     * @param left
     * @param top
     * @param right
     * @param bottom
     * @return
     */
    boolean draw(Canvas canvas, int left, int top, int right, int bottom);
}
