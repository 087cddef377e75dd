/*
 * Rating prompt dialog. Picking stars switches the icon between two drawables around a threshold
 * of 2. OK sends ratings above 2 to the store page and closes, closes directly for lower ratings,
 * and shows a toast while staying open when no rating has been made. When finishAppOnClose is set,
 * closing through OK also stores key_is_rate in a preferences file named after the package, and
 * both buttons finish the hosting context, which must then be an Activity. isRated reads that
 * stored flag back.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solravex.inotyos11.R;

import company.librate.view.BaseRatingBar;
import company.librate.view.RotationRatingBar;

public class RateDialog extends Dialog {

    private Context context;
    private String appName;
    private RotationRatingBar ratingBar;
    private ImageView appIcon;
    /**
     * rated turns true on the first rating change, and OK requires it together with a rating above
     * 0.
     */
    private boolean rated = false,finishAppOnClose;
    /**
     * Ratings strictly above this value count as positive, so 3 stars opens the store and 2 does
     * not.
     */
    private static int ratingThreshold = 2;
    private SharedPreferences prefs;


    public RateDialog(Context context, String appName,
                      boolean finishAppOnClose) {
        super(context);

        // Window features must be requested before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate_ios);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        this.context = context;
        this.appName = appName;
        this.finishAppOnClose = finishAppOnClose;
        // A private preferences file named after the package, kept apart from the default shared
        // preferences that PreferenceStore uses.
        prefs = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        bindViews();

    }

    private void bindViews() {

        TextView btnOK = (TextView) findViewById(R.id.btn_ok),
                btnNotNow = (TextView) findViewById(R.id.btn_not_now),
                txtNameApp = (TextView) findViewById(R.id.txt_name_app),
                txtTitle = (TextView) findViewById(R.id.txt_title);

        appIcon = (ImageView) findViewById(R.id.img_icon_app);
        ratingBar = (RotationRatingBar) findViewById(R.id.simpleRatingBar);

        // Each call builds a new Typeface from the asset file.
        btnOK.setTypeface(FontLoader.loadTypeface("fonts/ios.otf", context));
        btnNotNow.setTypeface(FontLoader.loadTypeface("fonts/ios.otf",
                context));
        txtTitle.setTypeface(FontLoader.loadTypeface("fonts/ios.otf", context));
        txtNameApp.setTypeface(FontLoader.loadTypeface(
                "fonts/ios_semi_bold.otf", context));
        txtNameApp.setText(context.getResources().getString(
                R.string.app_name));

        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (rated && ratingBar.getRating() > 0) {
                    if (ratingBar.getRating() > ratingThreshold) {
                        // The store is opened before the dialog closes, so with finishAppOnClose
                        // the store activity starts before the host activity finishes.
                        openStore();
                        saveRateAndClose();

                    } else {
                        saveRateAndClose();
                    }

                } else {
                    Toast.makeText(context, "please rate 5 stars",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnNotNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses first, then casts the context to Activity and finishes it.
                if (finishAppOnClose) {
                    dismiss();
                    ((Activity) context).finish();
                } else {
                    dismiss();
                }
            }
        });

        ratingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar bar, float rating) {
                rated = true;
                if (bar.getRating() > ratingThreshold) {
                    appIcon.setImageResource(R.drawable.favorite);
                } else {
                    appIcon.setImageResource(R.drawable.favorite2);
                }
            }
        });


    }

    /**
     * key_is_rate is written only on the finishAppOnClose path. Otherwise the dialog just closes
     * and isRated keeps its earlier value.
     */
    private void saveRateAndClose() {

        if (finishAppOnClose) {
           SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("key_is_rate", true);
            editor.apply();
            dismiss();
            ((Activity) context).finish();
        } else {
            dismiss();
        }
    }

    /**
     * Tries the market scheme so a store app opens. When no app handles it,
     * ActivityNotFoundException leads to the store's web page instead. A failure of that second
     * launch is not caught.
     */
    private void openStore() {
        final String appPackageName = context.getPackageName();

        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="
                            + appPackageName)));
        }
    }

    public boolean isRated() {
        return prefs.getBoolean("key_is_rate", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background lets the layout draw its own shape, with full width and
        // height wrapping the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
