/*
 * Declares a LinearLayout that has only the XML-inflation constructor and no behaviour of its own,
 * plus the callback interface its users implement.
 */
package com.lorlatia.waguchat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Chat input bar; the contacts screens use its listener for the call buttons of friend rows.
 */
public class ChatBottomView extends LinearLayout {

    /**
     * This two-argument constructor is the only one, so the view can be inflated from layout XML
     * but not built in code from a context alone.
     */
    public ChatBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Implementers must provide every method, including the position-taking overloads of
     * clickAudio and clickVideoChat next to their no-argument forms.
     */
    public interface ChatBottomListener {
        void onInputState();

        void sendAt();

        void sendText(String text);

        void sendAtMessage(String text);

        void sendGif(String path);

        void sendVoice(String filePath, int timeLen, String localPath, String fileUrl);

        void clickStartRecord();

        void stopVoicePlay();

        void clickFile();

        void clickPhoto();

        void clickCamera();

        void clickLocalVideo();

        void clickVideoChat();

        void clickAudio();

        void clickAudio(int position);

        void clickVideoChat(int position);

        void clickLocation();

        void clickRedpacket();

        void clickTransfer();

        void clickCollection();

        void clickCard();

        void clickShake();

        void sendCollection(String url, String emoticonId, String emoticonPackageId);
    }
}
