/*
 * Callback pair that ListenerManager invokes on the main thread for incoming new-friend messages
 * and send-state changes.
 */
package cloud.wagukeji.im.waguchat.thirdpart.xmpp.listener;

import com.lorlatia.waguchat.bean.message.NewFriendMessage;

public interface NewFriendListener {

    void onNewFriendSendStateChange(String toUserId, NewFriendMessage message, int state);

    // Returns true when the message was handled.
    boolean onNewFriend(NewFriendMessage message);
}
