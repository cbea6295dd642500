// Stand-in for the ijkplayer example's AndroidMediaController: no player engine exists here, so the
// controller has nothing to control and shows nothing.
package tv.danmaku.ijk.media.example.widget.media;

import android.content.Context;

public class AndroidMediaController {
    public AndroidMediaController(Context context, boolean useFastForward) {
    }
}
