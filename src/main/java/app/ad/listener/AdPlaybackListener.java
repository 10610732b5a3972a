package app.ad.listener;

/**
 * Playback events of a MediaView.
 */
public interface AdPlaybackListener {
    void onVideoStart();

    void onVideoError();

    void onVideoComplete();
}
