package unnamed;

/**
 * Single cancellation callback, with no arguments and no result.
 */
public interface LongPressSeekbarListener{
    void onLongClickSeekbar();
}
