/*
 * Plays one video URI on a SurfaceView through a MediaPlayer. It keeps a current and a target
 * state, so a start requested early takes effect once the player is prepared and the surface is
 * sized. openVideo runs only when both a URI and a live surface exist, and it replaces any
 * previous player. setVideoURI and surfaceCreated both call it. Destroying the surface saves the
 * position and pauses, and surfaceChanged seeks back and resumes. A surface created with no
 * network pauses and reports it. An error raised while the surface is gone is retried with a fresh
 * player when the surface returns.
 */
package ad.view;

import android.content.Context;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.VideoView;

import app.ad.util.AdNetworkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Vector;

/**
 * 基于 MediaPlayer 的 SurfaceView 视频播放控件
 * 处理无网络状态
 */
public class AdVideoView extends SurfaceView {

	// 无网回调
	public interface OnNetworkUnavailableListener {
		void onNetworkUnavailable();
	}

	// 出错后重新打开视频时的回调
	public interface OnPlayerAttachListener {
		void onPlayerAttach(MediaPlayer mp);
	}

	// 状态
	private static final int STATE_ERROR = -1;             // 出错
	private static final int STATE_IDLE = 0;               // 初始化
	private static final int STATE_PREPARING = 1;          // 准备中
	private static final int STATE_PREPARED = 2;           // 准备完成
	private static final int STATE_PLAYING = 3;            // 播放中
	/**
	 * No state 4 is defined. isInPlaybackState counts PREPARED, PLAYING and PLAYBACK_COMPLETED as
	 * playable.
	 */
	private static final int STATE_PLAYBACK_COMPLETED = 5; // 完成

	// 媒体轨道
	public final Vector<Pair<InputStream, MediaFormat>> tracks = new Vector<>();
	// 外部监听
	public MediaPlayer.OnCompletionListener completionListener;
	public MediaPlayer.OnPreparedListener preparedListener;
	/**
	 * The percentage from the last buffering update; each openVideo resets it to 0.
	 */
	public int bufferPercentage;
	public MediaPlayer.OnErrorListener errorListener;
	public MediaPlayer.OnInfoListener infoListener;

	// 播放器引擎
	public MediaPlayer mediaPlayer = null;

	// 绘制视频视图的画面
	public SurfaceHolder surfaceHolder = null;

	// 视频宽
	public int videoWidth;
	// 视频高
	public int videoHeight;

	// uri
	public Uri videoUri;

	// Header
	public Map<String, String> headers;

	// 状态
	public int playState = STATE_IDLE;
	// 目标状态
	public int targetState = STATE_IDLE;
	// 音频会话 ID
	public int audioSessionId;
	// Surface 宽
	public int surfaceWidth;
	// Surface 高
	public int surfaceHeight;

	// Surface 是否已销毁、待重建
	public boolean surfaceReady;
	// 出错后是否待重新打开视频
	public boolean pendingStart;

	// 是否因无网络暂停
	public boolean paused;

	// 恢复播放的位置
	public int seekPosition;

	//无网回调
	public OnNetworkUnavailableListener networkListener;

	// 出错后重新打开视频的回调
	public OnPlayerAttachListener attachListener;

	public void setNullNetworkListener(OnNetworkUnavailableListener listener) {
		this.networkListener = listener;
	}

	/**
	 * Despite the name, this stores the listener that receives the new player after a reopen that
	 * follows an error.
	 */
	public void setOnError(final OnPlayerAttachListener listener) {
		this.attachListener = listener;
	}

	/**
	 * Static setters that store a flag and return it; the anonymous listeners below call them.
	 */
	public static boolean setSurfaceReady(AdVideoView view, boolean surfaceReady) {
		view.surfaceReady = surfaceReady;
		return surfaceReady;
	}

	public static boolean setPendingStart(AdVideoView view, boolean pendingStart) {
		view.pendingStart = pendingStart;
		return pendingStart;
	}

	public static boolean setPaused(AdVideoView view, boolean paused) {
		view.paused = paused;
		return paused;
	}

	/**
	 * Constructor
	 */
	public AdVideoView(final Context context, final AttributeSet attrs) {
		// Passes the attrs and a default style of 0 up to SurfaceView.
		this(context, attrs, 0);
	}

