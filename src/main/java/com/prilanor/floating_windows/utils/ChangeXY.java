/*
 * Callback that receives the x and y offset of each drag step.
 */
package com.prilanor.floating_windows.utils;

/**
 * 定义在悬浮窗上移动x,y的变化处理
 */

public interface ChangeXY {

    void  onMoveChange( int diffx,int diffy);
}
