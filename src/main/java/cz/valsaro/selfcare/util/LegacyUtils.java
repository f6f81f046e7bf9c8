/*
 * Upgrades stored data through version hooks that receive the old and new prefs versions. Below
 * 28, onInit moves the legacy crypted_data folder into the private app directory. After sessions
 * load, onPostInit registers each user's gang MSISDN for push when Play Services are available.
 * For versions from 43 up to 3825 (exclusive), onInit rewrites the encrypted user_list from the
 * pre-3.0.0 JSON shape into current UserData and wipes both widget preference files. The nested
 * pre-3.0.0 classes mirror the old single-letter JSON keys so Gson can read them.
 */
package cz.valsaro.selfcare.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.io.Files;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import cz.valsaro.core.api.selfcare.data.CustomerProfile;
import cz.valsaro.core.core.SessionBaseManager;
import cz.valsaro.core.core.SessionId;
import cz.valsaro.core.core.UserData;
import cz.valsaro.core.core.UserDataSubscriber;
import cz.valsaro.core.core.UserId;
import cz.valsaro.core.registration.MsisdnRegistry;
import cz.valsaro.core.util.GsonTypeAdapters;
import cz.valsaro.core.util.PrefsVersionManager;
import cz.valsaro.push.utils.PackagesUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LegacyUtils extends PrefsVersionManager {

    final public static String ROOT_FILES_DIR = "crypted_data";

    @Override
    public void onInit(Context context, int oldVersion, int newVersion) {
        if (oldVersion < 28) {
            // migrate the legacy crypted_data folder into the app-private dir
            File oldFilesFolder = new File(context.getApplicationInfo().dataDir, ROOT_FILES_DIR);
            if (oldFilesFolder.exists()) {
                // getDir creates the target before the move. Any IOException from Guava's
                // Files.move is ignored and initialization continues.
                File newFilesFolder = context.getDir(ROOT_FILES_DIR, Context.MODE_PRIVATE);
                try {
                    Files.move(oldFilesFolder, newFilesFolder);
                } catch (IOException ignore) {
                }
            }
        }
        // Runs only for old versions in [43, 3825). Example: 100 converts, while 42 or 3825 do
        // not.
        if (oldVersion >= 43 && oldVersion < 3825) {
            convertTo300(context);
            wipeWidgetSettings(context);
        }
    }

    @Override
    public void onPostInit(Context context, SessionBaseManager manager, int oldVersion, int newVersion) {
        // Needs Play Services. Registers pushes for every stored user's gang MSISDN.
        if (PackagesUtils.checkPlayServices(context) && oldVersion < 28) {
            for (UserData userData : manager.userDataManager.users) {
                MsisdnRegistry.register(userData.getGangMsisdn());
            }
        }
    }

    private static void wipeWidgetSettings(Context context) {
        context.getSharedPreferences("AppWidget", Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences("AppWidget_v2", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Reads and writes user_list in the prefs from getCurrentCryptedPrefs. Users without
     * subscribers are dropped. When no legacy list is stored, the editor commits with no changes.
     */
    private static void convertTo300(Context context) {
        LegacyUserListLoader loader = new LegacyUserListLoader(context);
        SharedPreferences.Editor editor = getCurrentCryptedPrefs(context).edit();
        if (loader.userList != null) {
            List<UserData> newUserList = new ArrayList<>();
            for (UserData_Pre300 user : loader.userList) {
                if (user.subscribers != null && !user.subscribers.isEmpty()) {
                    newUserList.add(fromPre300(user));
                }
            }
            editor.putString("user_list", GsonTypeAdapters.gson.toJson(newUserList));
        }
        editor.commit();
    }

    /**
     * Carries over user id, gang MSISDN, gang token and each subscriber's session id. Old names,
     * subscriber ids and service types are not copied.
     */
    private static UserData fromPre300(UserData_Pre300 item) {
        UserData userData = new UserData(fromPre300(item.userId), item.gangMsisdn, item.gangToken);
        for (UserDataSubscriber_PRE_3_0_0 pre300 : item.subscribers) {
            userData.getSubscribers().add(fromPre300(pre300));
        }
        return userData;
    }

    /**
     * contactId takes precedence, so a record with both keys becomes an NG id and one with neither
     * becomes a legacy id from null.
     */
    private static UserId fromPre300(UserId_PRE_3_0_0 item) {
        if (item.contactId != null) {
            return UserId.fromNG(item.contactId);
        } else {
            return UserId.fromLegacy(item.userId);
        }
    }

    private static SessionId fromPre300(SessionId_PRE_3_0_0 item) {
        return SessionId.of(fromPre300(item.userId), item.msisdn);
    }

    private static UserDataSubscriber fromPre300(UserDataSubscriber_PRE_3_0_0 item) {
        UserDataSubscriber subscriber = new UserDataSubscriber(fromPre300(item.sessionId));
        return subscriber;
    }

    public static class UserId_PRE_3_0_0 {
        @SerializedName("a")
        String contactId;
        @SerializedName("b")
        String userId;
    }

    /**
     * Keys a to f are the legacy JSON field names. Only sessionId is used in the conversion.
     */
    public class UserDataSubscriber_PRE_3_0_0 {
        @SerializedName("f")
        private String nickname;
        @SerializedName("d")
        private String lastName;
        @SerializedName("c")
        private String firstName;
        @SerializedName("e")
        private CustomerProfile.ServiceType typeOfService;
        @SerializedName("b")
        private String subscriberId;
        @SerializedName("a")
        private SessionId_PRE_3_0_0 sessionId;
    }

    public class SessionId_PRE_3_0_0 {
        @SerializedName("a")
        private UserId_PRE_3_0_0 userId;
        @SerializedName("b")
        private String msisdn;
    }

    public static class UserData_Pre300 {
        private UserId_PRE_3_0_0 userId;
        String firstName;
        String gangMsisdn;
        List<UserDataSubscriber_PRE_3_0_0> subscribers;
        String lastName;
        String gangToken;
    }

    /**
     * The element type for parsing the legacy list. A missing user_list string makes Gson return
     * null, so userList stays null and no conversion happens.
     */
    private static final Type TYPE_USER_LIST_LEGACY = new TypeToken<ArrayList<UserData_Pre300>>() {
    }.getType();

    private static final class LegacyUserListLoader {
        List<UserData_Pre300> userList;

        public LegacyUserListLoader(Context context) {
            SharedPreferences prefs = getCurrentCryptedPrefs(context);
            userList = GsonTypeAdapters.gson.fromJson(prefs.getString("user_list", null), TYPE_USER_LIST_LEGACY);
        }
    }
}
