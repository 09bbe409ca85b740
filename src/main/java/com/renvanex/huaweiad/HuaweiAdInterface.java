/*
 * Exposes ad, consent and channel operations to the host plugin framework under the names in the
 * @YFunction annotations, and each one hands its work to HWAdApi with the current activity and a
 * slot id read through getMetaData. Ad events come back through one HWAdCallback, installed in
 * onInit, which turns each event into a numeric action code and passes it to sendResult. For
 * consent, getUserPermission enables user info on HiAd and stores agreement in SharedInfoService,
 * and setGetHuaweiAgreeProtocl later reads that stored flag back. getChannel_info reads the
 * install referrer on a background thread and reports it under its own code. On the first context
 * change, ResourceHelper rebinds the SDK's resource ids.
 */
package com.renvanex.huaweiad;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.renvanex.huaweiad.common.ShowDialogCallback;
import com.renvanex.huaweiad.ui.HWAdApi;
import com.renvanex.huaweiad.ui.HWAdCallback;
import com.renvanex.huaweiad.ui.ShowPermissionDialog;
import com.renvanex.huaweiad.utils.SharedInfoService;
import com.renvanex.ymnsdk.feature.YmnPluginWrapper;
import com.renvanex.ymnsdk.feature.protocol.YFunction;
import com.renvanex.ymnsdk.feature.protocol.YPlugin;
import com.renvanex.ymnsdk.util.Logger;
import com.huawei.hms.ads.installreferrer.api.InstallReferrerClient;
import com.huawei.hms.ads.installreferrer.api.InstallReferrerStateListener;
import com.huawei.openalliance.ad.inter.HiAd;

@YPlugin(entrance = YPlugin.Entrance.ACTIVITY, strategy = YPlugin.Policy.FORCE)
public class HuaweiAdInterface extends YmnPluginWrapper{

    /**
     * Action codes sent with sendResult for ad lifecycle events; each method of the callback below
     * uses exactly one of these thirteen codes.
     */
    private final static int HUAWEI_AD_CLICK_ACTION = 98000;
    private final static int HUAWEI_AD_CLOSE_ACTION = 98001;
    private final static int HUAWEI_AD_ERROR_ACTION = 98002;
    private final static int HUAWEI_AD_SHOW_ACTION = 98003;
    private final static int HUAWEI_AD_READY_ACTION = 98004;

    private final static int HUAWEI_AD_COMPLETION_ACTION = 98005;
    private final static int HUAWEI_AD_VERIFIED_ACTION = 98006;

    private final static int HUAWEI_AD_LOADED_ACTION =98007;
    private final static int HUAWEI_AD_LOADING_ACTION =98008;
    private final static int HUAWEI_AD_LOAD_API_ACTION =98009;

    private final static int HUAWEI_AD_CHECK_FAIL_ACTION =98010;
    private final static int HUAWEI_AD_SHOW_API_ACTION =98011;
    private final static int HUAWEI_AD_SHOW_FAIL_ACTION =98012;

    /**
     * Codes for consent results and for the install-referrer reply; the agree and not-agree pair
     * is shared by setGetHuaweiAgreeProtocl, openDialog and getUserPermission.
     */
    private static final int HUAWEI_AD_AGREE =98020;
    private static final int HUAWEI_AD_NOT_AGREE =98021;
    private static final int HUAWEI_AD_CHANNEL_INFO =98022;


    /**
     * Metadata keys handed to getMetaData to read slot ids; the banner, video and native keys are
     * read by the load methods below.
     */
    private final String HUAWEI_AD_APPID ="HUAWEI_AD_APPID";//各渠道appId
    private final String HUAWEI_AD_BANNER_ID ="HUAWEI_AD_BANNER_ID";
    private final String HUAWEI_AD_INTERSTIAL_ID ="HUAWEI_AD_INTERSTIAL_ID";
    private final String HUAWEI_VIDEO_AD_ID ="HUAWEI_VIDEO_AD_ID";
    private final String HUAWEI_NATIVE_AD_ID ="HUAWEI_NATIVE_AD_ID";

