// Stand-in for the Pgyer update SDK's listener (com.pgyersdk.update.UpdateManagerListener): the
// answer of PgyUpdateManager.register, and the parser of its release record
// {"versionName":"1.0.1","releaseNote":"...","downloadURL":"http://..."}.
package com.pgyersdk.update;

import com.google.gson.Gson;
import com.pgyersdk.javabean.AppBean;

public abstract class UpdateManagerListener {

    public abstract void onNoUpdateAvailable();

    public abstract void onUpdateAvailable(String result);

    public static AppBean getAppBeanFromString(String result) {
        return new Gson().fromJson(result, AppBean.class);
    }
}
