/*
 * Shows one interstitial ad full screen inside its hosting activity, and lets the user close it
 * only after a countdown ends or an HTML page finishes loading. setAdContent is the entry point.
 * It stores the content, picks a layout by show_type and reports the impression. setupLayout binds
 * the landscape, portrait or web views, and then bindAd or showHtmlAd fills them. The countdown
 * runnable, closeEnabled and the clicked and shownOnce flags are shared by the media callbacks,
 * onClick and onShown. setAdShowListener must be called before setAdContent for the shown, click
 * and close callbacks to reach the caller.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import app.ad.action.AdClickHandler;
import app.ad.action.webview.AdWebViewClient;
import app.ad.cache.AdCacheEntry;
import app.ad.common.AdUtils;
import app.ad.listener.AdPlaybackListener;
import app.ad.request.AdRequestParams;
import app.ad.util.AdNetworkUtils;
import app.ad.util.AdTracker;
import app.ad.util.ImageLoader;
import app.ad.util.TrackerReporter;

import com.evlalor.photocollagemaker.instant.R;
import com.torrono.sdk.callback.AdShowListener;
import com.torrono.sdk.response.AdContent;
import com.torrono.sdk.ui.view.AdInfoView;
import com.torrono.sdk.ui.view.AdMediaView;
import com.torrono.sdk.ui.view.AdMoreAppView;
import com.torrono.sdk.ui.view.AdWebView;
import com.torrono.sdk.ui.view.BaseAdView;
import com.torrono.sdk.ui.view.MediaView;
import com.torrono.sdk.ui.view.RatingBar;

import java.util.HashMap;

/**
 * Serves as its own click listener for the ad body and the close button, as the media player's
 * playback listener, and as the HTML page's finish listener.
 */