    /**
     * The one listener handed to HWAdApi in onInit; each event is logged and then forwarded with
     * pos as its payload, and no method here uses the name argument.
     */
    private HWAdCallback callback =new HWAdCallback() {
        @Override
        public void onADClicked(String pos,String name) {
            Logger.i("那种广告的点击"+pos);
            sendResult(HUAWEI_AD_CLICK_ACTION,pos);

        }

        @Override
        public void onADDismissed(String pos,String name) {
            Logger.i("那种广告的关掉"+pos);
            sendResult(HUAWEI_AD_CLOSE_ACTION,pos);
        }

        @Override
        public void onNoAD(String pos,String errMessage,String name) {
            Logger.i("那种广告的错误"+pos+"errMessage"+errMessage);
            // The payload joins position and message with '|', so pos "banner" and errMessage "no
            // fill" give "banner|no fill".
            sendResult(HUAWEI_AD_ERROR_ACTION,pos+"|"+errMessage);
        }

        @Override
        public void onADPresent(String pos,String name) {
            Logger.i("那种广告的展示"+pos);
            sendResult(HUAWEI_AD_SHOW_ACTION,pos);
        }

        @Override
        public void onAdReady(String pos,String name) {
            Logger.i("那种广告的准备"+pos);
            sendResult(HUAWEI_AD_READY_ACTION,pos);
        }
        @Override
        public void onAdCompletion(String pos,String name) {
            Logger.i("那种广告的播放完成"+pos);
            sendResult(HUAWEI_AD_COMPLETION_ACTION,pos);
        }
        @Override
        public void onRewardVerifyAd(String pos,String name) {
            Logger.i("那种广告的奖励校验"+pos);
            sendResult(HUAWEI_AD_VERIFIED_ACTION,pos);
        }

        @Override
        public void onAdLoaded(String pos,String name) {
            Logger.i("那种广告的已加载过"+pos);
            sendResult(HUAWEI_AD_LOADED_ACTION,pos);
        }

        @Override
        public void onAdLoading(String pos,String name) {
            Logger.i("那种广告的正在加载中"+pos);
            sendResult(HUAWEI_AD_LOADING_ACTION,pos);
        }
        @Override
        public void onAdLoadApi(String pos,String name){
            Logger.i("那种广告的调起加载api"+pos);
            sendResult(HUAWEI_AD_LOAD_API_ACTION,pos);
        }
        @Override
        public void onAdShowCheckFail(String pos,String name) {
            Logger.i("那种广告的显示校验失败"+pos);
            sendResult(HUAWEI_AD_CHECK_FAIL_ACTION,pos);
        }

        @Override
        public void onAdShowApi(String pos,String name) {
            Logger.i("那种广告的显示api调用"+pos);
            sendResult(HUAWEI_AD_SHOW_API_ACTION,pos);
        }
        @Override
        public void onAdShowFail(String pos,String err,String name) {
            Logger.i("那种广告的显示失败"+pos+err );
            // Uses the same '|' join as onNoAD, but under the show-fail code and with the show
            // error text.
            sendResult(HUAWEI_AD_SHOW_FAIL_ACTION,pos+"|"+err);
        }
    };

    @Override
    public void onInit(final Context context) {
        super.onInit(context);
        HiAd.getInstance(context).initLog(false,Log.INFO);
        // Installs the shared callback, so events raised by HWAdApi reach sendResult as the action
        // codes above.
        HWAdApi.setHuaweiAdCallBack(callback);

    }
    private static final String HUAWEIAD_LOAD_BANNER = "huaweiad_load_banner";
    private static final String HUAWEIAD_LOAD_BANNERV2 = "huaweiad_load_bannerV2";
    private static final String HUAWEIAD_LOAD_VIDEO = "huaweiad_load_video";
    private static final String HUAWEIAD_CLOSE_VIDEO = "huaweiad_close_video";
    private static final String HUAWEIAD_SHOW_VIDEO = "huaweiad_show_video";
    private static final String HUAWEIAD_LOAD_NATIVE = "huaweiad_load_native";
    private static final String HUAWEIAD_SHOW_NATIVE = "huaweiad_show_native";
    private static final String HUAWEIAD_CLOSE_NATIVE = "huaweiad_close_native";
    private static final String HUAWEIAD_CLOSE_BANNER = "huaweiad_close_banner";
    private static final String HUAWEIAD_CLOSE_BANNERV2 = "huaweiad_close_bannerV2";
    private static final String HUAWEIAD_LOAD_NATIVEV2 = "huaweiad_load_nativeV2";
    private static final String HUAWEIAD_SHOW_NATIVEV2 = "huaweiad_show_nativeV2";
    private static final String HUAWEIAD_CLOSE_NATIVEV2 = "huaweiad_close_nativeV2";
    private static final String GET_HUAWEI_AGREE_PROTOCL = "get_huawei_agree_protocl";
    private static final String GET_HUAWEI_PROTOCL_DIALOG = "get_huawei_protocl＿dialog";
    private static final String GET_HUAWEI_UESER_PERMISSION = "get_huawei_ueser_permission";
    private static final String GET_HUAWEI_CHANNEL_INFO = "get_huawei_channel_info";


