/*
 * Finds the next time an alarm fires: for each enabled weekday it builds that day's date in the
 * current week at the bean's hour and minute, pushes past times a week ahead, and keeps the
 * earliest. The list method picks the enabled bean with the soonest such date.
 */
package com.cn.beldelix;

import com.cn.landerix.ClockBean;

import java.util.Date;
import java.util.List;

public class BeanUtils {
    public final static long weekTime = 7 * 24 * 3600 * 1000L;

    /*计算ClockBean中距离最近的时间日期*/
    public static Date getClockBeanLatestDate(ClockBean clockBean) {
        // Starts one week from now, so this value is returned if no weekday is enabled.
        Date minDate = new Date(System.currentTimeMillis() + weekTime);
        Date temp; //分别存储临时变量，最后进行比较
        Date today = new Date(System.currentTimeMillis());

        for (int i = 0; i < clockBean.getType().length; i++) {
            if (clockBean.getType()[i]) {
                // The time is read as hours:minutes, e.g. "07:30" gives 7 and 30.
                String[] result = clockBean.getTime().split(":");
                // Index i is compared with getDay(), where 0 is Sunday; e.g. i=1 on a Wednesday
                // (3) moves two days back.
                temp = new Date(today.getTime() + (i-today.getDay())*24*3600 * 1000);
                temp.setHours(Integer.valueOf(result[0]));
                temp.setMinutes(Integer.valueOf(result[1]));
                temp.setSeconds(0);

                if (temp.before(today)) {
                    temp = new Date(temp.getTime() + weekTime); //若时间已过则令时间加7天得下周的时间
                }
                if (temp.before(minDate)) {
                    minDate=temp;
                }
            }
        }

        return minDate;
    }

    /*取得列表中最近时间下标*/
    public static int getAllLatestDate(List<ClockBean> clockBeans) {
        // Stays -1 when no enabled bean gives a date before one week from now; ties keep the
        // earlier index because before is strict.
        int flag = -1;
        Date minDate = new Date(System.currentTimeMillis() + weekTime);
        for (int i = 0; i < clockBeans.size(); i++) {
            ClockBean clockBean = clockBeans.get(i);
            if (clockBean.isAble()) {
                Date temp = getClockBeanLatestDate(clockBean);

                if (temp.before(minDate)) {
                    flag = i;
                    minDate = temp;
                }
            }
        }
        return flag;
    }
}
