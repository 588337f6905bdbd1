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
public class b implements Serializable {
    private String userId;
    private String prevUserId;
    private long registrationTime = 0;
    private long sessionStart = 0;
    private long activationTime = 0;
    private long engagementTime = 0;
    private int level = 0;
    private boolean levelResources = false;
    /** Transaction ids tracked for this user; this part of the SDK records none, it only answers. */
    private final HashSet<String> transactionIds = new HashSet<String>();
    private final BitSet flags = new BitSet();
    private final ArrayList<String> openEvents = new ArrayList<String>();
    private ProgressionEvent lastProgression;
    private final Player player = new Player();
    private ArrayList<MetricsStorage> batches = new ArrayList<MetricsStorage>();

    public String e() {
        return userId;
    }

    public void b(String userId) {
        this.userId = userId;
    }

    public String f() {
        return prevUserId;
    }

    public void c(String prevUserId) {
        this.prevUserId = prevUserId;
    }

    /** Registration time. */
    public long d() {
        return registrationTime;
    }

    public void a(long registrationTime) {
        this.registrationTime = registrationTime;
    }

    public int b() {
        return level;
    }

    public void c(int level) {
        this.level = level;
    }

    /** Whether the level's resources are set. */
    public boolean s() {
        return levelResources;
    }

    public void a(boolean levelResources) {
        this.levelResources = levelResources;
    }

    public long q() {
        return sessionStart;
    }

    public void b(long sessionStart) {
        this.sessionStart = sessionStart;
    }

    void d(long activationTime) {
        this.activationTime = activationTime;
    }

    void c(long engagementTime) {
        this.engagementTime = engagementTime;
    }

    /** Engagement counts from the last activation, or from the last engagement sent after it. */
    long r() {
        return Math.max(activationTime, engagementTime);
    }

    boolean a(String tid) {
        return transactionIds.contains(tid);
    }

    boolean b(int index) {
        return flags.get(index);
    }

    void a(int index) {
        flags.set(index);
    }

    /** Records a progression event: its name is open from its start until its end. */
    void a(ProgressionEvent event) {
        openEvents.remove(event.name);
        if (event.open) {
            openEvents.add(event.name);
        }
        lastProgression = event;
    }

    ProgressionEvent n() {
        return lastProgression;
    }

    ArrayList<String> o() {
        return openEvents;
    }

    public Player j() {
        return player;
    }

    void a(MetricsStorage batch) {
        batches.add(batch);
    }

    void a(ArrayList<MetricsStorage> batches) {
        this.batches.addAll(batches);
    }

    /** Hands the queued batches over, leaving the queue empty. */
    ArrayList<MetricsStorage> k() {
        ArrayList<MetricsStorage> queued = batches;
        batches = new ArrayList<MetricsStorage>();
        return queued;
    }

    /** The queued batches. */
    int c() {
        return batches.size();
    }

    /** 1 while people properties wait to be sent, else 0. */
    int l() {
        return player.people == null ? 0 : 1;
    }

    /** Closes every open progression event. */
    void m() {
        openEvents.clear();
    }

    @Override
    public String toString() {
        return "userId: " + userId + ", prevUserId: " + prevUserId + ", level: " + level
                + ", registered: " + registrationTime + ", session start: " + sessionStart
                + ", open events: " + openEvents + ", queued batches: " + batches.size();
    }
}
