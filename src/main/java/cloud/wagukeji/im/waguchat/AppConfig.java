/*
 * Builds the client's endpoint table: the constructor fills every public instance String field
 * from one base url by reflection. get reads that base url from the default shared preferences
 * under KEY_SERVER_URL, falling back to DEFAULT_BASE_URL. The two boolean fields are feature
 * switches left at their defaults.
 */
package cloud.wagukeji.im.waguchat;

import android.content.Context;
import android.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;

/**
 * Server urls. Each url field is baseUrl + its name in lower case with "_" replaced by "/".
 */
public class AppConfig {
    public static final String KEY_SERVER_URL = "server_url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8092/";

    /**
     * Field names are the url paths, so renaming a field changes its url. With base "B/",
     * USER_LOGIN becomes "B/user/login" and Add_friends becomes "B/add/friends".
     */
    public String ADDENTION_BATCH_ADD;
    public String ADDRESSBOOK_UPLOAD;
    public String Add_friends;
    public String FRIENDS_ATTENTION_ADD;
    public String FRIENDS_ATTENTION_DELETE;
    public String FRIENDS_BLACKLIST_DELETE;
    public String GET_LIVE_GIFT_LIST;
    public String GET_NEAR_MSG_TAG_LIST;
    public String MSG_ADD_NEAR_URL;
    public String MSG_ATTENTIONNEAR_LIST;
    public String MSG_COMMENT_ADD;
    public String MSG_MENEAR_LIST;
    public String MSG_NEAR_ADD_PROMOTE;
    public String MSG_NEAR_FIND_PROMOTE;
    public String MSG_NEAR_LIST;
    public String NEAR_CIRCLE_MSG_COMMENT_ADD;
    public String NEAR_CIRCLE_MSG_COMMENT_LIST;
    public String NEAR_CIRCLE_MSG_GET;
    public String NEAR_CIRCLE_MSG_PRAISE_ADD;
    public String NEAR_CIRCLE_MSG_PRAISE_DELETE;
    public String NOTE_ADD_NOTE;
    public String OPEN_MEET;
    public String ROOM_GET;
    public String ROOM_JOIN;
    public String SEND_AUTH_CODE;
    public String UPLOAD_URL;
    public String USER_GETCODE_IMAGE;
    public String USER_GET_URL;
    public String USER_LINKS;
    public String VERIFY_TELEPHONE;
    public String USER_LOGIN;
    public String USER_REGISTER;
    public String NEARBY_USER;
    public String NEARBY_ROOM;

    public boolean isHideSearchFriend = false;
    public boolean isOpenSMSCode = true;

    public AppConfig(String baseUrl) {
        try {
            for (Field f : AppConfig.class.getFields()) {
                // Static constants and the boolean fields are skipped, so only the url fields are
                // overwritten.
                if (f.getType() == String.class && !Modifier.isStatic(f.getModifiers())) {
                    // Locale.ROOT keeps the lower-casing independent of the device language, which
                    // could otherwise change letters such as I.
                    f.set(this, baseUrl + f.getName().toLowerCase(Locale.ROOT).replace('_', '/'));
                }
            }
        } catch (IllegalAccessException e) {
            // Wrapped as unchecked so callers of the constructor need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static AppConfig get(Context ctx) {
        // A new instance on each call, so a changed server url takes effect on the next get.
        return new AppConfig(getBaseUrl(ctx));
    }

    public static String getBaseUrl(Context ctx) {
        String url = PreferenceManager.getDefaultSharedPreferences(ctx)
                .getString(KEY_SERVER_URL, DEFAULT_BASE_URL);
        // Ensures one trailing slash so the name-derived paths join cleanly: "x" becomes "x/",
        // while "x/" stays as is.
        return url.endsWith("/") ? url : url + "/";
    }

    // Shows the "register without SMS code" button during the SMS countdown when true.
    public static boolean isNewView() {
        return false;
    }
}
