package com.dalretra.android.mhomectrl;

/**
 * Plain timestamp holder. Fields start at 0 and nothing checks their ranges.
 */
public class DateTime {
    public int  iYear;                  //年
    public int  iMonth;                 //月
    public int  iDay;                   //日
    public int  iHour;                  //时
    public int  iMinute;                //分
    public int  iSecond;                //秒
    public int  iMicroSecond;           //毫秒

}
