/*
 * Integer command codes for pan, scan, mirror, light, zoom, recording and TV remote actions, using
 * values from 1 to 28.
 */
package com.dalretra.g3eye.app;

public interface IControlCommand {
    int MHomeControl_PanLeft = 1;
    int MHomeControl_PanRight = 2;
    int MHomeControl_PanUP = 3;
    int MHomeControl_PanDown = 4;
    int MHomeControl_HorizontalScan = 5;
    int MHomeControl_VerticalScan = 6;
    int MHomeControl_Reset = 7;
    int MHomeControl_Mirror = 8;
    int MHomeControl_Flip = 9;
    int MHomeControl_AddLight = 10;
    int MHomeControl_SubLight = 11;
    int MHomeControl_ZoomIn = 12;
    int MHomeControl_ZoomOut = 13;
    int MHomeControl_ResetPictrue = 14;
    int MHomeControl_StartRecord = 15;
    int MHomeControl_StopRecord = 16;
    int MHomeControl_TV_Previous = 17; // 上
    int MHomeControl_TV_Next = 18; // 下
    int MHomeControl_TV_Channel = 19; // 频道
    int MHomeControl_TV_Home = 20; // 主页
    int mHomeControl_TV_Up = 21; // 上
    int mHomeControl_TV_Down = 22; // 下
    int mHomeControl_TV_Left = 23; // 左
    int mHomeControl_TV_Right = 24; // 右
    int mHomeControl_TV_Confirm = 25; // 确定
    int mHomeControl_TV_Cancel = 26; // 取消
    int mHomeControl_TV_Wait = 27;
    
    /**
     * These reuse 8 and 9, the values of Mirror and Flip, so a receiver gets the same number for
     * either name, and a switch can hold only one case label per value.
     */
    int MHomeControl_RotateLeft = 8; // 左旋转
    int MHomeControl_RotateRight = 9; // 右旋转
    int MHomeControl_ImageReverse = 28; // 图像反转
}
