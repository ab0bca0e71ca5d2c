/*
 * Orders applications by size, largest first. Ties are broken by name in ascending order, with a
 * null name treated as empty.
 */
package com.nornenix.MobileManager.utility;

import com.nornenix.MobileManager.model.ModelApplication;

import java.util.Comparator;

/**从大到小
 * 
 *
 */
public class FAcomparator implements  Comparator<ModelApplication>{  
	 
    @Override  
    public int compare(ModelApplication appInfo1, ModelApplication appInfo2) {  
        //先排容量  
    	double  cpu_1 = appInfo1.getAppsize();  
        double  cpu_2 = appInfo2.getAppsize();  
        int flag = 0;  
        // The reversed return values give descending order: sizes 5.0 and 3.0 return -1, so the
        // 5.0 entry sorts first.
        if(cpu_1 < cpu_2){  
            flag = 1;  
        }else if(cpu_1 > cpu_2){  
            flag = -1;  
        }else{  
            //如果容量相同，就比较名字  
        	String s1 = "";
        	if(appInfo1.getName() != null)
        		s1 = appInfo1.getName();
        	String s2 = "";
        	if(appInfo2.getName() != null)
        		s2 = appInfo2.getName();
            flag = s1.compareTo(s2);  
        }  
        return flag;  
    }  

}
