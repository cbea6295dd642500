// Stand-in for the app's IM (XMPP) server connection: records every message it is handed
// and acknowledges it; no chat server is contacted.
package im;

import java.util.ArrayList;
import java.util.List;

public class ImConnection {
    private static final ImConnection INSTANCE = new ImConnection();
    private final List<String[]> mSent = new ArrayList<>();

    public static ImConnection getInstance() {
        return INSTANCE;
    }

    public synchronized boolean send(String toUserId, String packetId, String body) {
        mSent.add(new String[]{toUserId, packetId, body});
        return true;
    }

    // Each entry is {toUserId, packetId, body}.
    public synchronized List<String[]> getSent() {
        return new ArrayList<>(mSent);
    }

    public synchronized void clear() {
        mSent.clear();
    }
}
