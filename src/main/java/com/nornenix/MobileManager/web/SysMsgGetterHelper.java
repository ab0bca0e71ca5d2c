/*
 * Gathers build details and a wide set of telephony readings into local variables during one call
 * to getMsg. These include the device and subscriber identifiers, the line number, SIM and network
 * operator data, the cell location and the roaming state.
 */
package com.nornenix.MobileManager.web;

import android.content.Context;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;

import java.util.List;

public class SysMsgGetterHelper {
	
    public void getMsg(Context context) {
        // Every later read goes through this single TelephonyManager. The identifier and number
        // queries need the phone-state permission, and throw SecurityException without it where
        // the platform enforces that permission.
        TelephonyManager telManager = (TelephonyManager)
     	context.getSystemService(Context.TELEPHONY_SERVICE);

        // VERSION.SDK is the deprecated string form of the API level.
        String sdkVersion = android.os.Build.VERSION.SDK;
        String model = android.os.Build.MODEL;
        String androidVersion = android.os.Build.VERSION.RELEASE;

        int callState = telManager.getCallState(); //调用状态
        CellLocation location = telManager.getCellLocation(); //当前设备的位置
        String deviceId = telManager.getDeviceId(); //唯一值
        String simSerial = telManager.getSimSerialNumber(); //SIM卡编号
        String numberString = telManager.getLine1Number(); //手机号
        String subscriberId = telManager.getSubscriberId(); //唯一值
        String softwareVersion = telManager.getDeviceSoftwareVersion();
        String number2 = telManager.getLine1Number(); //手机号
        List<NeighboringCellInfo> neighCellInfo = telManager.getNeighboringCellInfo(); //邻近基站集合
        String countryIso = telManager.getNetworkCountryIso(); //该手机注册的网络所在的ISO国别码
        String operator = telManager.getNetworkOperator(); //运营商
        String operatorName = telManager.getNetworkOperatorName(); //运营商名称
        int netType = telManager.getNetworkType(); //电话网络类型
        int phoneType = telManager.getPhoneType();
        String simCountryISO = telManager.getSimCountryIso();
        
        // The MCC and MNC digits of the SIM's issuing operator run together. getNetworkOperator
        // above gives the same for the network the phone is registered on.
        String  simOperator = telManager.getSimOperator(); //移动国家码（MCC）+移动网络
        String  simOperatorName = telManager.getSimOperatorName();
        String  simSn = telManager.getSimSerialNumber();
        int  simState = telManager.getSimState();
        String  soleId = telManager.getSubscriberId(); //唯一值

        String  voiceMailAlphaTag = telManager.getVoiceMailAlphaTag(); //电话留言信箱识别号码
        String  voiceMailNumber = telManager.getVoiceMailNumber(); //电话留言信箱号码

        // hasIccCard reports whether a card is present, separately from the state code that
        // getSimState returns.
        boolean hasCard = telManager.hasIccCard(); //是否含有手机卡
        boolean isRoaming = telManager.isNetworkRoaming(); //是否为漫游
    }
	
	
}
