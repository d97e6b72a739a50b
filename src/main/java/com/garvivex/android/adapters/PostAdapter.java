/*
 * Lists posts as a thumbnail plus a compact like count, and opens PurchaseActivity for the tapped
 * post. Each bind parses the like count, shortens it with coolNumberFormat and loads the first
 * thumbnail with Glide. It also sets a row listener that forwards the hosting activity's "service"
 * extra with the post's shortcode and thumbnail URL. RecyclerTouchListener is a separate helper
 * that turns taps and long presses on a RecyclerView into ClickListener callbacks carrying the
 * touched child's position.
 */
package com.garvivex.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garvivex.android.R;
import com.garvivex.android.activities.PurchaseActivity;
import com.garvivex.android.models.Post;

import java.text.DecimalFormat;
import java.util.List;

public class PostAdapter extends RecyclerView.Adapter<PostAdapter.MyViewHolder> {

    private static final int ITEM_VIEW_TYPE_ITEM = 1;
    private List<Post> posts;
    private AppCompatActivity mContext;

    public PostAdapter(AppCompatActivity context, List<Post> posts) {
        mContext = context;
        this.posts = posts;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_post, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, int position) {
            // Needs node, edge_liked_by and at least one thumbnail_resources entry, or this
            // throws. A non-numeric count fails in Integer.parseInt.
            final Post post = posts.get(myViewHolder.getAdapterPosition());
            myViewHolder.tvCount.setText(coolNumberFormat(Integer.parseInt(post.node.edge_liked_by.getCount())));
            Glide.with(mContext).load(post.node.thumbnail_resources.get(0).getSrc()).into(myViewHolder.ivPost);

            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PurchaseActivity.class);
                    // Copies the service type from the intent that opened the hosting activity, or
                    // 0 when that extra is absent.
                    intent.putExtra("service", mContext.getIntent().getIntExtra("service", 0));
                    intent.putExtra("id", post.node.getShortcode());
                    intent.putExtra("thumbnail", post.node.thumbnail_resources.get(0).getSrc());
                    mContext.startActivity(intent);
                }
            });
    }

    /**
     * Scales by powers of 1000 and appends one of "kMBTPE" with at most one decimal. For example,
     * 1500 gives exp 1 and "1.5k", and 2500000 gives exp 2 and "2.5M". Values below 1000,
     * negatives included, come back as plain digits.
     */
    private static String coolNumberFormat(int value) {
        if (value < 1000)
            return "" + value;
        // exp is the integer part of log base 1000 of value. An int is at most 2147483647, so exp
        // stays between 1 and 3 and only k, M or B is used.
        int exp = (int) (Math.log(value) / Math.log(1000));
        return String.format("%s%c", new DecimalFormat("0.#").format(value / Math.pow(1000, exp)), "kMBTPE".charAt(exp - 1));
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivPost;
        private TextView tvCount;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ivPost = itemView.findViewById(R.id.ivPost);
            tvCount = itemView.findViewById(R.id.tvCount);
            setIsRecyclable(false);
        }
    }

    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(final Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            // Returning true from onSingleTapUp makes gestureDetector.onTouchEvent report true on
            // a tap's up event, which fires onClick in onInterceptTouchEvent.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false never claims the gesture, so child views and scrolling still get
            // every event.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    /**
     * All rows share one view type, and onCreateViewHolder ignores viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return ITEM_VIEW_TYPE_ITEM;
    }

    interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

}
