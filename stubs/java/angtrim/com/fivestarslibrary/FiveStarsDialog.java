/*
 * Stand-in for FiveStarsDialog (angtrim.com.fivestarslibrary), which no registry here serves:
 * counts the calls to showAfter in its own preferences and, from the given count on, shows a
 * dialog with a rating bar until the user has rated. Stars at or above the upper bound go to the
 * ReviewListener, fewer to the NegativeReviewListener. Force mode shows it even after a rating.
 * Written for this project; only the members the app calls.
 */
package angtrim.com.fivestarslibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.RatingBar;

public class FiveStarsDialog {

    private final Context context;
    private final SharedPreferences preferences;
    private String rateText;
    private String title;
    private boolean forceMode;
    private int upperBound = 4;
    private ReviewListener reviewListener;
    private NegativeReviewListener negativeReviewListener;

    /**
     * The email is ignored here, while the library uses it to open a mail to support when no
     * negative listener is set.
     */
    public FiveStarsDialog(Context context, String supportEmail) {
        this.context = context;
        this.preferences = context.getSharedPreferences("five_stars", Context.MODE_PRIVATE);
    }

    public FiveStarsDialog setRateText(String rateText) {
        this.rateText = rateText;
        return this;
    }

    public FiveStarsDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public FiveStarsDialog setForceMode(boolean forceMode) {
        this.forceMode = forceMode;
        return this;
    }

    public FiveStarsDialog setUpperBound(int upperBound) {
        this.upperBound = upperBound;
        return this;
    }

    public FiveStarsDialog setReviewListener(ReviewListener reviewListener) {
        this.reviewListener = reviewListener;
        return this;
    }

    public FiveStarsDialog setNegativeReviewListener(NegativeReviewListener negativeReviewListener) {
        this.negativeReviewListener = negativeReviewListener;
        return this;
    }

    public void showAfter(int numberOfAccess) {
        int count = preferences.getInt("count", 0) + 1;
        preferences.edit().putInt("count", count).apply();
        if (count >= numberOfAccess && (forceMode || !preferences.getBoolean("rated", false))) {
            show();
        }
    }

    private void show() {
        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(rateText)
                .setView(ratingBar)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int stars = (int) ratingBar.getRating();
                        preferences.edit().putBoolean("rated", true).apply();
                        // A good rating with no listener does nothing here, while the library also
                        // sends the user to the app's store page.
                        if (stars >= upperBound) {
                            if (reviewListener != null) reviewListener.onReview(stars);
                        } else if (negativeReviewListener != null) {
                            negativeReviewListener.onNegativeReview(stars);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
