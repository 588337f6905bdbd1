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
 * The field f is transient, so it reads false after deserialization.
 */
public class f implements Serializable {
    private static final long serialVersionUID = 0x5L;

    private transient boolean f = false;

    /**
     * d_2 and e are kept in step: methods below expect both maps to hold an entry for a_3 and
     * throw NullPointerException otherwise; f() creates missing ones.
     */
    private HashMap<String, DataStorage> d_2 = new HashMap<String, DataStorage>();
    private HashMap<String, MetricsStorage> e = new HashMap<String, MetricsStorage>();
    private String a_3;

    private String b;
    private String c;

    public f() {
        if (d_2 == null) {
            d_2 = new HashMap<String, DataStorage>();
        }
        if (e == null) {
            e = new HashMap<String, MetricsStorage>();
        }
    }

    public void a(String userId) {
        // Same user (compared ignoring case), or a null id while a user is active: only refresh
        // the advertising id and resend info.
        if (a_3 != null && (a_3.equalsIgnoreCase(userId) || userId == null)) {
            a();
            b();
        } else {
            a_3 = userId == null ? "" : userId;

            DataStorage dataStorage = null;
            MetricsStorage metricsStorage = null;

            // Data recorded before an id was set moves to the new user, but only when that user
            // has no storages yet; otherwise the "" entries stay where they are.
            if (d_2.get("") != null && d_2.get(a_3) == null) {
                dataStorage = d_2.get("");
                metricsStorage = e.get("");

                // Move stored info about past advertisingId to a storage for new userId
                dataStorage.setPrevUserId(dataStorage.getUserId());
                metricsStorage.setPrevUserId(dataStorage.getUserId());

                // Move storages to new active userId keys
                dataStorage.setUserId(userId);
                metricsStorage.setUserId(userId);

                d_2.remove("");
                e.remove("");
                d_2.put(userId, dataStorage);
                e.put(userId, metricsStorage);
            }

            if (d_2.get(a_3) == null) {
                g(a_3);
            }
            if (e.get(a_3) == null) {
                h(a_3);
            }

            CoreLog.i("ElteNix", "Set active userId to " + userId);

            dataStorage = d_2.get(a_3);
            // Stamps the current time only while getRegistrationTime() is still 0, and never for the "" key.
            if (dataStorage.getRegistrationTime() == 0 && !a_3.equals("")) {
                long ctime = DeviceUtils.getCurrentUnixTime();
                dataStorage.setRegistrationTime(ctime);
            }
            a();
            o();
        }
    }

