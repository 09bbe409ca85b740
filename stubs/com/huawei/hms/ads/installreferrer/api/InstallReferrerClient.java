// Stand-in for HUAWEI Ads Kit's install referrer client (not served by any registry): it answers
// with the "installreferrer" entry of stubs/ads.properties, and a failure code without one.
package com.huawei.hms.ads.installreferrer.api;

import android.content.Context;

import com.huawei.openalliance.ad.inter.data.AdData;

public class InstallReferrerClient {
    private String referrer;

    /**
     * The context is ignored in this stub, while the SDK's client uses it to reach the referrer
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final InstallReferrerStateListener listener) {
        referrer = AdData.file().getProperty("installreferrer");
        AdData.post(new Runnable() {
            @Override
            public void run() {
                listener.onInstallReferrerSetupFinished(referrer == null
                        ? InstallReferrerResponse.SERVICE_UNAVAILABLE : InstallReferrerResponse.OK);
            }
        }, 0);
    }

    public ReferrerDetails getInstallReferrer() {
        if (referrer == null) {
            throw new IllegalStateException("not connected");
        }
        return new ReferrerDetails(referrer);
    }

    public void endConnection() {
        referrer = null;
    }

    public static class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    public static class InstallReferrerResponse {
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
    }
}
