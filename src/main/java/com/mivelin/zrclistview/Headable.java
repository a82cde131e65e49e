package com.mivelin.zrclistview;

import android.content.Context;
import android.graphics.Canvas;

public interface Headable {
    /**
     * States of a pull-to-refresh header. PULL and RELEASE track the drag, LOADING the load
     * itself, and SUCCESS or FAIL its result. REST is the idle state. stateChange receives one of
     * these, and getState reports the current one.
     */
    public static final int STATE_REST = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAIL = 3;
    public static final int STATE_PULL = 4;
    public static final int STATE_RELEASE = 5;

    /**
     * 以其他方式展示加载结果
     * @param context 上下文
     * @param state 状态
     */
    void toastResultInOtherWay(Context context,int state);

    /**
     * 绘制头
     * @param canvas
     * @param left
     * @param top
     * @param right
     * @param bottom
     * @return
     */
    boolean draw(Canvas canvas, int left, int top, int right, int bottom);

    /**
     * 获取高度
     * @return
     */
    int getHeight();

    /**
     * 状态发生变化
     * @param state 当前的状态
     * @param msg 状态附带的文字
     */
    void stateChange(int state, String msg);

    /**
     * 获取状态
     * @return
     */
    int getState();
}
