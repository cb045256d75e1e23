/*
 * Holds one mute record and a shared static map of all mutes keyed by lowercased player name.
 * create stamps the record with the current time, stores it in the map and inserts a row through
 * SQLite. remove deletes both the map entry and the row. check reports whether the expiry has not
 * yet passed.
 */
package ru.velrira.mbanslocal.data;

import java.util.HashMap;

import ru.velrira.mbanslocal.SQLite;

public class Mute {
    /**
     * Keys are lowercased names. Expired mutes stay here until remove is called, which is why
     * callers filter with check.
     */
    public static HashMap<String, Mute> mutes = new HashMap<>();
    private String player;
    private String reason;
    private String owner;
    private long time;
    private long until;

    public Mute(String player, String reason, String owner, long time, long until) {
        this.player = player;
        this.reason = reason;
        this.owner = owner;
        this.time = time;
        this.until = until;
    }

    public static Mute get(String player) {
        return mutes.get(player.toLowerCase());
    }

    public static Mute create(String player, String reason, long time, String owner) {
        // The create parameter time is the absolute expiry in milliseconds and is stored as until;
        // the record's time is the creation moment used for sorting.
        Mute m = new Mute(player, reason, owner, System.currentTimeMillis(), time);
        mutes.put(player.toLowerCase(), m);
        // The row stores the name with its original casing, while the map key is lowercased.
        SQLite.execute("INSERT INTO mBansLocal_mutes (player, reason, owner, time, until) VALUES (?, ?, ?, ?, ?)", player, reason, owner, m.getTime(), time);
        return m;
    }

    public String getPlayer() {
        return player;
    }

    public String getReason() {
        return reason;
    }

    public String getOwner() {
        return owner;
    }

    public long getTime() {
        return time;
    }

    public long getUntil() {
        return until;
    }

    public void setUntil(long until) {
        this.until = until;
    }

    public boolean check() {
        // A mute counts as active up to and including its expiry millisecond.
        return until >= System.currentTimeMillis();
    }

    public void remove() {
        mutes.remove(player.toLowerCase());
        // Rows are deleted on the stored name, so every row for that exact name is removed.
        SQLite.execute("DELETE FROM mBansLocal_mutes WHERE player=?", player);
    }
}
