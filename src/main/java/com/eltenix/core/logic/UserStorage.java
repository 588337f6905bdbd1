/*
 * Per-user bookkeeping for the SDK. For each user key it pairs a DataStorage, which holds state
 * and queued batches, with a MetricsStorage, the batch being filled, and every tracking call goes
 * to the pair under activeUserId. Id changes move or rename these pairs, record a UserInfo metric
 * and trigger a send. sendBufferedEvents swaps out the filling batch, adds pending people
 * properties, queues the batch and hands the whole queue to MetricsSender. Most methods need
 * getLevel() or setActiveUserId() to have run first, so that both maps hold the active key.
 */
package com.eltenix.core.logic;

import android.content.Context;

import com.eltenix.core.ElteNix;
import com.eltenix.core.data.consts.Gender;
import com.eltenix.core.data.metrics.Metric;
import com.eltenix.core.data.metrics.aggregated.people.UserPeople;
import com.eltenix.core.data.metrics.aggregated.progression.ProgressionEvent;
import com.eltenix.core.data.metrics.simple.ApplicationInfo;
import com.eltenix.core.data.metrics.simple.DeviceInfo;
import com.eltenix.core.data.metrics.simple.SessionStart;
import com.eltenix.core.data.metrics.simple.UserEngagement;
import com.eltenix.core.data.metrics.simple.UserInfo;
import com.eltenix.core.utils.DeviceUtils;
import com.eltenix.core.utils.log.CoreLog;
import com.eltenix.core.utils.social.AgeCalculator;
import com.eltenix.core.utils.social.SocialProfile;
import com.eltenix.core.utils.social.SocialProfileCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds per-user storages keyed by user id; the empty string is the key for a user with no id set.
 * The field newInstall is transient, so it reads false after deserialization.
 */
public class UserStorage implements Serializable {
    private static final long serialVersionUID = 5L;

    private transient boolean newInstall = false;

    /**
     * dataStorages and metricsStorages are kept in step: methods below expect both maps to hold an
     * entry for activeUserId and throw NullPointerException otherwise; getLevel() creates missing
     * ones.
     */
    private HashMap<String, DataStorage> dataStorages = new HashMap<String, DataStorage>();
    private HashMap<String, MetricsStorage> metricsStorages = new HashMap<String, MetricsStorage>();
    private String activeUserId;

    private String advertisingId;
    private String udids;

    public UserStorage() {
        if (dataStorages == null) {
            dataStorages = new HashMap<String, DataStorage>();
        }
        if (metricsStorages == null) {
            metricsStorages = new HashMap<String, MetricsStorage>();
        }
    }

    /**
     * Example: with "abc" active, "ABC" only resends info, while "xyz" switches to "xyz" and
     * creates its storages if absent. With no active user yet, a null id selects the "" key.
     */
    public void setActiveUserId(String userId) {
        // Same user (compared ignoring case), or a null id while a user is active: only refresh
        // the advertising id and resend info.
        if (activeUserId != null && (activeUserId.equalsIgnoreCase(userId) || userId == null)) {
            refreshAdvertisingId();
            resendInfo();
        } else {
            activeUserId = userId == null ? "" : userId;

            DataStorage dataStorage = null;
            MetricsStorage metricsStorage = null;

            // Data recorded before an id was set moves to the new user, but only when that user
            // has no storages yet; otherwise the "" entries stay where they are.
            if (dataStorages.get("") != null && dataStorages.get(activeUserId) == null) {
                dataStorage = dataStorages.get("");
                metricsStorage = metricsStorages.get("");

                // Move stored info about past advertisingId to a storage for new userId
                dataStorage.setPrevUserId(dataStorage.getUserId());
                metricsStorage.setPrevUserId(dataStorage.getUserId());

                // Move storages to new active userId keys
                dataStorage.setUserId(userId);
                metricsStorage.setUserId(userId);

                // Removing the "" pair means a later user with no id starts with fresh storages.
                dataStorages.remove("");
                metricsStorages.remove("");
                dataStorages.put(userId, dataStorage);
                metricsStorages.put(userId, metricsStorage);
            }

            if (dataStorages.get(activeUserId) == null) {
                createDataStorage(activeUserId);
            }
            if (metricsStorages.get(activeUserId) == null) {
                createMetricsStorage(activeUserId);
            }

            CoreLog.i("ElteNix", "Set active userId to " + userId);

            dataStorage = dataStorages.get(activeUserId);
            // Stamps the current time only while getRegistrationTime() is still 0, and never for the
            // "" key.
            if (dataStorage.getRegistrationTime() == 0 && !activeUserId.equals("")) {
                dataStorage.setRegistrationTime(DeviceUtils.getCurrentUnixTime());
            }
            // refreshAdvertisingId acts only on the "" key, so for a named user this call changes
            // nothing.
            refreshAdvertisingId();
            // Unlike the same-user branch, no social profile is requested here.
            sendInfo();
        }
    }