    private void n() {
        SocialProfile.getInstance().request(new SocialProfileCallback() {
            @Override
            public void onProfile(JSONObject info) {
                String gender = info.optString("gender");
                String birthday = info.optString("birthday");
                // optString returns "" for a missing key, so an absent gender sets Gender.Unknown.
                if (gender != null) {
                    Gender userGender = Gender.Unknown;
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

    public void a() {
        // Only for the user with no id. Example: stored id "A" and current advertising id "B" give
        // user id "B" with previous id "A"; a null on either side, or equal ids ignoring case,
        // changes nothing.
        if ("".equals(a_3)) {
            DataStorage activeStorage = this.j();
            MetricsStorage metricStorage = this.q();

            String userId = activeStorage.getUserId();
            String idfaId = DeviceUtils.CurrentAdId;

            if (idfaId != null && userId != null && !userId.equalsIgnoreCase(idfaId)) {

                activeStorage.setUserId(idfaId);
                metricStorage.setUserId(idfaId);
                activeStorage.setPrevUserId(userId);
                metricStorage.setPrevUserId(userId);

                SDKClient client = SDKClient.getInstance();
                UserInfo userInfo = new UserInfo(client.getContext(), idfaId, activeStorage.getRegistrationTime());
                this.a(userInfo, activeStorage.getLevel());
                SDKClient.getInstance().sendBufferedEvents();
            }
        }
    }

    public void b() {
        o();
        n();
    }

    private void o() {
        Context context = SDKClient.getInstance().getContext();

        this.a(new ApplicationInfo(context), this.f());
        this.a(new DeviceInfo(context), this.f());

        if ("".equals(this.a_3)) {
            // Without an id the advertising id is sent, else the device id, with 0 in place of the
            // value from getRegistrationTime().
            String uid = DeviceUtils.CurrentAdId == null ? DeviceUtils.getDeviceId(context) : DeviceUtils.CurrentAdId;
            this.a(new UserInfo(context, uid, 0), this.f());
        } else {
            DataStorage activeStorage = this.d_2.get(a_3);
            this.a(new UserInfo(context, a_3, activeStorage.getRegistrationTime()), this.f());
        }
        SDKClient.getInstance().sendBufferedEvents();
    }

    boolean b(String tid) {
        // Searches every user's storage, not only the active one.
        for (DataStorage dataStorage : this.d_2.values()) {
            if (dataStorage.hasTransactionId(tid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Swaps in a fresh MetricsStorage for the active user and returns the old one. The fresh one
     * is put before ms.continueLevel is called with the old one. The returned storage gets the id resolved by
     * i(); its previous id changes only when that id differs.
     */
    private MetricsStorage p() {
        MetricsStorage ewMs = e.get(a_3);
        MetricsStorage ms = new MetricsStorage(this.f());

        DataStorage dataStorage = this.j();
        e.put(a_3, ms);
        ms.continueLevel(this.f(), ewMs);
        ms.setUserId(dataStorage.getUserId());
        ms.setPrevUserId(dataStorage.getPrevUserId());

        String oldUserId = ewMs.getUserId();
        String realUserId = i(a_3);
        ewMs.setUserId(realUserId);
        if (!oldUserId.equals(realUserId)) {
            ewMs.setPrevUserId(oldUserId);
        }

        return ewMs;
    }

    boolean a(Metric metric) {
        return a(metric, f());
    }

    private boolean a(Metric metric, int level) {
        DataStorage dataStorage = d_2.get(a_3);
        if (metric instanceof ProgressionEvent) {

            dataStorage.addProgression((ProgressionEvent) metric);

            MetricsStorage storage = e.get(a_3);
            return storage.addMetric(level, dataStorage.getLastProgression());
        }

        ArrayList<String> openEvents = dataStorage.getOpenEvents();
        MetricsStorage storage = e.get(a_3);
        return storage.addMetric(level, metric, openEvents);

    }

    void c() {
        DataStorage dataStorage = this.j();

        NetworkStorage networkStorage = SDKClient.getInstance().getNetworkStorage();
        long sessionStart = dataStorage.getSessionStart();
        long currentTime = DeviceUtils.getCurrentUnixTime();
        long sessionTimeout = networkStorage.getSessionTimeout();

        // Example: start 1000, timeout 300: at 1300 a new session begins, at 1299 it does not. A
        // start of 0 always begins one.
        if (a(currentTime, sessionStart, sessionTimeout)) {
            SessionStart sessionStartMetric = new SessionStart(currentTime);
            a(sessionStartMetric);
            ElteNix.sendBufferedEvents();
            dataStorage.setSessionStart(currentTime);
        }
        // Written on every call, whether or not a session started.
        dataStorage.setActivationTime(currentTime);
    }

    private boolean a(long currentTime, long sessionStart, long sessionTimeout) {
        return sessionStart == 0 || (currentTime - sessionStart) >= sessionTimeout;
    }

    void d() {
        DataStorage dataStorage = this.j();
        long currentTime = DeviceUtils.getCurrentUnixTime();
        long sessionStart = dataStorage.getEngagementStart();
        long timeSpentOnLastSession = currentTime - sessionStart;
        // A zero or negative span (same instant, or clock moved back) sends nothing and leaves the
        // stored time unwritten.
        if (timeSpentOnLastSession > 0) {
            Metric engagement = new UserEngagement(timeSpentOnLastSession);
            a(engagement);
            ElteNix.sendBufferedEvents();
            dataStorage.setEngagementTime(currentTime);
        }
    }

    void a(int level, int sum, String currency) {
        DataStorage dataStorage = this.j();

        if (dataStorage != null) {
            // Ignored unless dataStorage.hasLevelResources() holds.
            if (dataStorage.hasLevelResources()) {
                MetricsStorage ms = e.get(a_3);
                ms.addCurrencyBalance(level, sum, currency);
            }
        }
    }

    void b(int level, int value, String currencyName) {
        DataStorage dataStorage = this.j();

        if (dataStorage != null) {
            if (dataStorage.hasLevelResources()) {
                MetricsStorage ms = e.get(a_3);
                ms.addCurrencyEarned(level, value, currencyName);
            }
        }
    }

    void c(int level, int value, String currencyName) {
        DataStorage dataStorage = this.j();

        if (dataStorage != null) {
            if (dataStorage.hasLevelResources()) {
                MetricsStorage ms = e.get(a_3);
                ms.addCurrencySpent(level, value, currencyName);
            }
        }
    }

    public void a(boolean newInstall) {
        this.f = newInstall;
    }

    public String e() {
        return a_3;
    }

    boolean a(int index) {
        DataStorage dataStorage = d_2.get(a_3);
        return dataStorage.hasFlag(index);
    }

    public int f() {
        // Also turns a null active id into "", so callers use f() to make sure both storages exist
        // before touching them.
        if (a_3 == null) {
            a_3 = "";
        }

        DataStorage dataStorage = d_2.get(a_3);
        if (dataStorage == null) {
            // Create the missing storages for the active user
            g(a_3);
            if (e.get(a_3) == null) {
                h(a_3);
            }
            dataStorage = d_2.get(a_3);
        }
        return dataStorage.getLevel();
    }

    int g() {
        int count = 0;
        if (a_3 != null) {
            DataStorage dataStorage = d_2.get(a_3);
            MetricsStorage metricsStorage = e.get(a_3);

            int counts = dataStorage.getBatchCount();
            int counte = dataStorage.getPeopleCount();
            int countm = metricsStorage.size();

            // 0 when no user is active; otherwise the sum of the three sizes.
            count = countm + counts + counte;
        }
        return count;
    }

    void b(int index) {
        DataStorage dataStorage = d_2.get(a_3);
        dataStorage.setFlag(index);
    }

    private void g(final String userId) {
        DataStorage dataStorage = new DataStorage();
        dataStorage.setUserId(i(userId));
        d_2.put(userId, dataStorage);
    }

    private void h(String userId) {
        MetricsStorage metricsStorage = new MetricsStorage();
        metricsStorage.setUserId(i(userId));
        e.put(userId, metricsStorage);
    }

    /**
     * Fallback chain: the given id, else the advertiser id, else the device id; an empty string
     * counts as missing.
     */
    private String i(String userId) {
        if (userId == null || userId.length() == 0) {
            userId = DeviceUtils.getAdvertiserID();
        }

        if (userId == null || userId.length() == 0) {
            userId = DeviceUtils.getDeviceId(SDKClient.getInstance().getContext());
        }

        return userId;
    }

    public String h() {
        return b;
    }

    public String i() {
        return c;
    }

    public void c(String advertisingId) {
        this.b = advertisingId;
    }

    public void d(String udids) {
        this.c = udids;
    }

    /**
     * Registers a restored storage, replacing any entry under the same key. A null key becomes "",
     * an empty id is filled through i(), and a named user without a previous id gets the
     * advertiser or device id as previous id.
     */
    public void a(String userId, DataStorage dataStorage) {
        if (userId == null) {
            userId = "";
        }
        if (dataStorage.getUserId() == null || dataStorage.getUserId().length() == 0) {
            dataStorage.setUserId(i(userId));
        }
        
        String oldUserId = dataStorage.getPrevUserId();
        if (userId.length() > 0 && (oldUserId == null || oldUserId.length() == 0)) {
            oldUserId = i(null);
            dataStorage.setPrevUserId(oldUserId);
        }
        d_2.put(userId, dataStorage);
    }

    public void a(String userId, MetricsStorage metricsStorage) {
        if (userId == null) {
            userId = "";
        }
        if (metricsStorage.getUserId() == null || metricsStorage.getUserId().length() == 0) {
            metricsStorage.setUserId(i(userId));
        }
        
        String oldUserId = metricsStorage.getPrevUserId();
        if (userId.length() > 0 && (oldUserId == null || oldUserId.length() == 0)) {
            oldUserId = i(null);
            metricsStorage.setPrevUserId(oldUserId);
        }
        e.put(userId, metricsStorage);
    }

    void a(int level, HashMap<String, Integer> resources, boolean isNew) {
        DataStorage dataStorage = d_2.get(a_3);
        dataStorage.setLevelResources(true);
        dataStorage.setLevel(level);

        MetricsStorage ms = e.get(a_3);
        ms.setLevel(level, resources, isNew);
    }

    void c(int level) {
        // Ensure storages
        if (d_2.get(a_3) == null) {
            g(a_3);
        }
        if (e.get(a_3) == null) {
            h(a_3);
        }

        DataStorage dataStorage = d_2.get(a_3);
        MetricsStorage metricsStorage = e.get(a_3);

        // f() is read before dataStorage.setLevel(level) below, so it still returns the previous level
        // here.
        if (f() != level) {
            MetricsStorage prevStorage = q();
            prevStorage.endLevel();
            dataStorage.setLevelResources(false);
        }
        dataStorage.setLevel(level);
        metricsStorage.setLevel(level, null, false);

        CoreLog.i("ElteNix", "Set level " + level + " on user '" + a_3 + "'");
    }

    void a(String oldId, String newId) {
        // Moves both storages to newId, overwriting any under that key, and keeps the old id as
        // previous id. The active user follows the rename.
        DataStorage oldDataStorage = d_2.get(oldId);
        MetricsStorage oldMetricsStorage = e.get(oldId);
        if (oldDataStorage != null) {
            d_2.remove(oldId);
            d_2.put(newId, oldDataStorage);

            oldDataStorage.setPrevUserId(oldDataStorage.getUserId());
            oldDataStorage.setUserId(newId);
            if (oldDataStorage.getRegistrationTime() == 0) {
                oldDataStorage.setRegistrationTime(DeviceUtils.getCurrentUnixTime());
            }
        }

        if (oldMetricsStorage != null) {
            oldMetricsStorage = e.get(oldId);
            e.remove(oldId);
            e.put(newId, oldMetricsStorage);

            oldMetricsStorage.setPrevUserId(oldMetricsStorage.getUserId());
            oldMetricsStorage.setUserId(newId);
        }

        if (oldId.equals(a_3)) {
            a_3 = newId;
        }

        // User info is resent only when a data storage was moved.
        if (oldDataStorage != null) {
            SDKClient client = SDKClient.getInstance();
            UserInfo userInfo = new UserInfo(client.getContext(), newId, oldDataStorage.getRegistrationTime());
            int level = d_2.get(newId).getLevel();
            a(userInfo, level);
            client.sendBufferedEvents();

            CoreLog.i("ElteNix", "User '" + oldId + "' renamed to '" + newId + "'");
        }
    }

    public DataStorage j() {
        // Unlike g() and h(), these create empty storages without setting a user id.
        DataStorage storage = d_2.get(a_3);
        if (storage == null) {
            storage = new DataStorage();
            d_2.put(a_3, storage);
        }
        return storage;
    }

    private MetricsStorage q() {
        MetricsStorage storage = e.get(a_3);
        if (storage == null) {
            storage = new MetricsStorage();
            e.put(a_3, storage);
        }
        return storage;
    }

    public boolean k() {
        return f;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("ActiveUserId: ");
        result.append(a_3);

        for (Map.Entry<String, DataStorage> dataStorage : d_2.entrySet()) {
            result.append("\n\tDataStorage: ");
            result.append("\n\t\t").append(dataStorage.getValue().toString());
        }

        return result.toString();
    }

    public int l() {
        // 0 until an active id exists; otherwise counts every user entry, "" included.
        return a_3 == null ? 0 : d_2.size();
    }

    public void a(Context context, NetworkStorage networkStorage) {
        int count = g();
        // Nothing is handed on while g() is 0.
        if (count > 0) {
            DataStorage dataStorage = j();

            MetricsStorage metricsStorage = p();
            UserPeople userPeople = j().getPlayer().takePeople();
            if (userPeople != null) {
                metricsStorage.addMetric(f(), userPeople, dataStorage.getOpenEvents());
            }

            dataStorage.addBatch(metricsStorage);

            MetricsSender.send(context, networkStorage, dataStorage.takeBatches());
        }
    }

    void a(ArrayList<MetricsStorage> metricsStorages) {
        DataStorage dataStorage = j();
        dataStorage.addBatches(metricsStorages);
    }

    public void m() {
        DataStorage dataStorage = d_2.get(a_3);
        dataStorage.closeOpenEvents();
    }
}
