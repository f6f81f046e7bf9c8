/*
 * Keeps the list of UserData in memory and persists it as JSON under the "user_list" preference.
 * The constructor loads the list once. setNickname, setGangMsisdnToken and clearToken change the
 * in-memory objects, and then saveUsers rewrites the whole list. Lookups scan linearly by user id,
 * contact id, gang msisdn or session and return the first hit or null. Static helpers merge or
 * remove subscribers against a Subscriber set.
 */
package cz.valsaro.core.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Objects;
import com.google.gson.reflect.TypeToken;

import cz.valsaro.core.api.selfcare.data.Subscriber;
import cz.valsaro.core.util.GsonTypeAdapters;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class UserDataStore {

    /**
     * TypeToken keeps the generic element type so Gson builds UserData objects, not maps.
     */
    private static final Type userListType = new TypeToken<ArrayList<UserData>>() {}.getType();

    Context context;
    private SharedPreferences preferences;

    public List<UserData> users;

    public UserDataStore(Context context, SharedPreferences preferences) {
        this.preferences = preferences;
        this.context = context;
        String userListJson = this.preferences.getString("user_list", null);

        // With no stored value getString gives null, and Gson returns null for null input, so a
        // first run starts with an empty list.
        users = GsonTypeAdapters.gson.fromJson(userListJson, userListType);
        if (users == null) {
            users = new java.util.ArrayList<>();
        }

    }

    public final void saveUsers() {
        // apply writes in the background; the whole list is serialized on every call.
        preferences.edit().putString("user_list", GsonTypeAdapters.gson.toJson(users)).apply();
    }

    public final UserData findByUserId(UserId userId) {
        if (userId == null) {
            throw new IllegalArgumentException("userId cannot be null");
        }
        for (UserData userData : users) {
            if (userData.getUserId().equals(userId)) {
                return userData;
            }
        }
        return null;
    }

    final UserData findByContactId(String contactId) {
        if (contactId == null) {
            throw new IllegalArgumentException("contactId cannot be null");
        }
        for (UserData userData : users) {
            // contactId is non-null here, so users without a contact id never match.
            if (Objects.equal(contactId, userData.getContactId())) {
                return userData;
            }
        }
        return null;
    }

    final UserData findByGangMsisdn(String gangMsisdn) {
        if (gangMsisdn == null) {
            throw new IllegalArgumentException("gangMsisdn cannot be null");
        }
        for (UserData userData : users) {
            // Only users without a contact id are matched by gang msisdn.
            if (userData.getContactId() == null && gangMsisdn.equals(userData.getGangMsisdn())) {
                return userData;
            }
        }
        return null;
    }

    private UserData findUserBySession(SessionId sessionId) {
        if (sessionId == null) {
            throw new IllegalArgumentException("sessionId cannot be null");
        }
        return findByUserId(sessionId.userId);
    }

    /**
     * Returns true only when a subscriber with this exact session had a different nickname and the
     * change was saved; an equal nickname or no match writes nothing.
     */
    final boolean setNickname(SessionId sessionId, String nickname) {
        if (sessionId == null) {
            throw new IllegalArgumentException("sessionId cannot be null");
        }
        UserData userData = findUserBySession(sessionId);
        if (userData != null) {
            for (UserDataSubscriber subscriber : userData.getSubscribers()) {
                if (subscriber.getSessionId().equals(sessionId)) {
                    if (!Objects.equal(subscriber.getNickname(), nickname)) {
                        subscriber.setNickname(nickname);
                        saveUsers();
                        return true;
                    }
                    // The nickname is already equal, so the search stops at the first subscriber
                    // of this session without saving.
                    break;
                }
            }
        }
        return false;
    }

    public final UserDataSubscriber findSubscriber(SessionId sessionId) {
        if (sessionId == null) {
            throw new IllegalArgumentException("sessionId cannot be null");
        }
        UserData userData = findUserBySession(sessionId);
        if (userData != null) {
            for (UserDataSubscriber subscriber : userData.getSubscribers()) {
                // Matches by the session's msisdn, not by the whole session id as setNickname
                // does.
                if (sessionId.msisdn.equals(subscriber.getMsisdn())) {
                    return subscriber;
                }
            }
        }
        return null;
    }

    public static UserDataSubscriber findSubscriberByMsisdn(UserData userData, String msisdn) {
        if (userData == null) {
            throw new IllegalArgumentException("userData cannot be null");
        }
        if (msisdn == null) {
            throw new IllegalArgumentException("msisdn cannot be null");
        }
        for (UserDataSubscriber subscriber : userData.getSubscribers()) {
            if (msisdn.equals(subscriber.getMsisdn())) {
                return subscriber;
            }
        }
        return null;
    }

    /**
     * Locks the store; an unknown user id leaves data and storage untouched.
     */
    public final synchronized void setGangMsisdnToken(UserId userId, String gangMsisdn, String token) {
        UserData userData = findByUserId(userId);
        if (userData != null) {
            userData.setGangMsisdnMsisdnToken(gangMsisdn, token);
            saveUsers();
        }
    }

    public final synchronized void clearToken(UserId userId) {
        UserData userData = findByUserId(userId);
        if (userData != null) {
            userData.clearToken();
            saveUsers();
        }
    }

    /**
     * Matches by msisdn: a known subscriber keeps its other data and gets the new subscriber id
     * and service type, while an unknown one is appended. With A and B stored and B and C
     * incoming, B is updated, C is added and A is kept; removal is left to removeSubscribers.
     */
    static void mergeSubscribers(UserId userId, List<UserDataSubscriber> dataSubscribers, Set<Subscriber> subscribers) {
        for (Subscriber subscriber : subscribers) {
            UserDataSubscriber dataSubscriber = null;
            for (UserDataSubscriber existing : dataSubscribers) {
                if (existing.getMsisdn().equals(subscriber.getMsisdn())) {
                    dataSubscriber = existing;
                    break;
                }
            }
            if (dataSubscriber == null) {
                dataSubscribers.add(new UserDataSubscriber(userId, subscriber));
            } else {
                dataSubscriber.setSubscriberId(subscriber.getSubscriberId());
                dataSubscriber.setTypeOfService(subscriber.getTypeOfService());
            }
        }
    }

    static void removeSubscribers(List<UserDataSubscriber> dataSubscribers, Set<Subscriber> subscribers) {
        for (Subscriber subscriber : subscribers) {
            Iterator<UserDataSubscriber> iterator = dataSubscribers.iterator();
            while (iterator.hasNext()) {
                // Removes every stored entry with this msisdn, including duplicates.
                if (iterator.next().getMsisdn().equals(subscriber.getMsisdn())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Session of the first subscriber of the first user, in stored order; null when either list is
     * empty.
     */
    public static SessionId findSessionId(List<UserData> userDatas) {
        if (!userDatas.isEmpty()) {
            List<UserDataSubscriber> subscribers = userDatas.get(0).getSubscribers();
            if (!subscribers.isEmpty()) {
                return subscribers.get(0).getSessionId();
            }
        }
        return null;
    }

}
