package unnamed;

/**
 * Told when a slider of the Control Center (brightness or volume) is held down, so its expanded
 * view opens.
 */
public interface LongPressSeekbarListener{
    void onLongClickSeekbar();
}
