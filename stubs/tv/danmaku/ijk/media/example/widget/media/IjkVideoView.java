// Stand-in for the ijkplayer example's IjkVideoView: an empty FrameLayout; with no player engine
// here a video is never prepared and there are no tracks; start() / pause() only keep a playing flag.
package tv.danmaku.ijk.media.example.widget.media;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class IjkVideoView extends FrameLayout {
    private boolean playing;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaController(AndroidMediaController controller) {
    }

    public void setVideoURI(Uri uri) {
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
    }

    public void start() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stopPlayback() {
        playing = false;
    }

    public void release(boolean clearTargetState) {
    }

    /**
     * Always false here, while the ijkplayer example reads this from its background-play setting.
     */
    public boolean isBackgroundPlayEnabled() {
        return false;
    }

    public void enterBackground() {
    }

    public void stopBackgroundPlay() {
    }

    /**
     * An empty array here, where the ijkplayer example gives null while no player exists.
     */
    public ITrackInfo[] getTrackInfo() {
        return new ITrackInfo[0];
    }

    public void selectTrack(int stream) {
    }

    public void deselectTrack(int stream) {
    }

    public int getSelectedTrack(int trackType) {
        return -1;
    }
}