    /**
     * Gender and age from the profile go through ElteNix.getActivePlayer, so they land on
     * whichever user is active when the callback runs and go out with that user's next send.
     */
    private void requestSocialProfile() {
        SocialProfile.getInstance().request(new SocialProfileCallback() {
            @Override
            public void onProfile(JSONObject info) {
                String gender = info.optString("gender");
                String birthday = info.optString("birthday");
                // optString returns "" for a missing key, so an absent gender sets Gender.Unknown.
                if (gender != null) {
                    Gender userGender = Gender.Unknown;
                    // Matching is exact and case-sensitive; any other value gives Unknown.
                    if (gender.equals("male")) {
                        userGender = Gender.Male;
                    } else if (gender.equals("female")) {
                        userGender = Gender.Female;
                    }

                    ElteNix.getActivePlayer().setGender(userGender);
                }
                if (birthday != null) {
                    int age = new AgeCalculator().getAge(birthday);
                    // Ages of 0 or below are not sent.
                    if (age > 0) {
                        ElteNix.getActivePlayer().setAge(age);
                    }
                }
            }
        });
    }

    public void refreshAdvertisingId() {
        // Only for the user with no id. Example: stored id "A" and current advertising id "B" give
        // user id "B" with previous id "A"; a null on either side, or equal ids ignoring case,
        // changes nothing.
        if ("".equals(activeUserId)) {
            DataStorage activeStorage = this.getActiveDataStorage();
            MetricsStorage metricStorage = this.getActiveMetricsStorage();

            String userId = activeStorage.getUserId();
            String idfaId = DeviceUtils.CurrentAdId;

            if (idfaId != null && userId != null && !userId.equalsIgnoreCase(idfaId)) {

                activeStorage.setUserId(idfaId);
                metricStorage.setUserId(idfaId);
                activeStorage.setPrevUserId(userId);
                metricStorage.setPrevUserId(userId);

                SDKClient client = SDKClient.getInstance();
                // setActiveUserId never stamps a registration time on the "" key, so this often
                // sends 0 unless renameUser set one.
                UserInfo userInfo = new UserInfo(client.getContext(), idfaId, activeStorage.getRegistrationTime());
                this.addMetric(userInfo, activeStorage.getLevel());
                // Sent at once, so the new id reaches the collector without waiting for another
                // event.
                SDKClient.getInstance().sendBufferedEvents();
            }
        }
    }

    /**
     * sendInfo sends right away; the profile callback sets people properties later, and they go
     * out with a later send.
     */
    public void resendInfo() {
        sendInfo();
        requestSocialProfile();
    }

    /**
     * Records ApplicationInfo, DeviceInfo and UserInfo in the active batch and then sends it; each
     * getLevel call also makes sure the active storages exist.
     */
    private void sendInfo() {
        Context context = SDKClient.getInstance().getContext();

        this.addMetric(new ApplicationInfo(context), this.getLevel());
        this.addMetric(new DeviceInfo(context), this.getLevel());

        if ("".equals(this.activeUserId)) {
            // Without an id the advertising id is sent, else the device id, with 0 in place of the
            // value from getRegistrationTime().
            String uid = DeviceUtils.CurrentAdId == null ? DeviceUtils.getDeviceId(context) : DeviceUtils.CurrentAdId;
            this.addMetric(new UserInfo(context, uid, 0), this.getLevel());
        } else {
            // Read straight from the map; the entry exists because getLevel ran above.
            DataStorage activeStorage = this.dataStorages.get(activeUserId);
            this.addMetric(new UserInfo(context, activeUserId, activeStorage.getRegistrationTime()), this.getLevel());
        }
        SDKClient.getInstance().sendBufferedEvents();
    }

