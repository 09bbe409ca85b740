/*
 * Builds on-screen views for native ads from the ad SDK's INativeAd, with one static factory per
 * format: small image, video, three images, big image and icon. Each factory inflates its layout
 * without a parent, registers the ad with the layout's PPSNativeView root and fills the title and
 * label text. It then binds the download button, hiding it when binding fails, wires a close
 * control that clears adContainer, and loads image material through UiHelper. The returned view is
 * not attached; adContainer only supplies the inflation context and is emptied on close. The
 * big-image factory also reports click, presentation and dismissal through HWAdApi's callback,
 * tagged "NATIVAD" plus the caller's method name.
 */
package com.renvanex.huaweiad.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvanex.huaweiad.common.DimensionUtils;
import com.renvanex.huaweiad.common.ResourceManger;
import com.renvanex.huaweiad.ui.HWAdApi;
import com.renvanex.ymnsdk.util.Logger;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.views.AppDownloadButton;
import com.huawei.openalliance.ad.views.NativeVideoView;
import com.huawei.openalliance.ad.views.PPSNativeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state; every method is static and works only on its arguments.
 */
public class NativeViewFactory {
    /**
     * 小图广告
     */
    public static View createSmallImgAdView(final Activity activity, INativeAd nativeAd, final ViewGroup adContainer) {
        // Inflating with a null parent drops the XML root's layout params; the caller supplies
        // params when it adds the view to a container.
        View adView = LayoutInflater.from(adContainer.getContext()).inflate(ResourceManger.getId(activity, "R.layout.ad_item_native_small_img"), null);
        //        贴片广告布局
        final PPSNativeView ppsNativeView = adView.findViewById(ResourceManger.getId(activity, "R.id.ad_root_layout"));

        //        注册nativeAd到nativeView
        ppsNativeView.register(nativeAd);
        //      文案
        TextView titleTv = adView.findViewById(ResourceManger.getId(activity, "R.id.ad_title_tv"));
        //      广告素材
        ImageView imgIv = adView.findViewById(ResourceManger.getId(activity, "R.id.ad_img_iv"));
        //      推广标识
        TextView labelTv = adView.findViewById(ResourceManger.getId(activity, "R.id.ad_label_tv"));
        //       下载类广告按钮
        AppDownloadButton appDownloadButton = adView.findViewById(ResourceManger.getId(activity, "R.id.ad_download_btn"));
        // The button text is 11 sp converted to pixels, and its width may range from 48 to 96 dp.
        // Fixed width is turned off so the button sizes itself within that range. Every factory
        // uses these same settings.
        appDownloadButton.setTextSize(DimensionUtils.sp2px(activity, 11));
        appDownloadButton.setMinWidth(DimensionUtils.dp2px(activity, 48.0F));
        appDownloadButton.setMaxWidth(DimensionUtils.dp2px(activity, 96.0F));
        appDownloadButton.setFixedWidth(false);
        //      不喜欢按钮
        ImageView unlikeIv = adView.findViewById(ResourceManger.getId(activity, "R.id.unlike_iv"));

        titleTv.setText(nativeAd.getTitle());
        labelTv.setText(nativeAd.getLabel());

        // register returns whether the button could be bound to this ad. On success the button is
        // shown and refreshed; otherwise GONE removes it from the layout so it takes no space.
        if (ppsNativeView.register(appDownloadButton)) {
            appDownloadButton.setVisibility(View.VISIBLE);
            //  设置app应用类广告的sdk下载管理
            appDownloadButton.refreshStatus();
        } else {
            appDownloadButton.setVisibility(View.GONE);
        }

        // Closing calls onClose on the native view and then removes every child of adContainer,
        // not only this ad view.
        unlikeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ppsNativeView.onClose();
                //还可以直接remove掉
                adContainer.removeAllViews();
            }
        });

        //    加载素材
        UiHelper.loadImg(nativeAd.getImageInfos().get(0), imgIv);
        // The view is returned unattached; adding it to adContainer is left to the caller.
        return adView;

    }

    /**
     * 视频广告
     */
    public static View createVideoAdView(final Activity activity, final INativeAd nativeAd, final ViewGroup adContainer) {
        // 自定义贴片广告样式
        View adView = LayoutInflater.from(adContainer.getContext()).inflate(ResourceManger.getId(activity, "R.layout.ad_item_native_video"), null);
//        贴片广告布局
        final PPSNativeView ppsNativeView = adView.findViewById(ResourceManger.getId(activity, "R.id.ad_root_layout"));

//        注册nativeAd到nativeView
        ppsNativeView.register(nativeAd);

        TextView titleTv = adView.findViewById(ResourceManger.getId(activity, "R.id.ad_title_tv"));
        NativeVideoView nativeVideoView = adView.findViewById(ResourceManger.getId(activity, "R.id.ad_video"));
        TextView adShowDetailTv = adView.findViewById(ResourceManger.getId(activity, "R.id.ad_show_detail_tv"));
        TextView labelTv = adView.findViewById(ResourceManger.getId(activity, "R.id.ad_label_tv"));
        AppDownloadButton appDownloadButton = adView.findViewById(ResourceManger.getId(activity, "R.id.ad_download_btn"));
        appDownloadButton.setTextSize(DimensionUtils.sp2px(activity, 11));
        appDownloadButton.setMinWidth(DimensionUtils.dp2px(activity, 48.0F));
        appDownloadButton.setMaxWidth(DimensionUtils.dp2px(activity, 96.0F));
        appDownloadButton.setFixedWidth(false);
        ImageView unlikeIv = adView.findViewById(ResourceManger.getId(activity, "R.id.unlike_iv"));

        titleTv.setText(nativeAd.getTitle());
        labelTv.setText(nativeAd.getLabel());
        // The ad's call-to-action text fills the detail view.
        adShowDetailTv.setText(nativeAd.getCta());

        // Only the detail text view goes into this list. It is later registered, together with
        // nativeVideoView, through the three-argument register, after the plain register(nativeAd)
        // call above.
        List<View> clickToVisibleViewList = new ArrayList<>();

        //明确定义点击后才为可见的对应控件
        clickToVisibleViewList.add(adShowDetailTv);

        //        视频类
//        注册广告对应的控件
        ppsNativeView.register(nativeAd, clickToVisibleViewList, nativeVideoView);


        // Same download-button binding as the other factories: shown and refreshed when register
        // succeeds, GONE otherwise.
        if (ppsNativeView.register(appDownloadButton)) {
            appDownloadButton.setVisibility(View.VISIBLE);
            //  设置app应用类广告的sdk下载管理
            appDownloadButton.refreshStatus();
        } else {
            appDownloadButton.setVisibility(View.GONE);
        }

//        点击不喜欢按钮、调用ppsNativeView.onClose()方法以上报不喜欢事件到广告服务
        unlikeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击不喜欢按钮、调用ppsNativeView.onClose()方法以上报不喜欢事件到广告服务
                ppsNativeView.onClose();
                //还可以直接remove掉
                adContainer.removeAllViews();
            }
        });

