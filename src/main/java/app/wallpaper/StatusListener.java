package app.wallpaper;

/**
 * Told each keyguard or display status that StatusManager reports (1 lock, 2/3 unlock, 4 prepare,
 * 6 delayed unlock).
 */
public interface StatusListener {
    void onStatusChanged(int status);
}