    @Override
    public String getPluginName() {
        return "huaweiad";
    }

    @Override
    public String getSdkVersion() {
        return "13.4.33.300";
    }

    @Override
    public int getPluginVersion() {
        return 92;
    }

    @Override
    public String getPluginId() {
        return "98";
    }

    /**
     * Guards ResourceHelper.initResourceR, so the reflective rebinding of resource ids runs on the
     * first context change only.
     */
    private boolean isFirst = true;

    @Override
    public void onContextChanged(Context context) {
        if (isFirst){
            ResourceHelper.initResourceR(context);
            isFirst = false;
        }
    }




    @YFunction(name = HUAWEIAD_LOAD_BANNER)
    public void loadBanner(String position,String x,String y){
        Logger.i("加载Banner广告");
        HWAdApi.loadBannerAd(getActivity(),getMetaData(HUAWEI_AD_BANNER_ID),position,x,y,HUAWEIAD_LOAD_BANNER);

    }
    /**
     * Overload that takes fresh; its request name becomes "huaweiad_load_banner;fresh", which sets
     * it apart from the three-argument form under the same function name.
     */
    @YFunction(name = HUAWEIAD_LOAD_BANNER)
    public void loadBanner(String position,String x,String y,String fresh){
        Logger.i("加载Banner广告");
        HWAdApi.loadBannerAd(getActivity(),getMetaData(HUAWEI_AD_BANNER_ID),position,x,y,fresh,HUAWEIAD_LOAD_BANNER+";fresh");

    }

