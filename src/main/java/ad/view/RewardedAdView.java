/*
 * Renders a rewarded ad either as a vast video with icon, title, rating and a more-app list, or as
 * HTML in a WebView, and runs the countdown that unlocks the reward. bindAd picks the layout by
 * show_type and wires the click, attach and playback listeners. onVideoStart and onFinished start
 * the countdown, which ticks once per second on the main-thread handler and grants the reward at
 * zero. The close button closes directly once rewardReady is set, and otherwise shows a
 * RewardDialogFragment. onResume restarts a paused countdown and, once the ad was clicked and
 * media was marked ready, fetches the more-app list a single time.
 */
package ad.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import app.ad.action.AdClickHandler;
import app.ad.action.dialog.RewardDialogFragment;
import app.ad.action.webview.AdWebViewClient;
import app.ad.cache.AdCacheEntry;
import app.ad.common.AdUtils;
import app.ad.listener.AdPlaybackListener;
import app.ad.request.AdRequestParams;
import app.ad.util.AdNetworkUtils;
import app.ad.util.AdTracker;
import app.ad.util.ImageLoader;
import app.ad.util.ScreenUtil;
import app.ad.util.TrackerReporter;

import com.evlalor.photocollagemaker.instant.R;
import com.torrono.sdk.callback.RewardedAdListener;
import com.torrono.sdk.response.AdContent;
import com.torrono.sdk.response.Reward;
import com.torrono.sdk.ui.view.AdInfoView;
import com.torrono.sdk.ui.view.AdMediaView;
import com.torrono.sdk.ui.view.AdMoreAppView;
import com.torrono.sdk.ui.view.AdWebView;
import com.torrono.sdk.ui.view.BaseAdView;
import com.torrono.sdk.ui.view.MediaView;
import com.torrono.sdk.ui.view.RatingBar;

import java.util.HashMap;

