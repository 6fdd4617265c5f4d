// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served in the 2.x API this app
// calls): a plain own class, not the real library; only the members the app uses.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

/** The view a player is bound to (the stand-in player draws no frames). */
public class PlayerView extends FrameLayout {

    private Player player;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Only stores it; ExoPlayer's view binds video and controls.
     */
    public void setPlayer(Player player) {
        this.player = player;
    }
}
