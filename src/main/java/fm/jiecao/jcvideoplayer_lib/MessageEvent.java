/*
 * Carries one public string, set at construction, naming the player event.
 */
package fm.jiecao.jcvideoplayer_lib;

/**
 * EventBus event of the video player ("prepare" when a video starts).
 */
public class MessageEvent {
    public String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
