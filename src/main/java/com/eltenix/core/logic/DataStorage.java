/*
 * Per-user state that UserStorage keeps in a map by user key and serializes with itself.
 * UserStorage reads it for the level, session and engagement times, the currency gate and
 * progression. Batches filled in MetricsStorage queue here until takeBatches hands them to the
 * sender, and batches that fail come back through addBatches.
 */
package com.eltenix.core.logic;

import com.eltenix.core.data.metrics.aggregated.progression.ProgressionEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;

/**
 * One user's data: ids, times, level, progression, index flags, people properties and the batches
 * waiting to be sent. Times are Unix seconds, 0 while unset.
 */
public class DataStorage implements Serializable {
    /**
     * The id reported in batches, which can differ from the map key: for the "" key it is the
     * advertising or device id.
     */
    private String userId;
    /**
     * The reported id held before the last rename or advertising id change.
     */
    private String prevUserId;
    private long registrationTime = 0;
    private long sessionStart = 0;
    private long activationTime = 0;
    /**
     * Written only when an engagement metric was recorded, so the same span is never counted
     * twice.
     */
    private long engagementTime = 0;
    private int level = 0;
    /**
     * True from setLevel with resources until the next level change; UserStorage's currency
     * trackers record only while it holds.
     */
    private boolean levelResources = false;
    /** Transaction ids tracked for this user; this part of the SDK records none, it only answers. */
    private final HashSet<String> transactionIds = new HashSet<String>();
    /**
     * Grows as needed; hasFlag is false for any index never set, and a negative index throws.
     */
    private final BitSet flags = new BitSet();
    private final ArrayList<String> openEvents = new ArrayList<String>();
    private ProgressionEvent lastProgression;
    private final Player player = new Player();
    private ArrayList<MetricsStorage> batches = new ArrayList<MetricsStorage>();

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPrevUserId() {
        return prevUserId;
    }

    public void setPrevUserId(String prevUserId) {
        this.prevUserId = prevUserId;
    }

    public long getRegistrationTime() {
        return registrationTime;
    }

    public void setRegistrationTime(long registrationTime) {
        this.registrationTime = registrationTime;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean hasLevelResources() {
        return levelResources;
    }

    public void setLevelResources(boolean levelResources) {
        this.levelResources = levelResources;
    }

    public long getSessionStart() {
        return sessionStart;
    }

    public void setSessionStart(long sessionStart) {
        this.sessionStart = sessionStart;
    }

    void setActivationTime(long activationTime) {
        this.activationTime = activationTime;
    }

    void setEngagementTime(long engagementTime) {
        this.engagementTime = engagementTime;
    }

    /** Engagement counts from the last activation, or from the last engagement sent after it. */
    long getEngagementStart() {
        // Example: activated at 100 and engagement sent at 160, so leaving at 200 sends 40
        // seconds, not 100; a new activation at 300 moves the start to 300.
        return Math.max(activationTime, engagementTime);
    }

    boolean hasTransactionId(String tid) {
        return transactionIds.contains(tid);
    }

    boolean hasFlag(int index) {
        return flags.get(index);
    }

    void setFlag(int index) {
        flags.set(index);
    }

    /** Records a progression event: its name is open from its start until its end. */
    void addProgression(ProgressionEvent event) {
        // Removing first keeps each name at most once and moves a restarted name to the end.
        // Example: open [a, b]; starting a again gives [b, a], and ending b then gives [a]. An end
        // for a name never opened only updates lastProgression.
        openEvents.remove(event.name);
        if (event.open) {
            openEvents.add(event.name);
        }
        lastProgression = event;
    }

    ProgressionEvent getLastProgression() {
        return lastProgression;
    }

    ArrayList<String> getOpenEvents() {
        // Returns the live list. MetricsStorage turns each event into a string as it records it,
        // so later changes here do not alter events already recorded.
        return openEvents;
    }

    public Player getPlayer() {
        return player;
    }

    void addBatch(MetricsStorage batch) {
        batches.add(batch);
    }

    void addBatches(ArrayList<MetricsStorage> batches) {
        this.batches.addAll(batches);
    }

    /** Hands the queued batches over, leaving the queue empty. */
    ArrayList<MetricsStorage> takeBatches() {
        // A new list is swapped in rather than the old one cleared, so the sender keeps the
        // returned list while new batches queue apart from it.
        ArrayList<MetricsStorage> queued = batches;
        batches = new ArrayList<MetricsStorage>();
        return queued;
    }

    int getBatchCount() {
        return batches.size();
    }

    /** 1 while people properties wait to be sent, else 0. */
    int getPeopleCount() {
        // Counted in UserStorage.getBufferedCount, so properties set on the player are enough on
        // their own to cause a send.
        return player.people == null ? 0 : 1;
    }

    /** Closes every open progression event. */
    void closeOpenEvents() {
        // lastProgression is kept.
        openEvents.clear();
    }

    @Override
    public String toString() {
        return "userId: " + userId + ", prevUserId: " + prevUserId + ", level: " + level
                + ", registered: " + registrationTime + ", session start: " + sessionStart
                + ", open events: " + openEvents + ", queued batches: " + batches.size();
    }
}
