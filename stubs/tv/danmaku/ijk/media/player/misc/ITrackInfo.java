// Stand-in for ijkplayer's ITrackInfo: a media track description (type only).
package tv.danmaku.ijk.media.player.misc;

public interface ITrackInfo {
}
