/*
 * Turns three fixed Google service packages on or off together through the package manager, but
 * reads their state from the first package only. toggleGms writes the opposite of that state to
 * all three, and packages that are not installed are skipped.
 */
package com.vivo.gms.controller;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class GmsController {
    private Context mContext;
    private PackageManager mPackageManager;
    public GmsController(Context context){
        mContext = context;
        mPackageManager = mContext.getPackageManager();
    }

    /**
     * Only gsf decides the direction, so if the three packages were out of step, all of them end
     * up set to the opposite of gsf's state.
     */
    public void toggleGms(){
        if(isGmsEnabled()){
            setGmsEnabled(false);
        }else{
            setGmsEnabled(true);
        }
    }

    public void setGmsEnabled(boolean enable){
        Log.d("GmsController", "controllGMSForce, enable="+enable);
        setPackageEnabled("com.google.android.gsf", enable);
        setPackageEnabled("com.google.android.gsf.login", enable);
        setPackageEnabled("com.google.android.syncadapters.contacts", enable);
    }

    private void setPackageEnabled(String packageName, boolean enable){
        if(isPackageInstalled(packageName)){
            if(enable){
                mPackageManager.setApplicationEnabledSetting(packageName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }else{
                // Unlike enabling, disabling passes no DONT_KILL_APP flag, so the system may stop
                // the package's running process.
                mPackageManager.setApplicationEnabledSetting(packageName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
            }
        }
    }

    public boolean isPackageInstalled(String packageName) {
        boolean installed = false;
        // Walks the whole installed list and compares trimmed names, so any match yields true and
        // an empty list yields false.
        for (PackageInfo packageInfo : mPackageManager.getInstalledPackages(0)) {
            if (packageInfo.packageName != null) {
                installed |= packageInfo.packageName.trim().equals(packageName);
            }
        }
        return installed;
    }

    public boolean isGmsEnabled(){
        // The default, enabled and user-disabled states all count as enabled.
        return mPackageManager.getApplicationEnabledSetting("com.google.android.gsf") != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }
}
