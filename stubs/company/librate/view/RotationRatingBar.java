package company.librate.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the rating bar library's RotationRatingBar (not served by the registries here): a
 * BaseRatingBar usable from XML, without the library's star animation.
 */
public class RotationRatingBar extends BaseRatingBar {

    public RotationRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
