/*
 * Holds one ban record and a shared static map of all bans keyed by lowercased player name. create
 * builds a record stamped with the current time, stores it in the map and inserts a row through
 * SQLite. remove deletes both the map entry and the row. check reports whether the expiry in
 * milliseconds has not yet passed.
 */
package ru.velrira.mbanslocal.data;

import java.util.HashMap;

import ru.velrira.mbanslocal.SQLite;

public class Ban {
    /**
     * Keys are lowercased names, so lookups and removals must lowercase too. A second create for
     * the same name replaces the earlier map entry.
     */
    public static HashMap<String, Ban> bans = new HashMap<>();
    private String player;
    private String reason;
    private String owner;
    private long time;
    private long until;

    public Ban(String player, String reason, String owner, long time, long until) {
        this.player = player;
        this.reason = reason;
        this.owner = owner;
        this.time = time;
        this.until = until;
    }

    public static Ban get(String player) {
        return bans.get(player.toLowerCase());
    }

    public static Ban create(String player, String reason, long time, String owner) {
        // The create parameter named time becomes the absolute expiry (until), while the record's
        // own time is the creation moment.
        Ban b = new Ban(player, reason, owner, System.currentTimeMillis(), time);
        bans.put(player.toLowerCase(), b);
        // The database row receives the player name with its original casing, not the lowercased
        // key.
        SQLite.execute("INSERT INTO mBansLocal_bans (player, reason, owner, time, until) VALUES (?, ?, ?, ?, ?)", player, reason, owner, b.getTime(), time);
        return b;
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

    /**
     * At the exact expiry millisecond the ban still counts as active.
     */
    public boolean check() {
        return until >= System.currentTimeMillis();
    }

    public void remove() {
        bans.remove(player.toLowerCase());
        // Deletes rows by the stored name, so every row for that exact name is removed.
        SQLite.execute("DELETE FROM mBansLocal_bans WHERE player=?", player);
    }
}