    @YFunction(name = HUAWEIAD_LOAD_BANNERV2)
    public void loadBanner(String width,String height,String marginLeft,String marginTop,String fresh){
        Logger.i("加载Banner广告V2");
        // Above API 23 (Marshmallow) the V2 loader is used, and on 23 and below V3 is used with a
        // fixed "lefttop" anchor; this overload always passes "dp" as units.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
            HWAdApi.loadBannerAdV2(getActivity(),getMetaData(HUAWEI_AD_BANNER_ID),width,height,marginLeft,marginTop,fresh,"dp",HUAWEIAD_LOAD_BANNERV2);
        } else {
            HWAdApi.loadBannerAdV3(getActivity(),getMetaData(HUAWEI_AD_BANNER_ID),"lefttop",width,height,marginLeft,marginTop,fresh,"dp",HUAWEIAD_LOAD_BANNERV2);
        }

    }
    @YFunction(name = HUAWEIAD_LOAD_BANNERV2)
    public void loadBanner( String width,String height,String marginLeft,String marginTop,String fresh,String units){
        Logger.i("加载Banner广告V2");
        // Same API-level split as the five-argument form, but the caller supplies units instead of
        // the fixed "dp".
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
            HWAdApi.loadBannerAdV2(getActivity(),getMetaData(HUAWEI_AD_BANNER_ID),width,height,marginLeft,marginTop,fresh,units,HUAWEIAD_LOAD_BANNERV2);
        }else {
            HWAdApi.loadBannerAdV3(getActivity(),getMetaData(HUAWEI_AD_BANNER_ID),"lefttop",width,height,marginLeft,marginTop,fresh,units,HUAWEIAD_LOAD_BANNERV2);
        }

    }

    @YFunction(name = HUAWEIAD_CLOSE_BANNER)
    public  void closeBanner(){
        Logger.i("关闭Banner广告");
        HWAdApi.closeBannerAd();
    }
    @YFunction(name = HUAWEIAD_CLOSE_BANNERV2)
    public void closeBannerV2(){
        Logger.i("关闭Banner广告v2");
        // Applies the same API-level condition as the V2 banner loaders, so the close goes to the
        // same V2 or V3 path that loading used on this device.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            HWAdApi.closeBannerAdV2();
        } else {
            HWAdApi.closeBannerAdV3();
        }
    }

    @YFunction(name = HUAWEIAD_LOAD_VIDEO)
    public  void loadVideo(){
        Logger.i("加载激励广告");
        // The video slot id is read from metadata on every call; showVideo and closeVideo pass no
        // id, only a request name or nothing.
        HWAdApi.loadVideoAd(getActivity(),getMetaData(HUAWEI_VIDEO_AD_ID),HUAWEIAD_LOAD_VIDEO);

    }

    @YFunction(name = HUAWEIAD_SHOW_VIDEO)
    public void showVideo(){
        Logger.i("显示激励广告");
        HWAdApi.showVideoAd(HUAWEIAD_SHOW_VIDEO);
    }

    @YFunction(name = HUAWEIAD_CLOSE_VIDEO)
    public void closeVideo(){
        Logger.i("关闭激励广告");
        HWAdApi.closeVideoAd();
    }


    @YFunction(name = HUAWEIAD_LOAD_NATIVE)
    public void loadNative(String position,String transverse,String vertical){
        Logger.i("加载Native广告");
        // position, transverse and vertical are passed through as strings without any parsing
        // here.
        HWAdApi.loadNativeAd(getActivity(),getMetaData(HUAWEI_NATIVE_AD_ID),position,transverse,vertical,HUAWEIAD_LOAD_NATIVE);
    }

    /**
     * No-argument form passes isAutoDownload false and 32 by 32, with ";32" appended to the name.
     */
    @YFunction(name = HUAWEIAD_SHOW_NATIVE)
    public void showNative(){
        Logger.i("显示Native广告");
        HWAdApi.showNativeAd(false,32,32,HUAWEIAD_SHOW_NATIVE+";32");
    }

    /**
     * isAutoDownload is compared case-sensitively: only exactly "true" passes true, and any other
     * value passes false. A null isAutoDownload throws NullPointerException. width and height must
     * be decimal integers, or Integer.valueOf throws NumberFormatException.
     */
    @YFunction(name = HUAWEIAD_SHOW_NATIVE)
    public void showNative(String isAutoDownload,String width,String height){
        Logger.i("显示Native广告");
        if (isAutoDownload.equals("true")){
            HWAdApi.showNativeAd(true,Integer.valueOf(width),Integer.valueOf(height),HUAWEIAD_SHOW_NATIVE);
        }else {
            HWAdApi.showNativeAd(false,Integer.valueOf(width),Integer.valueOf(height),HUAWEIAD_SHOW_NATIVE);

        }
    }
    /**
     * Works like the three-argument form, with the same equals and Integer.valueOf behaviour,
     * except that the caller chooses the request name passed to HWAdApi.
     */
    @YFunction(name = HUAWEIAD_SHOW_NATIVE)
    public void showNative(String isAutoDownload,String width,String height,String name){
        Logger.i("显示Native广告");
        if (isAutoDownload.equals("true")){
            HWAdApi.showNativeAd(true,Integer.valueOf(width),Integer.valueOf(height),name);
        }else {
            HWAdApi.showNativeAd(false,Integer.valueOf(width),Integer.valueOf(height),name);

        }
    }

    @YFunction(name = HUAWEIAD_CLOSE_NATIVE)
    public  void closeNative(){
        Logger.i("关闭Native广告");
        HWAdApi.closeNativeAd();
    }

    /**
     * Reports the flag that getUserPermission stores; whenever it reads false, the not-agree code
     * is sent.
     */
    @YFunction(name = GET_HUAWEI_AGREE_PROTOCL)
    public void setGetHuaweiAgreeProtocl(){
        Logger.i("获取标识");
        if (SharedInfoService.getInstance(getActivity()).getIsAgreeProtocol()){
            sendResult(HUAWEI_AD_AGREE,"同意协议");
        }else {
            sendResult(HUAWEI_AD_NOT_AGREE,"不同意协议");
        }
    }
    @YFunction(name = GET_HUAWEI_CHANNEL_INFO)
    public void getChannel_info(){
        Logger.i("获取渠道信息");
        // Runs the referrer query on a new thread, so the calling thread does not wait on client
        // setup; the result arrives later through sendResult.
        new Thread(new Runnable() {

            @Override
            public void run() {
                getChannelInfo();
            }
        }).start();
    }
    private void getChannelInfo(){
        try {
            // An exception while building the client or starting the connection falls to the outer
            // catch, which reports an empty channel string.
            final InstallReferrerClient client = InstallReferrerClient.newBuilder(getActivity()).build();
            client.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    // Stays empty unless the response is OK and reading the referrer succeeds, so
                    // each run of this callback sends one result, which may be empty.
                    String info = "";
                    try {
                        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                            info = client.getInstallReferrer().getInstallReferrer();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The connection is closed before reporting, including after a failed read or
                    // a response other than OK.
                    client.endConnection();
                    sendResult(HUAWEI_AD_CHANNEL_INFO,info);
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            sendResult(HUAWEI_AD_CHANNEL_INFO,"");
        }
    }

    @YFunction(name = GET_HUAWEI_PROTOCL_DIALOG)
    public  void openDialog(){

        // Each call builds a new dialog; the OK path reports agree whatever isAgree holds, and
        // cancel reports not-agree.
        ShowPermissionDialog dialog = new ShowPermissionDialog(getActivity());
        dialog.setCallback(new ShowDialogCallback() {
            @Override
            public void okCallback(boolean isAgree) {
                sendResult(HUAWEI_AD_AGREE,"同意协议");
            }

            @Override
            public void cancelCallback() {
                sendResult(HUAWEI_AD_NOT_AGREE,"不同意协议");
            }
        });
        dialog.show();
    }

    @YFunction(name = GET_HUAWEI_UESER_PERMISSION)
    public void getUserPermission(){
        //传入true 用户同意协议
        HiAd.getInstance(getActivity()).enableUserInfo(true);
        // Stores agreement so that later setGetHuaweiAgreeProtocl calls report HUAWEI_AD_AGREE,
        // then reports agree at once.
        SharedInfoService.getInstance(getActivity()).setIsAgreeProtocl(true);
        sendResult(HUAWEI_AD_AGREE,"同意协议");
    }

    @YFunction(name = HUAWEIAD_LOAD_NATIVEV2)
    public void loadNativeV2(String transverse,String vertical){
        Logger.i("加载Native广告V2");
        HWAdApi.loadNativeAdV2(getActivity(),getMetaData(HUAWEI_NATIVE_AD_ID),transverse,vertical,HUAWEIAD_LOAD_NATIVE);
    }

    @YFunction(name = HUAWEIAD_SHOW_NATIVEV2)
    public void showNativeV2(){
        Logger.i("显示Native广告V2");
        // Uses the same fixed defaults as the no-argument showNative, but goes through the V2
        // native path.
        HWAdApi.showNativeAdV2(false,32,32,HUAWEIAD_SHOW_NATIVE+";32");
    }

    /**
     * Parsing and null behaviour match the three-argument showNative: only exactly "true" enables
     * auto-download, and width and height go through Integer.valueOf.
     */
    @YFunction(name = HUAWEIAD_SHOW_NATIVEV2)
    public void showNativeV2(String isAutoDownload,String width,String height){
        Logger.i("显示Native广告V2");
        if (isAutoDownload.equals("true")){
            HWAdApi.showNativeAdV2(true,Integer.valueOf(width),Integer.valueOf(height),HUAWEIAD_SHOW_NATIVE);
        }else {
            HWAdApi.showNativeAdV2(false,Integer.valueOf(width),Integer.valueOf(height),HUAWEIAD_SHOW_NATIVE);

        }
    }
    /**
     * Like the three-argument V2 form, but the caller chooses the request name.
     */
    @YFunction(name = HUAWEIAD_SHOW_NATIVEV2)
    public void showNativeV2(String isAutoDownload,String width,String height,String name){
        Logger.i("显示Native广告V2");
        if (isAutoDownload.equals("true")){
            HWAdApi.showNativeAdV2(true,Integer.valueOf(width),Integer.valueOf(height),name);
        }else {
            HWAdApi.showNativeAdV2(false,Integer.valueOf(width),Integer.valueOf(height),name);

        }
    }

    @YFunction(name = HUAWEIAD_CLOSE_NATIVEV2)
    public  void closeNativeV2(){
        Logger.i("关闭Native广告");
        HWAdApi.closeNativeAdV2();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the activity resume on to HWAdApi after the base class has handled it.
        HWAdApi.onResume();
    }
}
