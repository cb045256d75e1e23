/*
 * Holds one jail record and a shared static map of all jails keyed by lowercased player name.
 * create stamps the record with the current time, stores it, inserts a row through SQLite and
 * marks it jailed. remove deletes both the map entry and the row. check compares the expiry with
 * the current time.
 */
package ru.velrira.mbanslocal.data;

import java.util.HashMap;

import ru.velrira.mbanslocal.SQLite;

public class Jail {
    /**
     * Lookups and removals must use the lowercased name. A repeated create for the same player
     * overwrites the earlier map entry.
     */
    public static HashMap<String, Jail> jails = new HashMap<>();
    private String player;
    private String reason;
    private String owner;
    private long time;
    private long until;
    /**
     * False for records built directly through the constructor; only create sets it to true, and
     * setJailed can change it later.
     */
    protected boolean jailed;

    public Jail(String player, String reason, String owner, long time, long until) {
        this.player = player;
        this.reason = reason;
        this.owner = owner;
        this.time = time;
        this.until = until;
    }

    public static Jail get(String player) {
        return jails.get(player.toLowerCase());
    }

    public static Jail create(String player, String reason, long time, String owner) {
        // The create parameter time is the absolute expiry in milliseconds and becomes until; the
        // record's time is now.
        Jail j = new Jail(player, reason, owner, System.currentTimeMillis(), time);
        jails.put(player.toLowerCase(), j);
        SQLite.execute("INSERT INTO mBansLocal_jails (player, reason, owner, time, until) VALUES (?, ?, ?, ?, ?)", player, reason, owner, j.getTime(), time);
        // The flag is set after the row is written, so the database insert does not include it.
        j.jailed = true;
        return j;
    }

    public boolean isJailed() {
        return jailed;
    }

    public void setJailed(boolean jailed) {
        this.jailed = jailed;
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
        // A record remains active up to and including its expiry millisecond.
        return until >= System.currentTimeMillis();
    }

    public void remove() {
        jails.remove(player.toLowerCase());
        // Rows are matched on the stored name, which keeps the original casing.
        SQLite.execute("DELETE FROM mBansLocal_jails WHERE player=?", player);
    }
}
