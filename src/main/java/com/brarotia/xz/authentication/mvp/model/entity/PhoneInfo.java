/*
 * Describes the current device. An instance records manufacturer, brand, model and MAC address
 * once, when it is built, and offers getters only, so its values stay fixed afterwards. The static
 * testPhoneInfo reads a wider set of build, system, device and screen values each time it is
 * called and returns them as a multi-line text report. The MAC lookup and the report use the
 * utilcode DeviceUtils and ScreenUtils helpers, while the other values come from android.os.Build
 * and the default Locale.
 */
package com.brarotia.xz.authentication.mvp.model.entity;

import android.os.Build;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.ScreenUtils;

import java.util.Locale;

public class PhoneInfo {
    private String manufacturer = Build.MANUFACTURER;//硬件制造商
    private String brand = Build.BRAND;//硬件品牌
    private String model = Build.MODEL;//手机型号
    /**
     * The cast gives the null an explicit String[] type, which passes it to the varargs overload
     * of getMacAddress as the exclusion list.
     */
    private String mac = DeviceUtils.getMacAddress((String[]) null);

    public String getManufacturer() {
        return manufacturer;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getMac() {
        return mac;
    }

    /**
     * Builds 20 lines, each a label, a full-width colon and the value, ending in a newline, with
     * booleans printed as true or false. For example, a screen 1080 pixels wide gives a width line
     * that ends in 1080 followed by a newline.
     */
    public static  String testPhoneInfo(){
        String manufacturer = Build.MANUFACTURER;//硬件制造商
        String product = Build.PRODUCT;//综合信息
        String brand = Build.BRAND;//硬件品牌
        String model = Build.MODEL;//手机型号
        String board = Build.BOARD;//主板
        String device = Build.DEVICE;//设备名
        String serial = Build.SERIAL;
        String hardware = Build.HARDWARE;//硬件信息
        int sdk = Build.VERSION.SDK_INT;//系统SDK版本
        String sysVersion = Build.VERSION.RELEASE;//系统版本
        String lang = Locale.getDefault().getLanguage();//系统语言
        String androidID = DeviceUtils.getAndroidID();
        boolean isRoot = DeviceUtils.isDeviceRooted();
        boolean isSimu = DeviceUtils.isEmulator();
        boolean isDev = DeviceUtils.isDevelopmentSettingsEnabled();
        boolean isTablet = DeviceUtils.isTablet();
        int screen_width = ScreenUtils.getScreenWidth();
        int screen_height = ScreenUtils.getScreenHeight();
        float screen_density = ScreenUtils.getScreenDensity();
        String mac = DeviceUtils.getMacAddress((String[]) null);
        // The order of the append calls sets the order of the lines in the report, and the last
        // line also ends with a newline.
        StringBuilder buffer = new StringBuilder();
        buffer.append("厂商名：").append(manufacturer).append("\n");
        buffer.append("产品名：").append(product).append("\n");
        buffer.append("手机品牌：").append(brand).append("\n");
        buffer.append("手机型号：").append(model).append("\n");
        buffer.append("手机主板名：").append(board).append("\n");
        buffer.append("设备名：").append(device).append("\n");
        buffer.append("硬件：").append(hardware).append("\n");
        buffer.append("手机硬件序列号：").append(serial).append("\n");
        buffer.append("手机Android系统API级别：").append(sdk).append("\n");
        buffer.append("手机Android版本：").append(sysVersion).append("\n");
        buffer.append("当前手机系统语言：").append(lang).append("\n");
        buffer.append("手机是否平板：").append(isTablet).append("\n");
        buffer.append("手机设备androidID：").append(androidID).append("\n");
        buffer.append("手机是否root：").append(isRoot).append("\n");
        buffer.append("手机是否模拟器：").append(isSimu).append("\n");
        buffer.append("手机开发者模式是否启用：").append(isDev).append("\n");
        buffer.append("手机屏幕宽度：").append(screen_width).append("\n");
        buffer.append("手机屏幕高度：").append(screen_height).append("\n");
        buffer.append("手机屏幕密度：").append(screen_density).append("\n");
        buffer.append("手机mac地址：").append(mac).append("\n");

        return buffer.toString();
    }
}
