/*
 * Shows a list of BonuseItem entries in a RecyclerView and forwards clicks on rows and their
 * action buttons to a caller-supplied OnRVitemClickListener, together with the adapter position.
 * getItemViewType returns WAGERING_CODE for every position, so each row comes from the wagering
 * layout. Each row is filled with name, factor, expiry, amount and date range, and its button bar
 * is configured from the item's acceptance type. setData replaces the list and refreshes all rows;
 * the list must be non-null because getItemCount reads its size.
 */
package com.renbevia.velderioModule.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.entities.bonuses.BonuseItem;
import com.renbevia.velderioModule.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BonusesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes. getItemViewType returns them, and both onCreateViewHolder and
     * onBindViewHolder switch on them.
     */
    private static final int FREEBET_CODE = 1;
    private static final int WAGERING_CODE = 2;
    private Context context;
    private List<BonuseItem> bonusesData;
    private LayoutInflater inflater;
    private OnRVitemClickListener onRVitemClickListener;


    public BonusesAdapter(Context context, List<BonuseItem> bonusesData, OnRVitemClickListener onRVitemClickListener) {
        this.context = context;
        this.bonusesData = bonusesData;
        inflater = LayoutInflater.from(context);
        this.onRVitemClickListener = onRVitemClickListener;
    }

    public void setData(List<BonuseItem> bonusesData) {
        this.bonusesData = bonusesData;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A holder is produced only for the two known codes. With getItemViewType as it stands,
        // only the wagering branch runs.
        View view = null;

        switch (viewType) {
            case FREEBET_CODE:
                view = inflater.inflate(R.layout.layout_bonus_freebet, parent, false);
                return new ViewHolderFreeBet(view);

            case WAGERING_CODE:
                view = inflater.inflate(R.layout.layout_bonus_vegering, parent, false);
                return new ViewHolderWagering(view);
        }

        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case FREEBET_CODE:
                ViewHolderFreeBet viewHolderFreeBet = (ViewHolderFreeBet) holder;
                break;
            case WAGERING_CODE:
                ViewHolderWagering wageringHolder = (ViewHolderWagering) holder;

                setTextToTextView(wageringHolder.tvWageringName, bonusesData.get(position).getName());
                // The factor gets an "x" prefix, so a factor of 5 shows as "x5".
                setTextToTextView(wageringHolder.tvWageringFactor, "x" + bonusesData.get(position).getWageringFactor());
                // Joins the expiration count, a space and the localized days string, for example 7
                // followed by " " and that string.
                setTextToTextView(wageringHolder.tvWageringTimeToWager, bonusesData.get(position).getExpirationDays() + " " + context.getString(R.string.days));
                // The amount is always shown with a fixed " USD" suffix, for example "50 USD".
                setTextToTextView(wageringHolder.tvWageringAmount, bonusesData.get(position).getAmount() + " USD");
                // convertLongToDate returns null for a null or zero value. String concatenation
                // then renders that side of the range as the text "null".
                setTextToTextView(wageringHolder.tvWageringDate, convertLongToDate(bonusesData.get(position).getStartDate()) + " - " + convertLongToDate(bonusesData.get(position).getEndDate()));

                setAcceptanceType(bonusesData.get(position).getAcceptanceType(), holder);

                break;
        }
    }

    @Override
    public int getItemCount() {
        return bonusesData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return WAGERING_CODE;
    }

    /**
     * These helpers skip views missing from the layout. The int overload goes through
     * String.valueOf because TextView.setText(int) would treat the number as a string resource id.
     */
    private void setTextToTextView(TextView textView, String value) {

        if (textView != null) {
            textView.setText(value);
        }
    }

    private void setTextToTextView(TextView textView, int value) {

        if (textView != null) {
            textView.setText(String.valueOf(value));
        }
    }

    /**
     * Acceptance type 1 hides Claim and shows Cancel and Deposit; type 2 hides the whole button
     * bar; any other value shows Claim only. Every branch sets the bar, since holders are
     * recycled; a null type throws on unboxing.
     */
    private void setAcceptanceType(Integer type, RecyclerView.ViewHolder holder) {
        ViewHolderWagering wageringHolder = (ViewHolderWagering) holder;
        switch (type) {
            case 1:
                wageringHolder.llBtnLayout.setVisibility(View.VISIBLE);
                wageringHolder.tvClaim.setVisibility(View.GONE);
                wageringHolder.tvCancel.setVisibility(View.VISIBLE);
                wageringHolder.tvCancel.setTextColor(ContextCompat.getColor(context, R.color.text_cancel_color));
                wageringHolder.tvDeposit.setVisibility(View.VISIBLE);
                break;

            case 2:
                wageringHolder.llBtnLayout.setVisibility(View.GONE);

                break;
            default:
                wageringHolder.llBtnLayout.setVisibility(View.VISIBLE);
                wageringHolder.tvClaim.setVisibility(View.VISIBLE);
                wageringHolder.tvCancel.setVisibility(View.GONE);
                wageringHolder.tvDeposit.setVisibility(View.GONE);
        }
    }

    /**
     * The value is read as Unix seconds. It is widened to long before multiplying by 1000, because
     * a value such as 1,600,000,000 times 1000 would overflow int arithmetic, whose maximum is
     * 2,147,483,647.
     */
    private String convertLongToDate(Integer date) {
        if (date == null || date == 0) {
            return null;
        }
        long unixSeconds = date;

        // Date.toString() always produces English names, so the parser needs an English locale
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM d HH:mm:ss zzz yyyy", Locale.US);
        // The output pattern is purely numeric, for example day, month and two-digit year as
        // 05.03.21, so the default locale does not change its text.
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd.MM.yy");
        String date1 = null;
        try {
            // The Date is printed with toString in the default time zone, parsed back, and
            // formatted as dd.MM.yy. If parsing throws, the result stays null.
            date1 = sdf1.format(sdf.parse(new Date(unixSeconds * 1000).toString()));
            LogUtils.i("HK_LOG", "Converted Date Today:" + date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date1;
    }


    /**
     * The listener receives the clicked view and getAdapterPosition. That position is
     * RecyclerView.NO_POSITION (-1) while the row is being removed or has not been laid out yet.
     */
    private class ViewHolderFreeBet extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvFreeBetName;

        public ViewHolderFreeBet(View itemView) {
            super(itemView);
            tvFreeBetName = (TextView) itemView.findViewById(R.id.tv_free_bet_name);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            onRVitemClickListener.onItemClicked(v, getAdapterPosition());
        }
    }

    private class ViewHolderWagering extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvWageringName, tvWageringFactor, tvWageringTimeToWager, tvWageringAmount, tvWageringDate;
        TextView tvClaim, tvDeposit, tvCancel;
        LinearLayout llBtnLayout;

        public ViewHolderWagering(View itemView) {
            super(itemView);

            tvWageringName = (TextView) itemView.findViewById(R.id.tv_bonus_vegering_name);
            tvWageringFactor = (TextView) itemView.findViewById(R.id.tv_bonus_vagering_factor);
            tvWageringTimeToWager = (TextView) itemView.findViewById(R.id.tv_bonus_vegering_time_to_wager);
            tvWageringAmount = (TextView) itemView.findViewById(R.id.tv_bonus_vagering_amount);
            tvWageringDate = (TextView) itemView.findViewById(R.id.tv_bonus_vagering_date);

            llBtnLayout = (LinearLayout) itemView.findViewById(R.id.ll_bonus_bottun_layout);

            tvClaim = (TextView) itemView.findViewById(R.id.tv_bonus_claim);
            tvDeposit = (TextView) itemView.findViewById(R.id.tv_bonus_deposit);
            tvCancel = (TextView) itemView.findViewById(R.id.tv_bonus_cancel);

            // The row and all three buttons share one listener. The caller tells them apart by the
            // view passed to onItemClicked.
            itemView.setOnClickListener(this);
            tvClaim.setOnClickListener(this);
            tvDeposit.setOnClickListener(this);
            tvCancel.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            onRVitemClickListener.onItemClicked(v, getAdapterPosition());
        }
    }

    public interface OnRVitemClickListener {
        void onItemClicked(View view, int position);
    }

}
