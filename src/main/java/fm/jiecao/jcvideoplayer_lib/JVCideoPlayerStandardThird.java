/*
 * Subclass of JCVideoPlayerStandard that forwards two constructors and adds nothing else, so it
 * behaves exactly like its parent.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's video player view; its cover image is thumbImageView.
 */
public class JVCideoPlayerStandardThird extends JCVideoPlayerStandard {

    public JVCideoPlayerStandardThird(Context context) {
        super(context);
    }

    public JVCideoPlayerStandardThird(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
