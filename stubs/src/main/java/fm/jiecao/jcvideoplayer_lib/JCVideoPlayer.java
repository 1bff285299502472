/*
 * Stand-in for JieCaoVideoPlayer (fm.jiecao.jcvideoplayer_lib): the served 5.5.4 is built on the old
 * support library. Plays the set URL with the platform's VideoView when tapped.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

public abstract class JCVideoPlayer extends FrameLayout {
    private static final List<JCVideoPlayer> PLAYERS = new ArrayList<>();
    protected final VideoView video;
    protected String url;

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new VideoView(context);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (url != null && !video.isPlaying()) {
                video.setVideoURI(Uri.parse(url));
                video.start();
            }
        });
        PLAYERS.add(this);
    }

    /** @param screen the player's screen mode (0 = in the list) */
    public boolean setUp(String url, int screen, Object... objects) {
        this.url = url;
        return true;
    }

    public static void releaseAllVideos() {
        for (JCVideoPlayer player : PLAYERS) {
            player.video.stopPlayback();
        }
    }

    /** @return true when a full-screen player took the back press (none here) */
    public static boolean backPress() {
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PLAYERS.remove(this);
    }
}
