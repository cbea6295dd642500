/*
 * Application subclass that publishes itself as a process-wide singleton in onCreate. It builds
 * the location helper, plugs loader and crop implementations into the Boxing singletons, and
 * stores per-group switches in shared preferences.
 */
package cloud.wagukeji.im.waguchat;

import android.app.Application;
import android.content.Context;

import com.bilibili.boxing.BoxingCrop;
import com.bilibili.boxing.BoxingMediaLoader;
import com.lorlatia.tool.boxing.BoxingGlideLoader;
import com.lorlatia.tool.boxing.BoxingUcrop;
import com.lorlatia.waguchat.helper.LocationHelper;

public class App extends Application {

    // Calls ask the server for a meeting url first (OPEN_MEET) when true.
    public static boolean IS_OPEN_CLUSTER = false;
    // Jid of the room being joined last.
    public static String mRoomKeyLastCreate;

    /**
     * Null until onCreate runs; getInstance and getContext return it as is, so they give null if
     * called earlier.
     */
    private static App sInstance;
    private LocationHelper mLocationHelper;

    public static App getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the helpers are built so App.getContext() is already valid for the rest of
        // startup.
        sInstance = this;
        mLocationHelper = new LocationHelper(this);
        BoxingMediaLoader.getInstance().init(new BoxingGlideLoader());
        BoxingCrop.getInstance().init(new BoxingUcrop());
    }

    public LocationHelper getBdLocationHelper() {
        return mLocationHelper;
    }

    // 更新禁止群状态到本地: the per-group switches, kept by room jid.
    public void saveGroupPartStatus(String roomJid, int showRead, int allowSendCard, int allowConference,
                                    int allowSpeakCourse, long talkTime) {
        // Each value goes under roomJid plus a suffix, e.g. room "r1" gives keys "r1_showRead"
        // through "r1_talkTime". apply writes in the background, and a later call for the same
        // room overwrites these values.
        getSharedPreferences("group_part_status", MODE_PRIVATE).edit()
                .putInt(roomJid + "_showRead", showRead)
                .putInt(roomJid + "_allowSendCard", allowSendCard)
                .putInt(roomJid + "_allowConference", allowConference)
                .putInt(roomJid + "_allowSpeakCourse", allowSpeakCourse)
                .putLong(roomJid + "_talkTime", talkTime)
                .apply();
    }
}