	/**
	 * The surface callback must be registered here, because the player is opened only once a
	 * surface exists.
	 */
	public AdVideoView(
			final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		videoWidth = 0;
		videoHeight = 0;
		getHolder().addCallback(surfaceCallback);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();

		// 初始化状态
		playState = STATE_IDLE;
		targetState = STATE_IDLE;
	}

	public MediaPlayer.OnVideoSizeChangedListener videoSizeListener =
			new MediaPlayer.OnVideoSizeChangedListener() {
				@Override
				public void onVideoSizeChanged(
						final MediaPlayer mp, final int width, final int height) {
					// Reads the size from the player rather than from the arguments, and skips a
					// zero size so the surface is never fixed at 0x0.
					videoWidth = mp.getVideoWidth();
					videoHeight = mp.getVideoHeight();
					if (videoWidth != 0 && videoHeight != 0) {
						getHolder().setFixedSize(videoWidth, videoHeight);
						requestLayout();
					}
				}
			};

	public MediaPlayer.OnPreparedListener internalPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(final MediaPlayer mp) {
			playState = STATE_PREPARED;

			if (preparedListener != null) {
				preparedListener.onPrepared(mediaPlayer);
			}

			// 获取视频宽和高
			videoWidth = mp.getVideoWidth();
			videoHeight = mp.getVideoHeight();

			if (videoWidth != 0 && videoHeight != 0) {
				getHolder().setFixedSize(videoWidth, videoHeight);
				// With a non-zero video size, playback starts here only if the surface already
				// matches. Otherwise setFixedSize resizes the surface and surfaceChanged starts
				// playback. A zero size starts at once when a start was requested.
				if (surfaceWidth == videoWidth && surfaceHeight == videoHeight) {
					// 尺寸与 Surface 一致时直接开始播放
					if (targetState == STATE_PLAYING) {
						start();
					}
				}
			} else {
				if (targetState == STATE_PLAYING) {
					start();
				}
			}
		}
	};

	public MediaPlayer.OnCompletionListener internalCompletionListener =
			new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(final MediaPlayer mp) {
					// Setting the target state to completed as well stops surfaceChanged from
					// restarting playback.
					playState = STATE_PLAYBACK_COMPLETED;
					targetState = STATE_PLAYBACK_COMPLETED;

					if (completionListener != null) {
						completionListener.onCompletion(mediaPlayer);
					}
				}
			};

	public MediaPlayer.OnInfoListener internalInfoListener = new MediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(final MediaPlayer mp, final int what, final int extra) {
			if (infoListener != null) {
				infoListener.onInfo(mp, what, extra);
			}
			// Reports every info event as handled.
			return true;
		}
	};

	public MediaPlayer.OnErrorListener internalErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(final MediaPlayer mp, final int framework_err, final int impl_err) {
			Log.d("AdVideoView", "Error: " + framework_err + "," + impl_err);
			playState = STATE_ERROR;
			targetState = STATE_ERROR;

			// An error while the surface is destroyed marks a pending start, so surfaceCreated
			// reopens the video with a new player.
			if (surfaceReady) {
				setPendingStart(AdVideoView.this, true);
			}

			// Errors with code -38 are not forwarded. Returning true in every case tells
			// MediaPlayer that the error was handled, so it does not then call the completion
			// listener.
			if (errorListener != null && framework_err != -38) {
				if (errorListener.onError(mediaPlayer, framework_err, impl_err)) {
					return true;
				}
			}

			return true;
		}
	};

	public MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(final MediaPlayer mp, final int percent) {
			bufferPercentage = percent;
		}
	};


	/**
	 * 分配Surface,准备播放
	 */
	public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceChanged(
				final SurfaceHolder holder, final int format, final int w, final int h) {
			// When not paused, this seeks to the saved position and starts the player on a
			// surface change, if it is in a playback state and a start was requested.
			surfaceWidth = w;
			surfaceHeight = h;
			// While paused, any surface change pauses the player again and repeats the network
			// notice.
			if (paused) {
				// 暂停播放
				if (mediaPlayer != null) {
					mediaPlayer.pause();
					if (networkListener != null) {
						networkListener.onNetworkUnavailable();
					}
				}

			} else {
				// 恢复播放
				if (isInPlaybackState() && targetState == STATE_PLAYING) {
					// On API 26 and later, SEEK_CLOSEST seeks to the exact frame. The older seekTo
					// may land on a nearby sync frame.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						mediaPlayer.seekTo(seekPosition, MediaPlayer.SEEK_CLOSEST);
					} else {
						mediaPlayer.seekTo(seekPosition);
					}
					start();
				}
			}

		}

		@Override
		public void surfaceCreated(final SurfaceHolder holder) {
			//判断网络状态
			String netState = AdNetworkUtils.getNetworkType(getContext());
			// With no network the external error callback is dropped and paused is set. The holder
			// is not stored, so openVideo stays a no-op for this surface.
			if (netState.equals("unknow")) {
				errorListener = null; //无网时移除错误回调
				setPaused(AdVideoView.this, true);
				if (networkListener != null) {
					networkListener.onNetworkUnavailable();
				}
				return;
			}
			surfaceHolder = holder;
			if (paused) {
				if (mediaPlayer != null) {
					mediaPlayer.pause();
				}
			} else {
				// The surface returned after an error, so a fresh player is opened and handed to
				// the attach listener, and both flags are cleared.
				if (surfaceReady && pendingStart) {
					openVideo();
					setSurfaceReady(AdVideoView.this, false);
					setPendingStart(AdVideoView.this, false);
					// 进入外部错误处理流程
					if (attachListener != null) {
						attachListener.onPlayerAttach(mediaPlayer);
					}
				} else {
					// The normal path reattaches the existing player to the new surface, or opens
					// the first one.
					setSurfaceReady(AdVideoView.this, false);
					if (mediaPlayer != null) {
						mediaPlayer.setDisplay(holder);
					} else {
						openVideo();
					}
				}
			}
		}

		@Override
		public void surfaceDestroyed(final SurfaceHolder holder) {
			// Marks the surface as destroyed and detaches the display. The position is read before
			// pausing, and getCurrentPosition gives 0 unless the player is in a playback state.
			setSurfaceReady(AdVideoView.this, true);
			surfaceHolder = null;
			if (mediaPlayer != null) {
				mediaPlayer.setDisplay(null);
				seekPosition = getCurrentPosition();
				mediaPlayer.pause();
			}
		}
	};

	/**
	 * 设置视频路径
	 */
	public void setVideoPath(String videoPath) {
		setVideoURI(Uri.parse(videoPath));
	}

	public void setVideoURI(Uri uri) {
		// Clears the headers and the resume position. openVideo does nothing until a surface
		// exists, and then surfaceCreated opens the video.
		videoUri = uri;
		this.headers = null;
		seekPosition = 0;

		openVideo();

		requestLayout();
		invalidate();
	}

	/**
	 * 释放资源
	 */
	public void release(final boolean cleartargetState) {
		// Passing false keeps the target state, so a start() requested before the reopen still
		// takes effect once the player is prepared.
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			tracks.clear();
			playState = STATE_IDLE;
			if (cleartargetState) {
				targetState = STATE_IDLE;
			}
		}
	}

	public final boolean isInPlaybackState() {
		// True only after preparation has succeeded, which means PREPARED, PLAYING or
		// PLAYBACK_COMPLETED with a live player.
		return (mediaPlayer != null && playState != STATE_ERROR
				&& playState != STATE_IDLE && playState != STATE_PREPARING);
	}

	public final void openVideo() {
		if (videoUri == null || surfaceHolder == null) {
			return;
		}

		release(false);

		try {
			mediaPlayer = new MediaPlayer();

			// The first player's audio session id is kept and reused by later players.
			if (audioSessionId != 0) {

				mediaPlayer.setAudioSessionId(audioSessionId);
			} else {

				audioSessionId = mediaPlayer.getAudioSessionId();
			}

			mediaPlayer.setOnPreparedListener(internalPreparedListener);
			mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
			mediaPlayer.setOnCompletionListener(internalCompletionListener);
			mediaPlayer.setOnErrorListener(internalErrorListener);
			mediaPlayer.setOnInfoListener(internalInfoListener);
			mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
			bufferPercentage = 0;

			mediaPlayer.setDataSource(getContext(), videoUri, headers);
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setScreenOnWhilePlaying(true);
			// Preparation is asynchronous, and internalPreparedListener continues the flow.
			mediaPlayer.prepareAsync();

			playState = STATE_PREPARING;
		} catch (final IOException ex) {
			Log.w("AdVideoView", "Unable to open content: " + videoUri, ex);
			playState = STATE_ERROR;
			targetState = STATE_ERROR;
			internalErrorListener.onError(mediaPlayer,
					MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			return;
		} catch (final IllegalArgumentException ex) {
			Log.w("AdVideoView", "Unable to open content: " + videoUri, ex);
			playState = STATE_ERROR;
			targetState = STATE_ERROR;
			internalErrorListener.onError(mediaPlayer,
					MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			return;
		} finally {
			tracks.clear();
		}
	}

	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}

	public void setOnErrorListener(final MediaPlayer.OnErrorListener listener) {
		errorListener = listener;
	}

	public void setOnInfoListener(final MediaPlayer.OnInfoListener listener) {
		infoListener = listener;
	}

	/**
	 * 开始播放
	 */
	public void start() {
		// The player starts only when playable, but the target state is always set, so onPrepared
		// or surfaceChanged can start it later.
		if (isInPlaybackState()) {
			mediaPlayer.start();
			playState = STATE_PLAYING;
		}
		targetState = STATE_PLAYING;
	}

	@Override
	public CharSequence getAccessibilityClassName() {
		// Reports this view to accessibility services as a standard VideoView.
		return VideoView.class.getName();
	}

	public int getBufferPercentage() {
		if (mediaPlayer != null) {
			return bufferPercentage;
		}
		return 0;
	}

	/**
	 * Get current playing position in msec
	 */
	public int getCurrentPosition() {
		if (isInPlaybackState()) {
			return mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	/**
	 * Returns -1 while the duration cannot be known yet.
	 */
	public int getDuration() {
		if (isInPlaybackState()) {
			return mediaPlayer.getDuration();
		}
		return -1;
	}

	/**
	 * 测量出动态视频宽高
	 */
	@Override
	public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

		// Fits the view to the video's aspect ratio whenever the video size is known, and
		// otherwise uses the default size.
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);

		if (videoWidth > 0 && videoHeight > 0) {
			final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
			width = MeasureSpec.getSize(widthMeasureSpec);
			final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
			height = MeasureSpec.getSize(heightMeasureSpec);

			if (widthSpecMode == MeasureSpec.EXACTLY
					&& heightSpecMode == MeasureSpec.EXACTLY) {
				// This compares cross products. A 1920x1080 video in an exact 1000x1000 spec gives
				// 1,080,000 against 1,920,000, so the height becomes 1,080,000 / 1920 = 562 and
				// the view measures 1000x562.
				final int specAspectRatio = width * videoHeight;
				final int heightAspectRatio = videoWidth * height;

				if (heightAspectRatio < specAspectRatio) {
					width = heightAspectRatio / videoHeight;
				} else if (heightAspectRatio > specAspectRatio) {
					height = specAspectRatio / videoWidth;
				}
			} else if (widthSpecMode == MeasureSpec.EXACTLY) {
				// With only the width exact, a width of 720 for a 1920x1080 video gives a height
				// of 720 * 1080 / 1920 = 405, which is kept unless an AT_MOST height is smaller.
				final int scaledHeight = width * videoHeight / videoWidth;
				if (heightSpecMode != MeasureSpec.AT_MOST || scaledHeight <= height) {
					height = scaledHeight;
				}
			} else if (heightSpecMode == MeasureSpec.EXACTLY) {
				final int scaledWidth = height * videoWidth / videoHeight;
				if (widthSpecMode != MeasureSpec.AT_MOST || scaledWidth <= width) {
					width = scaledWidth;
				}
			} else {
				// Starts from the video's own size and shrinks it to fit an AT_MOST height first
				// and then an AT_MOST width, keeping the ratio.
				int widthCurrent = videoWidth;
				int heightCurrent = videoHeight;

				if (heightSpecMode == MeasureSpec.AT_MOST && heightCurrent > height) {
					widthCurrent = height * widthCurrent / heightCurrent;
					heightCurrent = height;
				}

				if (widthSpecMode == MeasureSpec.AT_MOST && widthCurrent > width) {
					// Uses the original video dimensions, so the ratio stays exact after the
					// height step has already changed widthCurrent.
					heightCurrent = width * videoHeight / videoWidth;
					widthCurrent = width;
				}

				width = widthCurrent;
				height = heightCurrent;
			}
		}

		setMeasuredDimension(width, height);
	}

}
