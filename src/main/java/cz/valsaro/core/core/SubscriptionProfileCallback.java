/*
 * Handles the response to the subscription-profile list request for one SelfcareSessionHelper. Two
 * server flags divert to the helper's onNoSubscriptions or onEmptySubscriptionList hooks.
 * Otherwise it records success, replaces the cached entry, and compares the cached profile set
 * before and after to find the msisdns that were removed and added. Removed msisdns lose their
 * session and stored subscriber entry, and added ones get a session and a merged entry. Then
 * either the session manager is told that the logged session expired, or every session
 * auto-updates and a refresh event follows if the set changed. Errors go to the helper's retry
 * record.
 */
package cz.valsaro.core.core;

import com.google.common.base.MoreObjects;
import com.google.common.collect.Sets;

import cz.valsaro.core.api.selfcare.data.Subscriber;
import cz.valsaro.core.api.selfcare.request.SubscriptionProfileListResponseData;
import cz.valsaro.core.cache.SubscriptionProfileListCacheEntry;
import cz.valsaro.core.http.HttpError;
import cz.valsaro.core.http.HttpRequest;
import cz.valsaro.core.http.Response;
import cz.valsaro.core.http.ResponseDelivery;
import cz.valsaro.core.util.LogCategory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class SubscriptionProfileCallback implements ResponseDelivery<SubscriptionProfileListResponseData> {

    final SelfcareSessionHelper sessionHelper;

    SubscriptionProfileCallback(SelfcareSessionHelper sessionHelper) {
        this.sessionHelper = sessionHelper;
    }

    @Override
    public final void postResponse(
            HttpRequest<SubscriptionProfileListResponseData> request,
            Response<SubscriptionProfileListResponseData> response) {
        // A flag may be null, and firstNonNull treats null as false; the too-many flag is checked
        // first, so it wins when both flags are set.
        if (MoreObjects.firstNonNull(response.data.getServiceData().getTooManySUs(), false)) {
            sessionHelper.onNoSubscriptions();
        } else if (MoreObjects.firstNonNull(response.data.getServiceData().getEmptySUList(), false)) {
            sessionHelper.onEmptySubscriptionList();
        } else {
            // Success is recorded only on this path; the two flagged cases leave the retry record
            // as it was.
            sessionHelper.pendingRequests.recordSuccess(
                    sessionHelper.userKey,
                    request.getClass());

            boolean refreshNeeded = false;

            /*get profiles of msisdns, that were before there was call to the server*/
            Set<Subscriber> subscriptionProfilesOld;
            // Legacy accounts compare two empty sets, so for them nothing is added or removed and
            // refreshNeeded stays false.
            if (sessionHelper.userType == AccountType.LEGACY) {
                /*LEGACY users doesn't have profiles*/
                subscriptionProfilesOld = Collections.emptySet();
            } else {
                SubscriptionProfileListCacheEntry subscriptionProfileListCacheEntry =
                        sessionHelper.dataCache.get(SubscriptionProfileListCacheEntry.class);
                if (subscriptionProfileListCacheEntry == null) {
                    subscriptionProfilesOld = Collections.emptySet();
                } else {
                    subscriptionProfilesOld =
                            subscriptionProfileListCacheEntry.getServiceData()
                                    .getSubscriptionProfileList();
                }
            }

            /*create new api data entry... the only entry (use this entry to save any data obtained
            from SubscriptionProfileListResponseData response data)*/
            sessionHelper.dataCache.put(response.data.createCacheEntry());

            /*get profiles of msisdns after the call to the server*/
            Set<Subscriber> subscriptionProfilesNew;
            // The new set is read back from the cache rather than from the response, so it is
            // whatever createCacheEntry stored.
            if (sessionHelper.userType == AccountType.LEGACY) {
                /*LEGACY users doesn't have profiles*/
                subscriptionProfilesNew = Collections.emptySet();
            } else {
                SubscriptionProfileListCacheEntry subscriptionProfileListCacheEntry =
                        sessionHelper.dataCache.get(SubscriptionProfileListCacheEntry.class);
                if (subscriptionProfileListCacheEntry == null) {
                    subscriptionProfilesNew = Collections.emptySet();
                } else {
                    subscriptionProfilesNew =
                            subscriptionProfileListCacheEntry.getServiceData()
                                    .getSubscriptionProfileList();
                }
            }

            // Sets.difference returns views; for example an old set {A, B} and a new set {B, C}
            // give removed {A} and added {C}.
            Sets.SetView<Subscriber>
                    removedSubscriptionProfiles =
                    Sets.difference(
                            subscriptionProfilesOld,
                            subscriptionProfilesNew);
            Sets.SetView<Subscriber>
                    addedSubscriptionProfiles =
                    Sets.difference(
                            subscriptionProfilesNew,
                            subscriptionProfilesOld);


            if (!removedSubscriptionProfiles.isEmpty() || !addedSubscriptionProfiles.isEmpty()) {
                refreshNeeded = true;
            }

            // Set when a removed msisdn belongs to the session that the pin manager marks as
            // logged in; that case skips the auto-update and the refresh below.
            SessionId expiredSessionId = null;
            //remove old msisdns
            Iterator<Subscriber> removedIterator = removedSubscriptionProfiles.iterator();
            while (removedIterator.hasNext()) {
                Subscriber subscriptionProfile = removedIterator.next();
                /*remove from helpers*/
                SessionId oldMsisdnSessionId = SessionId.of(sessionHelper.userId, subscriptionProfile.getMsisdn());
                sessionHelper.removeSession(oldMsisdnSessionId);

                if (oldMsisdnSessionId.equals(sessionHelper.sessionManager.pinManager.loggedSession)) {
                    expiredSessionId = oldMsisdnSessionId;
                }
            }
            Iterator<Subscriber> addedIterator = addedSubscriptionProfiles.iterator();
            while (addedIterator.hasNext()) {
                Subscriber subscriptionProfile = addedIterator.next();
                /*add to helpers*/
                sessionHelper.getSessionHelper(SessionId.of(sessionHelper.userId, subscriptionProfile.getMsisdn()));
            }

            /*update user data store*/
            SessionBaseManager sessionManager = sessionHelper.sessionManager;
            UserId userId = sessionHelper.userId;
            UserDataStore store = sessionManager.userDataManager;
            UserData data = store.findByUserId(userId);
            // A missing user record skips only the store update; the session changes and the final
            // expiry or refresh step still run.
            if (data != null) {
                List<UserDataSubscriber> list =
                        data.getSubscribers();

                // Removed entries are dropped from the same list before added ones are merged into
                // it, and then all users are saved.
                UserDataStore.removeSubscribers(list, removedSubscriptionProfiles);
                UserDataStore.mergeSubscribers(
                        userId,
                        list,
                        addedSubscriptionProfiles);
                store.saveUsers();
            }
            // When the logged session expired, control passes to the session manager and the other
            // sessions are not updated here.
            if (expiredSessionId != null) {
                sessionHelper.sessionManager.onSessionExpired(expiredSessionId);
            } else {
                // Includes sessions that were just added. A copy taken under the map's lock is
                // iterated, as a stop on the relogin thread may remove entries meanwhile.
                Map<SessionId, SelfCareSession> sessions;
                synchronized (sessionHelper.sessionHelpers) {
                    sessions = new HashMap<>(sessionHelper.sessionHelpers);
                }
                for (Map.Entry<SessionId, SelfCareSession> entry :
                        sessions.entrySet()) {
                    // This loop variable shadows the sessionHelper field; it holds a
                    // SelfCareSession, not the helper.
                    SelfCareSession sessionHelper = entry.getValue();
                    sessionHelper.autoUpdate();
                }

                if (refreshNeeded) {
                    // The refresh event is posted only if the profile set changed, after
                    // autoUpdate was called on every session.
                    sessionHelper.postRefresh();
                }
            }
        }
    }

    @Override
    public final void postError(HttpRequest<SubscriptionProfileListResponseData> request, HttpError error) {
        // The failure is recorded under userKey and the request class, the same pair that a later
        // success clears above.
        LogCategory.logDebug("postError" + request.getClass().getSimpleName());
        sessionHelper.pendingRequests.recordError(sessionHelper.userKey, request.getClass(), error);
    }

    /**
     * A cancellation leaves the retry record unchanged.
     */
    @Override
    public final void postCanceled(HttpRequest<SubscriptionProfileListResponseData> request) {

    }

}