//        加载预览图
        UiHelper.loadImg(nativeAd.getImageInfos().get(0), nativeVideoView.getPreviewImageView());
        // The preview image loaded just before this comes from the first ImageInfo and goes into
        // the video view's own preview ImageView.
        return adView;
    }


    /**
     * 三小图广告
     */
    public static View createThreeImgAdView(final Activity activity, INativeAd nativeAd, final ViewGroup adContainer) {
        View adView = LayoutInflater.from(adContainer.getContext()).inflate(ResourceManger.getId(activity, "R.layout.ad_item_native_three_img"), null);
        //        贴片广告布局
        final PPSNativeView ppsNativeView = adView.findViewById(ResourceManger.getId(activity, "R.id.ad_root_layout"));

        //        注册nativeAd到nativeView
        ppsNativeView.register(nativeAd);
        //      文案
        TextView titleTv = adView.findViewById(ResourceManger.getId(activity, "R.id.ad_title_tv"));
        //      广告素材
        ImageView img1Iv = adView.findViewById(ResourceManger.getId(activity, "R.id.ad_img1_iv"));
        ImageView img2Iv = adView.findViewById(ResourceManger.getId(activity, "R.id.ad_img2_iv"));
        ImageView img3Iv = adView.findViewById(ResourceManger.getId(activity, "R.id.ad_img3_iv"));

        //      推广标识
        TextView labelTv = adView.findViewById(ResourceManger.getId(activity, "R.id.ad_label_tv"));
        //       下载类广告按钮
        AppDownloadButton appDownloadButton = adView.findViewById(ResourceManger.getId(activity, "R.id.ad_download_btn"));
        appDownloadButton.setTextSize(DimensionUtils.sp2px(activity, 11));
        appDownloadButton.setMinWidth(DimensionUtils.dp2px(activity, 48.0F));
        appDownloadButton.setMaxWidth(DimensionUtils.dp2px(activity, 96.0F));
        appDownloadButton.setFixedWidth(false);
        ImageView unlikeIv = adView.findViewById(ResourceManger.getId(activity, "R.id.unlike_iv"));

        titleTv.setText(nativeAd.getTitle());
        labelTv.setText(nativeAd.getLabel());

        if (ppsNativeView.register(appDownloadButton)) {
            appDownloadButton.setVisibility(View.VISIBLE);
            //  设置app应用类广告的sdk下载管理
            appDownloadButton.refreshStatus();
        } else {
            appDownloadButton.setVisibility(View.GONE);
        }

        unlikeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ppsNativeView.onClose();
                //还可以直接remove掉
                adContainer.removeAllViews();
            }
        });
        // Images are loaded only when the ad supplies at least three. With two, for example, none
        // of the three image views is loaded and each keeps what the layout shows.
        final List<ImageInfo> imageInfos = nativeAd.getImageInfos();
        if (imageInfos != null && imageInfos.size() >= 3) {
            UiHelper.loadImg(imageInfos.get(0), img1Iv);
            UiHelper.loadImg(imageInfos.get(1), img2Iv);
            UiHelper.loadImg(imageInfos.get(2), img3Iv);
        }
        return adView;
    }

    /**
     * 大图广告
     */
    public static View createBigImgAdView(final Activity activity, INativeAd nativeAd, final ViewGroup adContainer, int width, int height, String showColor, final String methodName) {
        // width and height are in dp and size the close area. showColor tints that area, and
        // methodName is passed unchanged with every callback.
        View adView = LayoutInflater.from(adContainer.getContext()).inflate(ResourceManger.getId(activity, "R.layout.ad_item_native_big_img_for_native_interstitial"), null);
        //        贴片广告布局
        final PPSNativeView ppsNativeView = adView.findViewById(ResourceManger.getId(activity, "R.id.ad_root_layout"));
//        设置点击事件监听
        ppsNativeView.setOnNativeAdClickListener(new PPSNativeView.OnNativeAdClickListener() {
            @Override
            public void onClick(View nativeView) {
                // A click reports the click, closes the native ad through HWAdApi, then reports
                // dismissal, in that order.
                Logger.i("广告点击了");
                HWAdApi.getVivoAdCallBack().onADClicked("NATIVAD",methodName);
                HWAdApi.closeNativeAd();
                HWAdApi.getVivoAdCallBack().onADDismissed("NATIVAD",methodName);
            }
        });
//        设置广告状态变更监听
        ppsNativeView.setOnNativeAdStatusChangedListener(new PPSNativeView.OnNativeAdStatusChangedListener() {
            @Override
            public void onStatusChanged() {
                //展示给用户
                Logger.i("广告展示了");
                // Every status change is reported as a presentation, so this callback can fire
                // more than once for one ad.
                HWAdApi.getVivoAdCallBack().onADPresent("NATIVAD", methodName);
            }
        });


        //        注册nativeAd到nativeView
        ppsNativeView.register(nativeAd);
        //      文案
        TextView titleTv = adView.findViewById(ResourceManger.getId(activity, "R.id.ad_title_tv"));
        //      广告素材
        ImageView imgIv = adView.findViewById(ResourceManger.getId(activity, "R.id.ad_img_iv"));
        //      推广标识
        TextView labelTv = adView.findViewById(ResourceManger.getId(activity, "R.id.ad_label_tv"));
        //       下载类广告按钮
        AppDownloadButton appDownloadButton = adView.findViewById(ResourceManger.getId(activity, "R.id.ad_download_btn"));
        appDownloadButton.setTextSize(DimensionUtils.sp2px(activity, 11));
        appDownloadButton.setMinWidth(DimensionUtils.dp2px(activity, 48.0F));
        appDownloadButton.setMaxWidth(DimensionUtils.dp2px(activity, 96.0F));
        appDownloadButton.setFixedWidth(false);
        View closeLayout = adView.findViewById(ResourceManger.getId(activity, "R.id.close_layout"));

        // Screen density from the default display is used to convert the dp sizes below to pixels.
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(outMetrics);

        // Pixels are dp times density, truncated; e.g. width 30 at density 2.75 gives 82.5, stored
        // as 82 px.
        RelativeLayout.LayoutParams clayoutParams = new RelativeLayout.LayoutParams((int)(width * outMetrics.density), (int)(height * outMetrics.density));
        // Aligns the close area's right edge with the right edge of the ad root layout.
        clayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, ResourceManger.getId(activity, "R.id.ad_root_layout"));
        closeLayout.setLayoutParams(clayoutParams);
        // Any value other than the exact string "true" keeps the layout's own background.
        if (showColor.equals("true")) {
            closeLayout.setBackgroundColor(Color.rgb(188, 210, 238));
        }

        titleTv.setText(nativeAd.getTitle());
        labelTv.setText(nativeAd.getLabel());

        if (ppsNativeView.register(appDownloadButton)) {
            appDownloadButton.setVisibility(View.VISIBLE);
            //  设置app应用类广告的sdk下载管理
            appDownloadButton.refreshStatus();
        } else {
            appDownloadButton.setVisibility(View.GONE);
        }

        // Unlike the other factories, this close path does not call ppsNativeView.onClose. It
        // clears adContainer, reports dismissal, then closes the native ad through HWAdApi; the
        // click handler runs these last two steps in the opposite order.
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //还可以直接remove掉
                adContainer.removeAllViews();
                HWAdApi.getVivoAdCallBack().onADDismissed("NATIVAD", methodName);
                HWAdApi.closeNativeAd();
            }
        });
        // Only the first ImageInfo is shown.
        UiHelper.loadImg(nativeAd.getImageInfos().get(0), imgIv);
        return adView;
    }

    /**
     * 图标广告
     */
    public static View createIconAdView(final Activity activity, INativeAd nativeAd, final ViewGroup adContainer) {
        View adView = LayoutInflater.from(adContainer.getContext()).inflate(ResourceManger.getId(activity, "R.layout.ad_item_native_icon"), null);
        //        贴片广告布局
        final PPSNativeView ppsNativeView = adView.findViewById(ResourceManger.getId(activity, "R.id.ad_root_layout"));

        //        注册nativeAd到nativeView
        ppsNativeView.register(nativeAd);
        //      应用名称
        TextView appNameTv = adView.findViewById(ResourceManger.getId(activity, "R.id.ad_app_name_tv"));
        //      文案
        TextView titleTv = adView.findViewById(ResourceManger.getId(activity, "R.id.ad_title_tv"));
        //      广告素材
        ImageView imgIv = adView.findViewById(ResourceManger.getId(activity, "R.id.ad_img_iv"));
        //      推广标识
        TextView labelTv = adView.findViewById(ResourceManger.getId(activity, "R.id.ad_label_tv"));
        //       下载类广告按钮
        AppDownloadButton appDownloadButton = adView.findViewById(ResourceManger.getId(activity, "R.id.ad_download_btn"));
        appDownloadButton.setTextSize(DimensionUtils.sp2px(activity, 11));
        appDownloadButton.setMinWidth(DimensionUtils.dp2px(activity, 48.0F));
        appDownloadButton.setMaxWidth(DimensionUtils.dp2px(activity, 96.0F));
        appDownloadButton.setFixedWidth(false);
        ImageView unlikeIv = adView.findViewById(ResourceManger.getId(activity, "R.id.unlike_iv"));

        titleTv.setText(nativeAd.getTitle());
        labelTv.setText(nativeAd.getLabel());

        // The app name is set only when the ad carries app info; otherwise the name view keeps its
        // layout text.
        if (nativeAd.getAppInfo() != null) {
            appNameTv.setText(nativeAd.getAppInfo().getAppName());
        }

        if (ppsNativeView.register(appDownloadButton)) {
            appDownloadButton.setVisibility(View.VISIBLE);
            //  设置app应用类广告的sdk下载管理
            appDownloadButton.refreshStatus();
        } else {
            appDownloadButton.setVisibility(View.GONE);
        }

        unlikeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ppsNativeView.onClose();
                //还可以直接remove掉
                adContainer.removeAllViews();
            }
        });

        // As in the small-image factory, only the first ImageInfo is loaded.
        UiHelper.loadImg(nativeAd.getImageInfos().get(0), imgIv);
        return adView;
    }

}
