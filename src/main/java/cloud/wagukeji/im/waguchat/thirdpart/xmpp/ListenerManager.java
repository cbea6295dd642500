/*
 * Single shared registry: callers add and remove new-friend listeners, and MessageReceiver calls
 * notifyNewFriend after storing an incoming new-friend message. Each notify runs its loop on the
 * main thread, at once if already there.
 */
package cloud.wagukeji.im.waguchat.thirdpart.xmpp;

import android.os.Handler;
import android.os.Looper;

import com.lorlatia.waguchat.bean.message.NewFriendMessage;

import java.util.ArrayList;
import java.util.List;

import cloud.wagukeji.im.waguchat.thirdpart.xmpp.listener.NewFriendListener;

/**
 * The app's registry of new-friend listeners; listeners are called on the main thread.
 */
public class ListenerManager {
    private static final ListenerManager INSTANCE = new ListenerManager();
    private final List<NewFriendListener> mNewFriendListeners = new ArrayList<>();
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public static ListenerManager getInstance() {
        return INSTANCE;
    }

    public void addNewFriendListener(NewFriendListener l) {
        // Adding the same listener twice keeps one entry, so it is called once per notification.
        if (!mNewFriendListeners.contains(l)) mNewFriendListeners.add(l);
    }

    public void removeNewFriendListener(NewFriendListener l) {
        mNewFriendListeners.remove(l);
    }

    // Hands a new-friend message to every listener as if it had just arrived.
    public void notifyNewFriend(String loginUserId, NewFriendMessage message, boolean isPreRead) {
        runOnMain(() -> {
            // Loops over a copy, so a listener may add or remove listeners during its callback
            // without breaking the iteration.
            for (NewFriendListener l : new ArrayList<>(mNewFriendListeners)) l.onNewFriend(message);
        });
    }

    // Tells every listener the send state of a new-friend message (1 = sent).
    public void notifyNewFriendSendStateChange(String toUserId, NewFriendMessage message, int state) {
        runOnMain(() -> {
            for (NewFriendListener l : new ArrayList<>(mNewFriendListeners)) {
                l.onNewFriendSendStateChange(toUserId, message, state);
            }
        });
    }

    private void runOnMain(Runnable r) {
        // On the main thread the listeners run before the caller continues; from other threads the
        // work is queued instead.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else mMain.post(r);
    }
}
