/*
 * Handles a package broadcast. When the intent's data URI is "package:" followed by this app's own
 * package name, it sets SpalashScreen.isUpdate to "1".
 */
package com.daltavel.transpro.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.daltavel.transpro.SpalashScreen;
import com.daltavel.transpro.pojo.LoginDetailModel;

public class onUpdateBroadcast extends BroadcastReceiver {
    Context context;
    LoginDetailModel loginDetail;
    String packageNm;

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data=intent.getData();
        this.context=context;
        Log.e("OnUpgrade","onUpgrade");
        PackageInfo pInfo;
        try {
            // If this lookup fails, packageNm keeps its previous value (null on a fresh receiver),
            // and the comparison below is made against that value.
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packageNm = pInfo.packageName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        Log.e("OnUpgrade",data.toString() );
        // The broadcast concerns this app's own package
        if (data.toString().equals("package:"+packageNm))
        {
            // Stored in a static field, so the flag lasts only while this process lives.
            SpalashScreen.isUpdate="1";
            Log.e("OnUpgrade1","onUpgrade1");
        }
    }

}
