/*
 * Orders tfcInfo values by getAppSum, largest first; equal sums fall back to name order with null
 * names read as "". Sums 5 and 9 put the 9 first.
 */
package com.nornenix.MobileManager.utility;

import com.nornenix.MobileManager.model.tfcInfo;

import java.util.Comparator;

public class TFCcomparator implements Comparator<tfcInfo> {
    @Override
    public int compare(tfcInfo appInfo1, tfcInfo appInfo2) {
        int i = 0;
        double cpu_1 = appInfo1.getAppSum();
        double cpu_2 = appInfo2.getAppSum();
        if (cpu_1 < cpu_2) {
            i = 1;
        } else if (cpu_1 > cpu_2) {
            i = -1;
        } else {
            String appName1 = (appInfo1.getName() != null) ? appInfo1.getName() : "";
            i = appName1.compareTo(appInfo2.getName() != null ? appInfo2
                    .getName() : "");
        }
        return i;
    }
}
