/*
 * Shows each credit package as a row for BuyCreditActivity. The price comes from the activity's
 * "inapp" product lookup by the package's product id, and a bonus title appears when the bonus is
 * above zero. Tapping any part of a row passes the product id to the activity's purchase method.
 */
package com.garvivex.android.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garvivex.android.R;
import com.garvivex.android.activities.BuyCreditActivity;
import com.garvivex.android.models.Credits;

import java.util.List;
import java.util.Objects;

public class CreditAdapter extends RecyclerView.Adapter<CreditAdapter.MyViewHolder> {

    private List<Credits> credits;
    private BuyCreditActivity mContext;

    public CreditAdapter(BuyCreditActivity context, List<Credits> credits) {
        this.mContext = context;
        this.credits = credits;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_credit, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, int position) {
        // Reads the row through the holder's adapter position instead of the position argument.
        // Holders are made non-recyclable in the constructor, so each bound holder keeps one row.
        final Credits credit = credits.get(myViewHolder.getAdapterPosition());

        // The price keeps its layout text until the activity's product map exists and knows this
        // product id.
        if (mContext.products != null && mContext.products.get("inapp").getSku(credit.getProduct_id()) != null) {
            myViewHolder.tvPrice.setText(Objects.requireNonNull(mContext.products.get("inapp").getSku(credit.getProduct_id())).price);
        }
        myViewHolder.tvPiece.setText(credit.getCredit());
        // Integer.valueOf throws NumberFormatException on a null or non-numeric bonus. With "0"
        // the title keeps its layout text; with "50" it is formatted through x_free_credits.
        if (Integer.valueOf(credit.getBonus()) > 0)
            myViewHolder.tvTitle.setText(mContext.getString(R.string.x_free_credits, credit.getBonus()));

        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.purchase(credit.getProduct_id());
                Log.d("sipariş", credit.getProduct_id());
            }
        });
        // A non-clickable button does not consume taps, so they reach the row listener set above.
        myViewHolder.btnPurchase.setClickable(false);
    }

    @Override
    public int getItemCount() {
        return credits.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvPrice, tvPiece, tvTitle;
        private Button btnPurchase;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvPiece = itemView.findViewById(R.id.tvPiece);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            btnPurchase = itemView.findViewById(R.id.btnPurchase);
            setIsRecyclable(false);
        }
    }

}
