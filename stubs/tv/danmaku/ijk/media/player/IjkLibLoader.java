// Stand-in for ijkplayer's IjkLibLoader: loader of the native libraries (type only).
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
}
