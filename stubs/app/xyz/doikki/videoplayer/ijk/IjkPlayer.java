/* Stand-in for DKPlayer's IJK player (xyz.doikki.videoplayer.ijk, player-ijk), which no registry serves: only the members the app calls. */
package xyz.doikki.videoplayer.ijk;

import android.content.Context;

import xyz.doikki.videoplayer.player.AndroidMediaPlayer;

/**
 * The "Ijk" player: decodes and renders through the platform's MediaPlayer.
 */
public class IjkPlayer extends AndroidMediaPlayer {

    /**
     * Unlike DKPlayer's IjkPlayer, which uses ijkplayer, this plays through MediaPlayer.
     */
    public IjkPlayer(Context context) {
        super(context);
    }
}
