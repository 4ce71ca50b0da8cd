// Stand-in for the Pgyer update SDK's release bean (com.pgyersdk.javabean.AppBean): the fields of
// the release record that PgyUpdateManager hands to onUpdateAvailable.
package com.pgyersdk.javabean;

public class AppBean {
    private String versionName;
    private String releaseNote;
    private String downloadURL;

    public String getVersionName() {
        return versionName;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getDownloadURL() {
        return downloadURL;
    }
}