    boolean hasTransactionId(String tid) {
        // Searches every user's storage, not only the active one.
        for (DataStorage dataStorage : this.dataStorages.values()) {
            if (dataStorage.hasTransactionId(tid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Swaps in a fresh MetricsStorage for the active user and returns the old one. The fresh one
     * is put before ms.continueLevel is called with the old one. The returned storage gets the id
     * resolved by resolveUserId(); its previous id changes only when that id differs.
     */
    private MetricsStorage swapMetricsStorage() {
        MetricsStorage oldMs = metricsStorages.get(activeUserId);
        // continueLevel then sets the same level again and copies the old batch's resources and
        // isNew, so a later endLevel still reports how the level started.
        MetricsStorage ms = new MetricsStorage(this.getLevel());

        DataStorage dataStorage = this.getActiveDataStorage();
        metricsStorages.put(activeUserId, ms);
        ms.continueLevel(this.getLevel(), oldMs);
        // The new batch reports the ids held in DataStorage, which refreshAdvertisingId and
        // renameUser keep current.
        ms.setUserId(dataStorage.getUserId());
        ms.setPrevUserId(dataStorage.getPrevUserId());

        String oldUserId = oldMs.getUserId();
        // Example: key "abc" resolves to "abc", while key "" resolves to the advertiser id, or
        // else the device id. The outgoing batch then reports that id, and if it differed, its
        // former id as previous id.
        String realUserId = resolveUserId(activeUserId);
        oldMs.setUserId(realUserId);
        if (!oldUserId.equals(realUserId)) {
            oldMs.setPrevUserId(oldUserId);
        }

        return oldMs;
    }

    boolean addMetric(Metric metric) {
        return addMetric(metric, getLevel());
    }

    /**
     * The level is a parameter so that callers such as renameUser can record at a level read from
     * a particular storage.
     */
    private boolean addMetric(Metric metric, int level) {
        DataStorage dataStorage = dataStorages.get(activeUserId);
        if (metric instanceof ProgressionEvent) {

            // The event updates the open list first, so metrics recorded later carry it in
            // openEvents, while the progression itself is recorded without the list.
            dataStorage.addProgression((ProgressionEvent) metric);

            MetricsStorage storage = metricsStorages.get(activeUserId);
            // getLastProgression is the event just added, so this records the metric itself.
            return storage.addMetric(level, dataStorage.getLastProgression());
        }

        ArrayList<String> openEvents = dataStorage.getOpenEvents();
        MetricsStorage storage = metricsStorages.get(activeUserId);
        // Other metrics take the open names as they are now; for example, with stage a open, a
        // SessionStart records openEvents [a].
        return storage.addMetric(level, metric, openEvents);

    }

    void startSession() {
        DataStorage dataStorage = this.getActiveDataStorage();

        NetworkStorage networkStorage = SDKClient.getInstance().getNetworkStorage();
        long sessionStart = dataStorage.getSessionStart();
        long currentTime = DeviceUtils.getCurrentUnixTime();
        long sessionTimeout = networkStorage.getSessionTimeout();

        // Example: start 1000, timeout 300: at 1300 a new session begins, at 1299 it does not. A
        // start of 0 always begins one.
        if (isNewSession(currentTime, sessionStart, sessionTimeout)) {
            SessionStart sessionStartMetric = new SessionStart(currentTime);
            addMetric(sessionStartMetric);
            // Reaches this same storage through SDKClient, so the batch holding the SessionStart
            // is sent at once.
            ElteNix.sendBufferedEvents();
            dataStorage.setSessionStart(currentTime);
        }
        // Written on every call, whether or not a session started.
        dataStorage.setActivationTime(currentTime);
    }

    private boolean isNewSession(long currentTime, long sessionStart, long sessionTimeout) {
        // Example: a timeout of 0 makes every call a new session; a clock set back gives a
        // negative difference, and so no new session unless the start is 0.
        return sessionStart == 0 || (currentTime - sessionStart) >= sessionTimeout;
    }

    void sendEngagement() {
        DataStorage dataStorage = this.getActiveDataStorage();
        long currentTime = DeviceUtils.getCurrentUnixTime();
        // Example: activated at 100 and left at 250 sends 150; leaving again at 260 with no
        // activation in between counts from 250 and sends 10.
        long sessionStart = dataStorage.getEngagementStart();
        long timeSpentOnLastSession = currentTime - sessionStart;
        // A zero or negative span (same instant, or clock moved back) sends nothing and leaves the
        // stored time unwritten.
        if (timeSpentOnLastSession > 0) {
            Metric engagement = new UserEngagement(timeSpentOnLastSession);
            addMetric(engagement);
            ElteNix.sendBufferedEvents();
            // Stored only after a metric was recorded, so the next span starts here.
            dataStorage.setEngagementTime(currentTime);
        }
    }

    /**
     * Records a currency balance in the filling batch only between setLevel with resources and the
     * next level change; otherwise the call is dropped without notice.
     */
    void trackCurrencyBalance(int level, int sum, String currency) {
        DataStorage dataStorage = this.getActiveDataStorage();

        if (dataStorage != null) {
            // Ignored unless dataStorage.hasLevelResources() holds.
            if (dataStorage.hasLevelResources()) {
                MetricsStorage ms = metricsStorages.get(activeUserId);
                ms.addCurrencyBalance(level, sum, currency);
            }
        }
    }

    /**
     * Gated like trackCurrencyBalance; the level argument is recorded as given, not the stored
     * level.
     */
    void trackCurrencyEarned(int level, int value, String currencyName) {
        DataStorage dataStorage = this.getActiveDataStorage();

        if (dataStorage != null) {
            if (dataStorage.hasLevelResources()) {
                MetricsStorage ms = metricsStorages.get(activeUserId);
                ms.addCurrencyEarned(level, value, currencyName);
            }
        }
    }

    /**
     * Same gate and level rule as trackCurrencyEarned.
     */
    void trackCurrencySpent(int level, int value, String currencyName) {
        DataStorage dataStorage = this.getActiveDataStorage();

        if (dataStorage != null) {
            if (dataStorage.hasLevelResources()) {
                MetricsStorage ms = metricsStorages.get(activeUserId);
                ms.addCurrencySpent(level, value, currencyName);
            }
        }
    }

    /**
     * The flag is not serialized, so it has to be set again in each process after a restore.
     */
    public void setNewInstall(boolean newInstall) {
        this.newInstall = newInstall;
    }

    public String getActiveUserId() {
        return activeUserId;
    }

    /**
     * Expects the active storage to exist. Flags are kept per user, so switching users gives a
     * different set.
     */
    boolean hasFlag(int index) {
        DataStorage dataStorage = dataStorages.get(activeUserId);
        return dataStorage.hasFlag(index);
    }

    public int getLevel() {
        // Also turns a null active id into "", so callers use getLevel() to make sure both storages
        // exist before touching them.
        if (activeUserId == null) {
            activeUserId = "";
        }

        DataStorage dataStorage = dataStorages.get(activeUserId);
        if (dataStorage == null) {
            // Create the missing storages for the active user
            createDataStorage(activeUserId);
            if (metricsStorages.get(activeUserId) == null) {
                createMetricsStorage(activeUserId);
            }
            dataStorage = dataStorages.get(activeUserId);
        }
        return dataStorage.getLevel();
    }

    /**
     * Example: one requeued batch, pending people properties and 3 recorded events give 5.
     */
    int getBufferedCount() {
        int count = 0;
        if (activeUserId != null) {
            DataStorage dataStorage = dataStorages.get(activeUserId);
            MetricsStorage metricsStorage = metricsStorages.get(activeUserId);

            // 0 when no user is active; otherwise the sum of the three sizes.
            count = dataStorage.getBatchCount() + dataStorage.getPeopleCount() + metricsStorage.size();
        }
        return count;
    }

    void setFlag(int index) {
        DataStorage dataStorage = dataStorages.get(activeUserId);
        dataStorage.setFlag(index);
    }

    /**
     * The map key stays as given, possibly "", while the id the storage reports goes through
     * resolveUserId.
     */
    private void createDataStorage(final String userId) {
        DataStorage dataStorage = new DataStorage();
        dataStorage.setUserId(resolveUserId(userId));
        dataStorages.put(userId, dataStorage);
    }

    private void createMetricsStorage(String userId) {
        MetricsStorage metricsStorage = new MetricsStorage();
        metricsStorage.setUserId(resolveUserId(userId));
        metricsStorages.put(userId, metricsStorage);
    }

    /**
     * Fallback chain: the given id, else the advertiser id, else the device id; an empty string
     * counts as missing.
     */
    private String resolveUserId(String userId) {
        if (userId == null || userId.length() == 0) {
            userId = DeviceUtils.getAdvertiserID();
        }

        if (userId == null || userId.length() == 0) {
            // The context comes through SDKClient, so this needs a started client.
            userId = DeviceUtils.getDeviceId(SDKClient.getInstance().getContext());
        }

        return userId;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public String getUdids() {
        return udids;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public void setUdids(String udids) {
        this.udids = udids;
    }

    /**
     * Registers a restored storage, replacing any entry under the same key. A null key becomes "",
     * an empty id is filled through resolveUserId(), and a named user without a previous id gets
     * the advertiser or device id as previous id.
     */
    public void restoreDataStorage(String userId, DataStorage dataStorage) {
        if (userId == null) {
            userId = "";
        }
        if (dataStorage.getUserId() == null || dataStorage.getUserId().length() == 0) {
            dataStorage.setUserId(resolveUserId(userId));
        }
        
        String oldUserId = dataStorage.getPrevUserId();
        // Example: key "abc" with no previous id gets the advertiser id, or the device id when
        // that is empty; the "" key is left without one.
        if (userId.length() > 0 && (oldUserId == null || oldUserId.length() == 0)) {
            oldUserId = resolveUserId(null);
            dataStorage.setPrevUserId(oldUserId);
        }
        dataStorages.put(userId, dataStorage);
    }

    /**
     * Follows the rules of restoreDataStorage for a batch. Restoring both under the same keys
     * keeps the pairs that other methods expect.
     */
    public void restoreMetricsStorage(String userId, MetricsStorage metricsStorage) {
        if (userId == null) {
            userId = "";
        }
        if (metricsStorage.getUserId() == null || metricsStorage.getUserId().length() == 0) {
            metricsStorage.setUserId(resolveUserId(userId));
        }
        
        String oldUserId = metricsStorage.getPrevUserId();
        if (userId.length() > 0 && (oldUserId == null || oldUserId.length() == 0)) {
            oldUserId = resolveUserId(null);
            metricsStorage.setPrevUserId(oldUserId);
        }
        metricsStorages.put(userId, metricsStorage);
    }

    /**
     * Sets the level without ending the previous one and turns the currency gate on. It keeps
     * resources and isNew for the LevelEnd recorded at the next level change. Both storages must
     * already exist.
     */
    void setLevel(int level, HashMap<String, Integer> resources, boolean isNew) {
        DataStorage dataStorage = dataStorages.get(activeUserId);
        dataStorage.setLevelResources(true);
        dataStorage.setLevel(level);

        MetricsStorage ms = metricsStorages.get(activeUserId);
        ms.setLevel(level, resources, isNew);
    }

    void setLevel(int level) {
        // Ensure storages
        if (dataStorages.get(activeUserId) == null) {
            createDataStorage(activeUserId);
        }
        if (metricsStorages.get(activeUserId) == null) {
            createMetricsStorage(activeUserId);
        }

        DataStorage dataStorage = dataStorages.get(activeUserId);
        MetricsStorage metricsStorage = metricsStorages.get(activeUserId);

        // getLevel() is read before dataStorage.setLevel(level) below, so it still returns the
        // previous level here.
        if (getLevel() != level) {
            // This is the same object as metricsStorage, since both come from the active key.
            // Example: at level 2, setLevel(3) records LevelEnd for 2, closes the currency gate
            // and opens 3 with null resources; calling setLevel(2) while at 2 keeps the gate as it
            // was but clears resources and isNew.
            MetricsStorage prevStorage = getActiveMetricsStorage();
            prevStorage.endLevel();
            dataStorage.setLevelResources(false);
        }
        dataStorage.setLevel(level);
        metricsStorage.setLevel(level, null, false);

        CoreLog.i("ElteNix", "Set level " + level + " on user '" + activeUserId + "'");
    }

    void renameUser(String oldId, String newId) {
        // Moves both storages to newId, overwriting any under that key, and keeps the old id as
        // previous id. The active user follows the rename.
        DataStorage oldDataStorage = dataStorages.get(oldId);
        MetricsStorage oldMetricsStorage = metricsStorages.get(oldId);
        if (oldDataStorage != null) {
            dataStorages.remove(oldId);
            // Put under newId before the ids change; the storage then reports newId, with its
            // former reported id as previous id.
            dataStorages.put(newId, oldDataStorage);

            oldDataStorage.setPrevUserId(oldDataStorage.getUserId());
            oldDataStorage.setUserId(newId);
            if (oldDataStorage.getRegistrationTime() == 0) {
                // A registration time is stamped at rename when none was set, as for data first
                // kept under the "" key.
                oldDataStorage.setRegistrationTime(DeviceUtils.getCurrentUnixTime());
            }
        }

        if (oldMetricsStorage != null) {
            metricsStorages.remove(oldId);
            metricsStorages.put(newId, oldMetricsStorage);

            oldMetricsStorage.setPrevUserId(oldMetricsStorage.getUserId());
            oldMetricsStorage.setUserId(newId);
        }

        if (oldId.equals(activeUserId)) {
            // addMetric below writes to the active user's storages, so activeUserId has to follow
            // a rename of the active user first.
            activeUserId = newId;
        }

        // User info is resent only when a data storage was moved.
        if (oldDataStorage != null) {
            SDKClient client = SDKClient.getInstance();
            UserInfo userInfo = new UserInfo(client.getContext(), newId, oldDataStorage.getRegistrationTime());
            // The level is read from the moved storage, not from the active one.
            int level = dataStorages.get(newId).getLevel();
            addMetric(userInfo, level);
            client.sendBufferedEvents();

            CoreLog.i("ElteNix", "User '" + oldId + "' renamed to '" + newId + "'");
        }
    }

    public DataStorage getActiveDataStorage() {
        // Unlike createDataStorage() and createMetricsStorage(), these create empty storages without
        // setting a user id.
        DataStorage storage = dataStorages.get(activeUserId);
        if (storage == null) {
            storage = new DataStorage();
            dataStorages.put(activeUserId, storage);
        }
        return storage;
    }

    private MetricsStorage getActiveMetricsStorage() {
        MetricsStorage storage = metricsStorages.get(activeUserId);
        if (storage == null) {
            storage = new MetricsStorage();
            metricsStorages.put(activeUserId, storage);
        }
        return storage;
    }

    public boolean isNewInstall() {
        return newInstall;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("ActiveUserId: ");
        result.append(activeUserId);

        // Lists only data storages; metrics storages are not shown.
        for (Map.Entry<String, DataStorage> dataStorage : dataStorages.entrySet()) {
            result.append("\n\tDataStorage: ");
            result.append("\n\t\t").append(dataStorage.getValue().toString());
        }

        return result.toString();
    }

    public int getUserCount() {
        // 0 until an active id exists; otherwise counts every user entry, "" included.
        return activeUserId == null ? 0 : dataStorages.size();
    }

    public void sendBufferedEvents(Context context, NetworkStorage networkStorage) {
        // Nothing is handed on while getBufferedCount() is 0.
        if (getBufferedCount() > 0) {
            DataStorage dataStorage = getActiveDataStorage();

            // The filling batch is swapped out first, so metrics recorded while sending go into
            // the fresh one.
            MetricsStorage metricsStorage = swapMetricsStorage();
            // People properties go into the outgoing batch, not the fresh one, and takePeople
            // clears them from the player.
            UserPeople userPeople = getActiveDataStorage().getPlayer().takePeople();
            if (userPeople != null) {
                metricsStorage.addMetric(getLevel(), userPeople, dataStorage.getOpenEvents());
            }

            // Added after any batches requeued earlier, so the queue goes out oldest first.
            dataStorage.addBatch(metricsStorage);

            // takeBatches empties the queue; batches that fail come back through requeueBatches.
            MetricsSender.send(context, networkStorage, dataStorage.takeBatches());
        }
    }

    /**
     * Failed batches join the active user's queue, after any batch queued since the send began.
     */
    void requeueBatches(ArrayList<MetricsStorage> metricsStorages) {
        DataStorage dataStorage = getActiveDataStorage();
        dataStorage.addBatches(metricsStorages);
    }

    /**
     * Expects the active storage to exist; the last progression event stays recorded.
     */
    public void closeOpenEvents() {
        DataStorage dataStorage = dataStorages.get(activeUserId);
        dataStorage.closeOpenEvents();
    }
}