public class AdInterstitialView extends BaseAdView implements View.OnClickListener,
		AdPlaybackListener, AdWebViewClient.PageFinishListener {

	public AdContent adContent;
	public AdShowListener adShowListener;
	/**
	 * Copied from the content in setAdContent, and read again in onClick to choose the click
	 * handler's mode.
	 */
	public String showType;

	public AdMediaView adMediaView;
	public ImageView iconView;
	public TextView titleView;
	public TextView descView;
	public TextView buttonView;
	public RatingBar ratingBar;
	public View scoreView;

	public AdMoreAppView moreAppView;
	public TextView countdownText;

	public WebView webView;
	public ViewGroup webContainer;

	/**
	 * Seconds still to count down; only countdownTask reads and decrements it.
	 */
	public int countdownSeconds;
	public final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * A run with a positive count queues the next run one second later, shows the count and
	 * decrements it. So startCountdown(3) shows 3, 2 and 1 a second apart, and the fourth run,
	 * about three seconds in, enables closing and hides the text. A count of 0 enables closing on
	 * the first run.
	 */
	public Runnable countdownTask = new Runnable() {
		@SuppressLint("SetTextI18n")
		@Override
		public void run() {
			if (countdownSeconds > 0) {
				handler.postDelayed(this, 1000);
				countdownText.setText(countdownSeconds + " seconds");
				countdownSeconds--;
			} else {
				setCloseEnabled(AdInterstitialView.this, true);
				countdownText.setVisibility(GONE);
			}
		}
	};

	/**
	 * Stays false until the countdown reaches zero or the HTML page finishes. While it is false,
	 * onClick ignores taps on the close button.
	 */
	public boolean closeEnabled;
	/**
	 * Ensures that only the first video completion releases the player.
	 */
	public boolean firstPlay = true;
	/**
	 * Makes onShown skip reposting the countdown on its first call, because the countdown is
	 * started elsewhere for the first showing.
	 */
	public boolean firstAttach = true;
	public String extraTag;

	public AdInterstitialView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Inflating at construction puts the close, landscape, portrait and web children in place
		// before setupLayout looks them up.
		inflateLayout();
	}

	/**
	 * A static setter that returns the value it stores; the countdown runnable uses it to unlock
	 * closing.
	 */
	public static boolean setCloseEnabled(AdInterstitialView view, boolean closeEnabled) {
		view.closeEnabled = closeEnabled;
		return closeEnabled;
	}

	@Override
	public void onVideoStart() {
		// On the "vast" path the countdown starts only when playback begins.
		startCountdown(adContent.skip_after);
	}

	@Override
	public void onVideoError() {
		startCountdown(adContent.skip_after);
	}

	@Override
	public void onVideoComplete() {
		// Only the first completion releases the player. shownOnce marks the ad as watched to the
		// end, which is one of the conditions for the more-app request in onShown.
		if (firstPlay) {
			firstPlay = false;
			adMediaView.getMediaView().release();
		}
		shownOnce = true;
	}

	@Override
	public void onFinished() {
		// A finished HTML page enables closing at once, with no countdown.
		closeEnabled = true;
	}

	public final void inflateLayout() {
		FrameLayout.inflate(getContext(), R.layout.flat_layout_interstitial, this);
		// The default placement; onShown passes it to the more-app request.
		adPlacement = AdUtils.defaultPlacement;
	}

	public void startCountdown(int seconds) {
		countdownSeconds = seconds;
		handler.post(countdownTask);
	}

	public void stopCountdown() {
		// Only removes queued ticks and keeps countdownSeconds, so reposting countdownTask later
		// resumes from the remaining count.
		handler.removeCallbacks(countdownTask);
	}

	/**
	 * show html content
	 */
	@SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
	public final void showHtmlAd(AdContent adContent) {
		// Wires the close button and creates a fresh AdWebView before it is configured below.
		setupLayout(adContent.isLandscape, true);
		try {
			// Returning true for ACTION_MOVE consumes drags so the page cannot scroll, while taps
			// and other events still reach the WebView.
			webView.setOnTouchListener((v, event) -> event.getAction() == MotionEvent.ACTION_MOVE);
			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(false);
			// The client receives the caller's listener, and this view as its finish listener, so
			// onFinished unlocks closing.
			AdWebViewClient.Builder builder = new AdWebViewClient.Builder(adContent,
					getContext(), "interstitial");
			builder.listener = adShowListener;
			builder.finishListener = this;
			webView.setWebViewClient(new AdWebViewClient(builder));
			webView.getSettings().setJavaScriptEnabled(true);
			// Loads the HTML string directly with no base URL, then adds the web view to fill the
			// container.
			webView.loadDataWithBaseURL(
					null, adContent.html, "text/html", "utf-8", null);
			webContainer.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		} catch (Throwable e) {
			// Any failure here is only logged and swallowed, which can leave the container without
			// a page.
			e.printStackTrace();
		}
	}


	/**
	 * bind content, show media
	 */
	public final void bindAd(AdContent adContent, boolean loop) {
		setupLayout(adContent.isLandscape, false);
		// If the media view lookup found nothing, neither media nor countdown is started.
		if (adMediaView == null) {
			return;
		}

		// The bitmap cached under the ad's uuid, if one is cached, becomes the blurred background.
		AdCacheEntry entry = ImageLoader.cache.get(adContent.uuid);
		if (entry != null) {
			adMediaView.setBgFuzzy(entry.bitmap);
		}
		MediaView mediaView = adMediaView.getMediaView();
		// With loop set ("video" or "static") the content is shown at once and the countdown
		// starts now. Otherwise ("vast") the ad is loaded with this view as listener, and the
		// countdown waits for onVideoStart or onVideoError. The cast requires the hosting context
		// to be an Activity.
		if (loop) {
			mediaView.showAd(adContent);
			startCountdown(this.adContent.skip_after);
		} else {
			mediaView.setAdSateListener(this);
			mediaView.loadAd(adContent, "1", false,
					((Activity) getContext()).getLocalClassName());
		}
	}

	/**
	 * set up views by orientation (landscape or portrait),
	 * or the web container for html ads
	 */
	public final void setupLayout(boolean isLandscape, boolean isHtmlAd) {
		// The close button is wired for every show type. The countdown text is a child of the
		// close view.
		View closeView = findViewById(R.id.flat_layout_close);
		// close listener
		closeView.setOnClickListener(this);
		// countdown text
		countdownText = closeView.findViewById(R.id.flat_tv_count_down);

		if (isHtmlAd) {
			webContainer = findViewById(R.id.flat_web);
			webContainer.setVisibility(VISIBLE);
			// Each call creates a new web view. The info view's click binding reads the adContent
			// field, which setAdContent assigns before it calls here.
			webView = new AdWebView(getContext());
			AdInfoView infoLayout = findViewById(R.id.flat_web_info);
			infoLayout.bindClicks(adContent, "interstitial");
		} else {
			int infoLayoutId;
			// The content's landscape flag picks the layout, while the device orientation below
			// only sets the direction of the more-app list.
			if (isLandscape) {
				bindViews(R.id.flat_landscape, R.id.flat_landscape_media,
						R.id.flat_landscape_detail);
				infoLayoutId = R.id.flat_landscape_info;
			} else {
				bindViews(R.id.flat_portrait, R.id.flat_portrait_media,
						R.id.flat_portrait_detail);
				infoLayoutId = R.id.flat_portrait_info;
			}
			AdInfoView infoLayout = findViewById(infoLayoutId);
			infoLayout.bindClicks(adContent, "interstitial");
			TextView tvInfo = infoLayout.findViewById(R.id.flat_tv_info);
			prepareViews();
			moreAppView = findViewById(R.id.flat_more_app);
			Configuration configuration = getResources().getConfiguration();
			moreAppView.vertical = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
			// Inflates the more-app layout into moreAppView and then keeps its recycler view.
			LayoutInflater.from(moreAppView.getContext()).inflate(R.layout.flat_layout_more_app, moreAppView);
			moreAppView.recyclerView = moreAppView.findViewById(R.id.flat_rv);
			titleView.setText(adContent.title);
			descView.setText(adContent.desc);
			AdCacheEntry entry = ImageLoader.cache.get(adContent.uuid);
			if (entry != null) {
				// The icon gets 15-pixel rounded corners, and only when a cached entry exists.
				RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(getResources(), entry.icon);
				rounded.setCornerRadius(15);
				iconView.setImageDrawable(rounded);
			}
			if (!TextUtils.isEmpty(adContent.ad_btn)) {
				buttonView.setText(adContent.ad_btn);
			} else {
				// Used when the content provides no button label.
				buttonView.setText("Install");
			}
			countdownText.setText(adContent.skip_after + " seconds");
			// The rating row is optional in the detail layout, so it is filled only if it was
			// found.
			if (scoreView != null) {
				TextView score = scoreView.findViewById(R.id.flat_tv_score);
				score.setText("(" + adContent.rating + ")");
				ratingBar = scoreView.findViewById(R.id.flat_rb_score);
				ratingBar.setStar(adContent.rating);
			}
		}
	}

	/**
	 * Shows the chosen container, routes its clicks to onClick and caches the children of the
	 * detail layout into fields.
	 */
	public final void bindViews(int containerId, int mediaViewId, int detailsId) {
		View container = findViewById(containerId);
		container.setVisibility(VISIBLE);
		container.setOnClickListener(this);
		adMediaView = findViewById(mediaViewId);
		View detailsLy = findViewById(detailsId);
		iconView = detailsLy.findViewById(R.id.flat_iv_icon);
		titleView = detailsLy.findViewById(R.id.flat_tv_title);
		descView = detailsLy.findViewById(R.id.flat_tv_desc);
		buttonView = detailsLy.findViewById(R.id.flat_tv_btn);
		scoreView = detailsLy.findViewById(R.id.flat_score);
	}

	/**
	 * Releases the player, destroys the web view and drops this ad's cached images. Each step is
	 * skipped when its object is null.
	 */
	public void destroyAd() {
		if (adMediaView != null) {
			adMediaView.getMediaView().release();
		}
		if (webView != null) {
			webView.destroy();
		}
		if (adContent != null) {
			ImageLoader.cache.remove(adContent.uuid);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A tap on the ad body uses click mode "1" for "video" and "vast" and "0" otherwise, and
		// sets clicked for onShown.
		if (id == R.id.flat_landscape || id == R.id.flat_portrait) {
			AdClickHandler handler;
			if (showType.equals("video") || showType.equals("vast")) {
				handler = new AdClickHandler(getContext(), "1", "interstitial");
			} else {
				handler = new AdClickHandler(getContext(), "0", "interstitial");
			}
			handler.handleClick(adContent, adShowListener);
			TrackerReporter.reportClicks(adContent);
			clicked = true;
		} else if (id == R.id.flat_layout_close) {
			// Until closeEnabled is set, close taps do nothing. Afterwards a tap tracks the close,
			// stops the countdown, notifies the listener and finishes the hosting Activity.
			if (closeEnabled) {
				AdTracker.trackClose(adContent, getContext(), "interstitial");
				stopCountdown();
				if (adShowListener != null) {
					adShowListener.onAdClosed();
				}
				((Activity) getContext()).finish();
			}
		}
	}

	public boolean shownOnce;
	public boolean clicked;
	public boolean moreAppLoaded;
	public long startTime;
	public String adPlacement;

	/**
	 * From the second call on, it reposts the countdown so a stopped countdown resumes. After the
	 * user has clicked and the video has completed, it sends a single more-app request carrying
	 * the category (empty when null) and the unit id. moreAppLoaded keeps it to one request, and
	 * startTime records when it was sent.
	 */
	public void onShown() {
		if (!firstAttach) {
			handler.post(countdownTask);
		}
		firstAttach = false;
		if (clicked && shownOnce && !moreAppLoaded) {
			moreAppLoaded = true;
			HashMap<String, String> params = new HashMap<>();
			params.put("refer_cate", adContent.app_category == null ? "" : adContent.app_category);
			String unitId = adContent.more_app_tagid;
			params.put("unitid", unitId);
			AdTracker.trackMoreAppRequest(adContent.more_app_tagid, null, getContext());
			startTime = System.currentTimeMillis();
			AdRequestParams request = new AdRequestParams(params);
			AdNetworkUtils.request(getContext(),
					adPlacement,
					new InterstitialMoreAppListener(this),
					request.params);
		}
	}

	public void setAdContent(AdContent adContent) {
		// onAdShowed fires before the null check. Null content returns before any binding or
		// listener registration.
		if (adShowListener != null) {
			adShowListener.onAdShowed();
		}
		this.adContent = adContent;
		if (this.adContent == null) {
			return;
		}
		this.showType = this.adContent.show_type;
		if (showType != null) {
			// A null or unrecognized show_type binds nothing but still registers the attach
			// listener below. The "html" case skips trackContent.
			switch (showType) {
				case "video":
				case "static":
					bindAd(this.adContent, true);
					trackContent(adContent, "interstitial");
					break;
				case "vast":
					bindAd(this.adContent, false);
					trackContent(adContent, "interstitial");
					break;
				case "html":
					showHtmlAd(this.adContent);
					break;

			}
		}
		AdContent attachedContent = this.adContent;
		addOnAttachStateChangeListener(new InterstitialAttachListener(this, attachedContent));
		// A non-null window token means the view is already attached, so the impression is
		// reported at once. Impression trackers are called only when imp_trackers is not empty.
		if (getWindowToken() != null) {
			reportImpression(attachedContent);
			if (attachedContent != null) {
				boolean isValid = !AdUtils.isEmpty(attachedContent.imp_trackers);
				if (isValid) {
					AdTracker.trackImpression(attachedContent, getContext(),
							"interstitial", getVideoFlag(attachedContent));
				}
			}
		}
	}

	public void setAdShowListener(AdShowListener listener) {
		adShowListener = listener;
	}
}
