/*
 * Keeps a single current player. Handing a different one to play pauses the previous one, and
 * stopAll pauses whichever is current.
 */
package sa.t2.ibraq.helper

import com.google.android.exoplayer2.SimpleExoPlayer

object AudioManager {
    private var currentPlayer: SimpleExoPlayer? = null

    fun play(player: SimpleExoPlayer) {
        if (currentPlayer == null) {
            currentPlayer = player
        } else if (currentPlayer != player) {
            currentPlayer?.playWhenReady = false
            currentPlayer = player
        }
    }

    fun stopAll() {
        currentPlayer?.playWhenReady = false
    }

}
