/* Stand-in for DKPlayer's IJK player factory (xyz.doikki.videoplayer.ijk, player-ijk), which no registry serves: only the members the app calls. */
package xyz.doikki.videoplayer.ijk;

import android.content.Context;

import xyz.doikki.videoplayer.player.PlayerFactory;

/**
 * Makes the "Ijk" choice of the player panel: an {@link IjkPlayer} for each video.
 */
public class IjkPlayerFactory extends PlayerFactory<IjkPlayer> {

    public static IjkPlayerFactory create() {
        return new IjkPlayerFactory();
    }

    @Override
    public IjkPlayer createPlayer(Context context) {
        return new IjkPlayer(context);
    }
}