/** 激励视频广告 */
public class RewardedAdView extends BaseAdView implements AdPlaybackListener, View.OnClickListener,
        MediaView.NetworkListener, AdWebViewClient.PageFinishListener {

    /**
     * Runs the countdown ticks on the main thread. stopCountDown and onResume remove countDownTask
     * from it to cancel pending ticks.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Cleared when the countdown first reaches zero, so the reward step runs once even if another
     * tick chain also reaches zero.
     */
    public boolean timerEnabled = true;
    public boolean rewardGranted;//是否已触发奖励
    public int remainingSeconds;//需要观看的奖励时长
    public boolean rewardReady;//是否可直接关闭
    public TextView countDownText;
    public RewardedAdListener rewardCallback;//广告回调
    public View scoreLayout;//评分布局
    public ImageView iconView;
    public TextView titleView;
    public TextView descView;
    public TextView buttonView;
    public RatingBar ratingBar;
    public WebView webView;
    public ViewGroup webContainer;
    public AdContent adContent;//广告数据
    public AdMediaView mediaView;
    public boolean firstAttach = true;//是否第一次调用onResume
    public boolean pendingStart;//等待开始标记
    public boolean pendingShow;//广告已开始标记
    public boolean moreAppClicked;//是否点击了广告
    public boolean mediaReady;
    public String unitId;
    public boolean moreAppLoaded;//推广列表是否已请求
    public String moreAppLoadTime;//推广列表加载时间
    public long moreAppStartTime;//推广列表开始拉取时间
    public static final int NO_VALUE = 0;
    public boolean finished;//是否播放完毕
    public AdMoreAppView moreAppView;

    public RewardedAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /** 设置是否继续倒计时 */
    public static boolean setTimerEnabled(RewardedAdView rewardedAdView, boolean timerEnabled) {
        rewardedAdView.timerEnabled = timerEnabled;
        return timerEnabled;
    }

    /** 设置是否可直接关闭 */
    public static boolean setRewardReady(RewardedAdView rewardedAdView, boolean rewardReady) {
        rewardedAdView.rewardReady = rewardReady;
        return rewardReady;
    }

    /** 显示倒计时 */
    private void showCountDown() {
        countDownText.setVisibility(VISIBLE);
    }

    /** 开始倒计时 */
    public final void startCountDown() {
        // The label is made visible through the handler even when reward_info is null, and in that
        // case no countdown runs.
        handler.post(this::showCountDown);
        if (adContent.reward_info != null) {
            int maxSec;
            if (adContent.show_type.equals("vast")) {
                //duration格式为HH:mm:ss
                String time = adContent.duration.replace(":", "");
                // The colon-free string is cut into fixed two-digit slices, so duration must have
                // exactly six digits. For example "00:01:30" becomes "000130", giving
                // 0*3600+1*60+30 = 90, and with remain_sec 30 the countdown is min(90, 30) = 30.
                maxSec = Math.min(Integer.parseInt(time.substring(0, 2)) * 3600 + Integer.parseInt(time.substring(2, 4)) * 60
                        + Integer.parseInt(time.substring(4, 6)), adContent.reward_info.remain_sec);
            } else {
                maxSec = adContent.reward_info.remain_sec;
            }
            remainingSeconds = maxSec;
            // Starts a tick chain that keeps reposting itself each second until remainingSeconds
            // hits zero.
            handler.post(countDownTask);
        }
    }

    @SuppressLint("SetTextI18n")
    public final Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            if (remainingSeconds > 0) {
                handler.postDelayed(this, 1000);
                countDownText.setText(remainingSeconds + " seconds Remaining");
                remainingSeconds--;
            } else if (timerEnabled) {
                setTimerEnabled(RewardedAdView.this, false);
                setRewardReady(RewardedAdView.this, true);
                //时间到获得奖励
                grantReward();
                countDownText.setVisibility(GONE);
            }
        }
    };

    /**
     * Resumes a start that onVideoStart deferred because the activity was not on top. It restarts
     * ticking for an ad already shown and triggers the one-time more-app request.
     */
    public void onResume() {
        if (pendingStart) {
            startCountDown();
            pendingStart = false;
        }
        //非第一次resume
        if (pendingShow && !finished && (!firstAttach || adContent.show_type.equals("html"))) {
            //页面Resume后重新开始倒计时
            handler.removeCallbacks(countDownTask);
            // The removal just before keeps a single tick chain. Once the page has loaded,
            // html ads restart on every resume, including the first.
            handler.post(countDownTask);
        }
        // Cleared only after the restart check, so for non-html ads the first resume never
        // restarts the countdown.
        firstAttach = false;
        // moreAppLoaded is set before the request is sent, so a failed request is not retried on
        // later resumes.
        if (moreAppClicked && mediaReady && !moreAppLoaded) {
            moreAppLoaded = true;
            HashMap<String, String> params = new HashMap<>();
            String appCategory = adContent.app_category;
            // A missing category is sent as an empty string rather than left out.
            params.put("refer_cate", appCategory == null ? "" : appCategory);
            params.put("unitid", adContent.more_app_tagid);
            AdTracker.trackRequest(adContent.more_app_tagid, null, getContext());
            moreAppStartTime = System.currentTimeMillis();
            AdRequestParams param = new AdRequestParams(params);
            // The request goes to unitId, which initView takes from AdUtils.moreAppUnitId, while
            // more_app_tagid travels as the unitid parameter.
            AdNetworkUtils.request(getContext(), unitId, new RewardMoreAppListener(this), param.params);
        }
    }

    public final void initView() {
        // Inflates the rewarded layout into this view. Every later findViewById lookup relies on
        // its ids.
        inflate(getContext(), R.layout.flat_layout_rewarded, this);
        this.unitId = AdUtils.moreAppUnitId;
    }

    /** 判断当前界面方向并设置不同的横竖屏样式 */
    public final void setupLayout(boolean isLandscape, boolean isHtml) {
        if (isHtml) {
            webContainer = findViewById(R.id.flat_web);
            webContainer.setVisibility(VISIBLE);
            webView = new AdWebView(getContext());
            AdInfoView webInfo = findViewById(R.id.flat_web_info);
            webInfo.bindClicks(adContent, "reward video");
        } else {
            int id;
            if (isLandscape) {
                id = R.id.flat_landscape;
                bindViews(id, R.id.flat_landscape_media, R.id.flat_landscape_detail);
                // id is reused, first for the orientation group and then for that group's info
                // view.
                id = R.id.flat_landscape_info;
            } else {
                id = R.id.flat_portrait;
                bindViews(id, R.id.flat_portrait_media, R.id.flat_portrait_detail);
                id = R.id.flat_portrait_info;
            }
            AdInfoView adInfoView = findViewById(id);
            adInfoView.bindClicks(adContent, "reward video");
            TextView adUnitTypeTV = adInfoView.findViewById(R.id.flat_tv_info);
            prepareViews();
            moreAppView = findViewById(R.id.flat_more_app);
            Configuration configuration = getResources().getConfiguration();
            // The list direction follows the current device orientation, not the ad's isLandscape
            // flag.
            moreAppView.vertical = (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);
            LayoutInflater from = LayoutInflater.from(moreAppView.getContext());
            //加载推广列表布局
            from.inflate(R.layout.flat_layout_more_app, moreAppView);
            moreAppView.recyclerView = moreAppView.findViewById(R.id.flat_rv);
        }
        //关闭按钮和倒计时
        View closeBtn = findViewById(R.id.flat_layout_close);
        closeBtn.setOnClickListener(this);
        countDownText = closeBtn.findViewById(R.id.flat_tv_count_down);
    }

    /**
     * Shows the chosen orientation group and routes clicks on the whole group to onClick. It also
     * caches its media view and detail children, and bindAdUI tolerates a null scoreLayout.
     */
    public final void bindViews(int layoutRes, int mediaId, int detailId) {
        View layout = findViewById(layoutRes);
        layout.setVisibility(VISIBLE);
        layout.setOnClickListener(this);
        mediaView = findViewById(mediaId);
        View adDetail = findViewById(detailId);
        iconView = adDetail.findViewById(R.id.flat_iv_icon);
        titleView = adDetail.findViewById(R.id.flat_tv_title);
        descView = adDetail.findViewById(R.id.flat_tv_desc);
        buttonView = adDetail.findViewById(R.id.flat_tv_btn);
        scoreLayout = adDetail.findViewById(R.id.flat_score);
    }

    /** 绑定广告进行渲染 */
    public void bindAd(AdContent content) {
        // Null content is ignored and leaves any earlier binding in place.
        if (content == null) return;
        adContent = content;
        // Only vast and html are rendered. Any other show_type renders nothing but still gets the
        // attach listener and the impression check below.
        switch (adContent.show_type) {
            case "vast":
                setupLayout(adContent.isLandscape, false);
                initMedia(adContent);
                bindAdUI(adContent);
                trackContent(adContent, "reward video");
                break;
            case "html":
                setupLayout(adContent.isLandscape, true);
                loadWebContent();
                break;
            default:
                break;
        }
        //Ad attach或者detach状态监听
        addOnAttachStateChangeListener(new RewardAttachListener(this, content));
        boolean isShown = getWindowToken() != null;
        if (isShown) {
            reportImpression(content);
            if (!AdUtils.isEmpty(content.imp_trackers)) {
                AdTracker.trackImpression(content, getContext(), "reward video", getVideoFlag(content));
            }
        }
    }

    /** 设置激励广告回调 */
    public void setRewardedAdCallback(RewardedAdListener rewardedAdCallback) {
        this.rewardCallback = rewardedAdCallback;
    }

    @Override
    public void onFinished() {
        pendingShow = true;
        startCountDown();
    }

    @Override
    public void onVideoStart() {
        pendingShow = true;
        // The countdown starts only if this ad's activity is on top, otherwise the start waits for
        // onResume. The context must be an Activity.
        if (ScreenUtil.isTopActivity(getContext(), ((Activity) getContext()).getLocalClassName())) {
            startCountDown();
        } else {
            pendingStart = true;
        }
    }

    @Override
    public void onVideoComplete() {
        // The reward is granted before finished is set, after which grantReward no longer
        // reports. rewardReady lets the close button close without the dialog.
        grantReward();
        finished = true;
        rewardReady = true;
        mediaView.getMediaView().release();
    }

    @Override
    public void onVideoError() {
        // A failed video still pays out. mediaReady then allows the more-app request on the next
        // resume after a click.
        mediaView.getMediaView().release();
        //展示即有奖励
        grantReward();
        mediaReady = true;
    }

    @SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
    public final void loadWebContent() {
        try {
            webView.setOnTouchListener((v, event) -> event.getAction() == MotionEvent.ACTION_MOVE);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            AdWebViewClient.Builder builder = new AdWebViewClient.Builder(adContent, getContext(), "reward video");
            // rewardCallback is read now, so setRewardedAdCallback must be called before bindAd
            // for the web client to receive it.
            builder.listener = rewardCallback;
            builder.finishListener = this;
            webView.setWebViewClient(new AdWebViewClient(builder));
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadDataWithBaseURL(null, adContent.html, "text/html", "utf-8", null);
            webContainer.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    private void bindAdUI(AdContent adContent) {
        //广告标题展示
        titleView.setText(adContent.title);
        //广告描述展示
        descView.setText(adContent.desc);
        // The icon comes only from ImageLoader's cache keyed by uuid. With no entry, or after
        // release evicted it, the icon view is left unchanged.
        AdCacheEntry entry = ImageLoader.cache.get(adContent.uuid);
        if (entry != null) {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), entry.icon);
            drawable.setCornerRadius(15.0F);
            iconView.setImageDrawable(drawable);
        }
        if (!TextUtils.isEmpty(adContent.ad_btn)) {
            buttonView.setText(adContent.ad_btn);
        } else {
            buttonView.setText("Install");
        }
        // The initial label uses skip_after. countDownTask overwrites it with remainingSeconds
        // once ticking starts.
        countDownText.setText(adContent.skip_after + " seconds Remaining");
        if (scoreLayout != null) {
            TextView scoreText = scoreLayout.findViewById(R.id.flat_tv_score);
            scoreText.setText("(" + adContent.rating + ")");
            // ratingBar is kept on the view so the more-app listeners can hide descView when it
            // exists.
            ratingBar = scoreLayout.findViewById(R.id.flat_rb_score);
            ratingBar.setStar(adContent.rating);
        }
    }

    private void initMedia(AdContent content) {
        // In html mode no media view was bound, so nothing is loaded.
        if (mediaView == null) return;
        AdCacheEntry entry = ImageLoader.cache.get(content.uuid);
        if (entry != null) {
            mediaView.setBgFuzzy(entry.bitmap);
        }
        MediaView mediaPlayer = mediaView.getMediaView();
        mediaPlayer.setNullNetwork(this);
        mediaPlayer.setAdSateListener(this);
        // Passes the callback as it is at this moment, so it must be set before bindAd.
        mediaPlayer.setRewardedAdCallback(this.rewardCallback);
        mediaPlayer.loadAd(content, "1", false, ((Activity) getContext()).getLocalClassName());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A click on the ad body opens the ad and sets moreAppClicked, one of the conditions
        // onResume needs to fetch the more-app list.
        if (id == R.id.flat_landscape || id == R.id.flat_portrait) {
            new AdClickHandler(this.getContext(), "1", "reward video").handleClick(adContent, rewardCallback);
            TrackerReporter.reportClicks(adContent);
            moreAppClicked = true;
        } else if (id == R.id.flat_layout_close) {
            // Direct close is allowed once the countdown ends or the video completes, and before
            // that the dialog is shown. The context must be an AppCompatActivity for the dialog.
            if (rewardReady) {
                AdTracker.trackClose(adContent, getContext(), "reward video");
                stopCountDown();
                closeAd();
            } else {
                //没有获得奖励则弹框提示
                RewardDialogFragment rewardDialogFragment = new RewardDialogFragment();
                rewardDialogFragment.listener = new RewardCloseListener(this, rewardDialogFragment);
                rewardDialogFragment.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "close");
            }
        }
    }

    /** 中止倒计时 */
    public void stopCountDown() {
        // Removes every pending post of countDownTask, stopping all tick chains.
        handler.removeCallbacks(countDownTask);
    }

    /**
     * Notifies the callback before finishing the hosting activity, then releases the media player
     * if one exists.
     */
    public final void closeAd() {
        if (rewardCallback != null) {
            rewardCallback.onRewardedAdClosed();
        }
        ((Activity) getContext()).finish();
        //关闭广告的时候停止播放并回收media
        if (mediaView != null) {
            if (mediaView.getMediaView() != null) {
                mediaView.getMediaView().release();
            }
        }
    }

    /** 发放奖励 */
    public final void grantReward() {
        // rewardGranted and finished together make this run at most once per view and never after
        // completion.
        if (!rewardGranted && !finished) {
            // The reward is counted under the "rewarded" key even when no notify URL is reported.
            TrackerReporter.reportCounts.put("rewarded", 1);
            AdContent content = this.adContent;
            RewardedAdListener callback = this.rewardCallback;
            //有reward_notify_url时上报奖励
            if (content != null) {
                Reward reward = content.reward_info;
                if (reward != null && !TextUtils.isEmpty(reward.reward_notify_url)) {
                    TrackerReporter.reportUrl("rewarded", content.reward_info.reward_notify_url, callback);
                }
            }
            rewardGranted = true;
        }
    }

    /** 激励广告资源回收 */
    public void release() {
        if (webView != null) {
            webView.destroy();
        }
        if (adContent != null)
            ImageLoader.cache.remove(adContent.uuid);
    }
}
