/* Stand-in for FiveStarsDialog's listener of a good rating (angtrim.com.fivestarslibrary). */
package angtrim.com.fivestarslibrary;

public interface ReviewListener {
    void onReview(int stars);
}
