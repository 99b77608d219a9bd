package net.ZaldeVel.stats;

/**
 * One news item: its date, its text, and the address of its details (empty when there are none).
 */
public final class NewsItem {

    public int year;
    /** 1 to 12. */
    public int month;
    public int day;
    public String text;
    public String url;
}
