/*
 * Keeps one shared instance that, when onInit runs, picks a settings profile from the running
 * app's package name and, on first run, stores that profile as the default configuration. onInit
 * takes the ConfigManager instance, builds a fresh StandardVersion, creates an APN helper, and
 * reads the package name and version code. It then fills StandardVersion for one of three known
 * package names. Afterwards, if the stored VERSION value is empty, createDefalutConfig copies the
 * profile into ConfigManager and commits it. getStandardVersion returns null until onInit has run,
 * and onSave does nothing.
 */
package com.dalretra.g3eye.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dalretra.g3eye.app.interfaces.IContextListener;
import com.dalretra.g3eye.net.apn.APNHelper;
import com.dalretra.g3eye.util.Resource;
import com.dalretra.g3eye.util.UtilFactory;

public class FuncationManager implements IContextListener{
    /**
     * Stays 0 until onInit runs, and is also 0 when the package lookup fails.
     */
    public int versionCode = 0;
    public static String TAG = "FuncationManager";
    private ConfigManager configManager;
    private StandardVersion standardVersion;
    private APNHelper apnHelper;
    
    public StandardVersion getStandardVersion() {
        return standardVersion;
    }

    public static FuncationManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The JVM initializes this holder class only on the first getInstance call, so the single
     * instance is created lazily and exactly once.
     */
    static class SingletonHolder {
        static FuncationManager instance = new FuncationManager();
    }
    
    @Override
    public void onInit(Context context) {
        this.configManager = ConfigManager.getInstance();
        // A new object is made on every onInit call, so calling onInit again drops earlier values
        // and starts again from StandardVersion's field defaults.
        standardVersion = new StandardVersion();
        this.apnHelper = UtilFactory.createAPNHelper(context);
        String pkName = getAppPackageName(context);
        versionCode = this.getAppPackageCode(context);
        Log.i(TAG, "---PPP---FuncationManager---onInit---packageName=" + pkName);
        // A null name means the package lookup failed; then no profile is chosen and no default
        // configuration is written. A name that matches none of the three branches keeps
        // StandardVersion's defaults, except for the first-use flag, and still reaches the
        // default-config check.
        if (pkName != null) {
            standardVersion.setFirstUse(true);
            
            // 不读取手机号的配置
            if (pkName.equalsIgnoreCase("com.dalretra.ghome")) {
                // Sets the three config flags to true, leaves the APN empty, and leaves the proxy
                // switch at its default of on.
                standardVersion.setDomain("vision-net.example");
                standardVersion.setDns("203.0.113.10");
                standardVersion.setProxyServer("relay.lens.example");
                standardVersion.setGetMobileNumber(false);
                
                standardVersion.setConfigDomain(true);
                standardVersion.setConfigRBS(true);
                standardVersion.setConfigProxyServer(true);
                
                standardVersion.setRemFav(true);
                standardVersion.setRemRec(true);
                standardVersion.SetMaxRecordTime("3");
                standardVersion.setVideoDelay("3");
                standardVersion.SetOffDelayTime("10");
            }
            
            // 读取手机号并创建接入点的配置
            else if (pkName.equalsIgnoreCase("com.dalretra.g3eye.activity")) {
                // Only this profile fills the APN from the helper, turns on access point creation,
                // and sets extime to 4000 instead of the default 1000; the three config flags are
                // false here.
                standardVersion.setDomain("vision-net.example");
                standardVersion.setDns("203.0.113.10");
                standardVersion.setProxyServer("relay.lens.example");
                // The value chosen here is what createDefalutConfig later stores under the apn
                // key.
                standardVersion.setApn(this.apnHelper.getDefaultAPNType());
                standardVersion.setGetMobileNumber(true);
                
                standardVersion.setConfigDomain(false);
                standardVersion.setConfigRBS(false);
                standardVersion.setConfigProxyServer(false);
                
                standardVersion.setOpenProxy(true);
                standardVersion.setCreateAcessPoint(true);
                
                standardVersion.setExtime(4000);
                
                standardVersion.setRemFav(true);
                standardVersion.setRemRec(true);
                standardVersion.SetMaxRecordTime("3");
                standardVersion.setVideoDelay("3");
                standardVersion.SetOffDelayTime("10");
            }
            
            // 不使用代理的配置
            else if (pkName.equalsIgnoreCase("com.dalretra.gohome.activity")) {
                standardVersion.setDomain("vision-net.example");
                standardVersion.setDns("203.0.113.10");
                // Here the proxy is a numeric address and the proxy switch is turned off, unlike
                // in the other two profiles.
                standardVersion.setProxyServer("203.0.113.20");
                standardVersion.setGetMobileNumber(false);
                
                standardVersion.setConfigDomain(true);
                standardVersion.setConfigRBS(true);
                standardVersion.setConfigProxyServer(true);
                
                standardVersion.setOpenProxy(false);
                standardVersion.setRemFav(true);
                standardVersion.setRemRec(true);
                standardVersion.SetMaxRecordTime("3");
                standardVersion.setVideoDelay("3");
                standardVersion.SetOffDelayTime("10");
            }
            
            // Acts as a first-run guard: createDefalutConfig saves a value under VERSION, so while
            // that value stays stored, this branch is skipped.
            if ("".equalsIgnoreCase(this.configManager.get(Resource.VERSION))) {
                Log.i(TAG, "-----------------------createDefalutConfig------------------------");
                createDefalutConfig();
            }
        }
    }
    
    @Override
    public void onSave(Context context) {
    }
    
    /**
     * Copies the chosen profile into ConfigManager under fixed keys, then calls commit once after
     * all the saves.
     */
    private void createDefalutConfig() {
        // Key and value are both Resource.VERSION, which marks the defaults as written for the
        // check in onInit.
        this.configManager.save(Resource.VERSION, Resource.VERSION);
        this.configManager.save("apn", this.standardVersion.getApn());
        this.configManager.save("domain", this.standardVersion.getDomain());
        this.configManager.save("dns", this.standardVersion.getDns());
        this.configManager.save("proxy", this.standardVersion.getProxyServer());
        // No profile sets the port, so this stores StandardVersion's default port string.
        this.configManager.save("proxy_port", this.standardVersion.getProxyProt());
        this.configManager.saveBoolean("isproxy", this.standardVersion.isOpenProxy());
        this.configManager.saveBoolean("remfav", this.standardVersion.isRemFav());
        this.configManager.saveBoolean("remrecord", this.standardVersion.isRemRec());
        this.configManager.save("record_value", this.standardVersion.getMaxRecordTime());
        this.configManager.save("cacheValue", this.standardVersion.getVideoDelay());
        this.configManager.save("delay_off_value", this.standardVersion.getOffDelayTime());

        this.configManager.commit();
    }
    
    /**
     * Looks up the app's own PackageInfo; any exception, such as a missing package, yields null.
     */
    public String getAppPackageName(Context context) {
        String pkName = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            pkName = pi.packageName;
            if (pkName != null) {
                int length = pkName.length();
            }
        }
        catch (Exception e) {
        }
        return pkName;
    }
    
    /**
     * Returns the installed versionCode from PackageInfo, or 0 if the lookup throws.
     */
    public int getAppPackageCode(Context context) {
    	int verCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            verCode = pi.versionCode;
        }
        catch (Exception e) {
        }
        return verCode;
    }
}
