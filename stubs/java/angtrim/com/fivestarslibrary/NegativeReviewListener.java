/* Stand-in for FiveStarsDialog's listener of a rating below the upper bound. */
package angtrim.com.fivestarslibrary;

public interface NegativeReviewListener {
    void onNegativeReview(int stars);
}
