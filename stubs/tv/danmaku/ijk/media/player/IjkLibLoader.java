/*
 * Stand-in for IjkLibLoader of ijkplayer (tv.danmaku.ijk.media:ijkplayer-java), which no registry
 * serves: loads the player's native libraries by name.
 */
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
