// Stand-in for the Huawei ads SDK (not served by any registry): the ads it serves come from one
// plain file, stubs/ads.properties or the file named by the system property hiad.ads, as
// "<slot id>.<field>=value". Fields: kind (banner, native, reward, splash), type (a native ad's
// creative type), title, label, cta, app (app-download ads), images (comma-separated URLs),
// duration (ms a splash shows), expired (true for an ad past its time). Every callback is
// posted to the main thread.
package com.huawei.openalliance.ad.inter.data;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class AdData implements INativeAd, IRewardAd {
    /** Error code of a load for a slot that is empty or not in the file. */
    public static final int ERROR_NO_AD = 204;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Properties file;
    private final String slotId;
    private boolean clicked;

    private AdData(Properties file, String slotId) {
        this.file = file;
        this.slotId = slotId;
    }

    /** The file's ads, read anew at each call. */
    public static Properties file() {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("hiad.ads", "stubs/ads.properties"))) {
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties;
    }

    /** The ad of that kind under slotId, or null when the file has none. */
    public static AdData find(String slotId, String kind) {
        Properties file = file();
        if (TextUtils.isEmpty(slotId) || !kind.equals(file.getProperty(slotId + ".kind"))) {
            return null;
        }
        return new AdData(file, slotId);
    }

    /** The ads of that kind under the given slot ids, keyed by slot id. */
    @SuppressWarnings("unchecked")
    public static <T> Map<String, List<T>> load(String[] slotIds, String kind) {
        Map<String, List<T>> ads = new HashMap<>();
        for (String slotId : slotIds) {
            AdData ad = find(slotId, kind);
            if (ad != null) {
                ads.put(slotId, Collections.singletonList((T) ad));
            }
        }
        return ads;
    }

    public static void post(Runnable callback, long delayMillis) {
        MAIN.postDelayed(callback, delayMillis);
    }

    public String get(String field) {
        return file.getProperty(slotId + "." + field);
    }

    /** A tap on the ad's view. */
    public void click() {
        clicked = true;
    }

    @Override
    public int getCreativeType() {
        return Integer.parseInt(get("type"));
    }

    @Override
    public String getTitle() {
        return get("title");
    }

    @Override
    public String getLabel() {
        return get("label");
    }

    @Override
    public String getCta() {
        return get("cta");
    }

    @Override
    public AppInfo getAppInfo() {
        return get("app") == null ? null : new AppInfo(get("app"));
    }

    @Override
    public List<ImageInfo> getImageInfos() {
        List<ImageInfo> infos = new ArrayList<>();
        if (!TextUtils.isEmpty(get("images"))) {
            for (String url : get("images").split(",")) {
                infos.add(new ImageInfo(url.trim()));
            }
        }
        return infos;
    }

    @Override
    public void setAutoDownloadApp(boolean autoDownload) {
        // the stand-in downloads no apps
    }

    @Override
    public boolean isExpired() {
        return Boolean.parseBoolean(get("expired"));
    }

    @Override
    public boolean isClicked() {
        return clicked;
    }

    @Override
    public boolean isValid() {
        return !isExpired();
    }

    @Override
    public void setMute(boolean mute) {
        // the stand-in plays no sound
    }

    /** Plays the video at once: shown, rewarded, completed, closed. */
    @Override
    public void show(Activity activity, final IRewardAdStatusListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShown();
                listener.onRewarded();
                listener.onAdCompleted();
                listener.onAdClosed();
            }
        }, 0);
    }
}
