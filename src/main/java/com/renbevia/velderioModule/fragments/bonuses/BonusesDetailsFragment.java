/*
 * Shows one bonus from the shared DataController app-data list. The bonus is chosen by a list
 * position stored in the fragment arguments, under the key held in the bonus_details_id string
 * resource. init binds the views and buttons, then drawInfoView fills the text fields, and
 * setAcceptanceType decides which action buttons stay visible. Claim and cancel send the bonus id
 * to NetworkController, and deposit opens DepositWithdrawActivityTabs.
 */
package com.renbevia.velderioModule.fragments.bonuses;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.activities.DepositWithdrawActivityTabs;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.entities.bonuses.BonuseItem;
import com.renbevia.velderioModule.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BonusesDetailsFragment extends Fragment implements View.OnClickListener {

    private Context context;
    private ViewController viewController;
    private DataController dataController = DataController.getInstance();
    private TextView tvTitle, tvStatus, tvWagered, tvRemaining, tvTimeToWager, tvWageringReq,
            tvMinDeposit, tvMaxDeposit, tvStartDate, tvEndDate, tvAmount, tvDescription;
    private Button btnDeposit, btnClaim, btnCancel;
    private List<BonuseItem> bonusesList;
    private int bonusPosition;


    public static Fragment newInstance() {
        return new BonusesDetailsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_bonuses_details, container, false);
        viewController = ViewController.getViewController();
        viewController.setBonusesDetailsFragment(this);
        context = container.getContext();
        init(view);

        return view;
    }


    private void init(View view) {
        // Views and listeners are bound only while the fragment is attached; otherwise every field
        // stays null.
        if (isAdded()) {
            tvTitle = (TextView) view.findViewById(R.id.tv_bonus_details_title);
            tvStatus = (TextView) view.findViewById(R.id.tv_bonus_details_status_value);
            tvWagered = (TextView) view.findViewById(R.id.tv_bonus_details_wagered_value);
            tvRemaining = (TextView) view.findViewById(R.id.tv_bonus_details_remaining_value);
            tvTimeToWager = (TextView) view.findViewById(R.id.tv_bonus_details_time_to_wager_value);
            tvWageringReq = (TextView) view.findViewById(R.id.tv_bonus_details_wagering_req_value);
            tvMinDeposit = (TextView) view.findViewById(R.id.tv_bonus_details_min_deposit_value);
            tvMaxDeposit = (TextView) view.findViewById(R.id.tv_bonus_details_max_deposit);
            tvStartDate = (TextView) view.findViewById(R.id.tv_bonus_details_starting_date_value);
            tvEndDate = (TextView) view.findViewById(R.id.tv_bonus_details_ending_date_value);
            tvAmount = (TextView) view.findViewById(R.id.tv_bonus_details_amount_value);
            tvDescription = (TextView) view.findViewById(R.id.tv_bonus_details_description);
            btnClaim = (Button) view.findViewById(R.id.bonus_details_claim);
            btnDeposit = (Button) view.findViewById(R.id.bonus_details_btn_deposit);
            btnCancel = (Button) view.findViewById(R.id.bonus_details_cancel_btn);

            btnClaim.setOnClickListener(this);
            btnDeposit.setOnClickListener(this);
            btnCancel.setOnClickListener(this);

            // The fragment must be given arguments. A missing key makes getInt return 0, which
            // selects the first bonus.
            bonusPosition = getArguments().getInt(context.getString(R.string.bonus_details_id));
            drawInfoView(bonusPosition);
        }
    }

    /**
     * position must be a valid index of the current list; a null or empty list leaves the fields
     * untouched. Profile data must be present to supply the currency name.
     */
    public void drawInfoView(int position) {
        bonusesList = dataController.getAppData().getBonusesList();
        if (bonusesList != null && bonusesList.size() > 0) {
            // The amount and the currency name are joined with no space between them.
            tvAmount.setText(bonusesList.get(position).getAmount() + dataController.getProfileData().getUserProfileGlobal().getCurrencyName());
            tvTitle.setText(bonusesList.get(position).getName());
            // The expiration day count is followed by a space and the localized word for days,
            // e.g. 7 shows as "7 " plus that word.
            tvTimeToWager.setText(bonusesList.get(position).getExpirationDays() + " " + context.getString(R.string.days));
            tvWageringReq.setText("" + bonusesList.get(position).getWageringFactor());
            // A missing or zero date becomes null text.
            tvStartDate.setText(convertLongToDate(bonusesList.get(position).getStartDate()));
            tvEndDate.setText(convertLongToDate(bonusesList.get(position).getEndDate()));
            tvDescription.setText(bonusesList.get(position).getDescription());
            setAcceptanceType(bonusesList.get(position).getAcceptanceType());

        }
    }

    /**
     * Maps status codes 0 through 5 to localized labels; any other code yields an empty string.
     */
    private String setStatusOfBonus(int bonusStatus) {
        String status = "";
        switch (bonusStatus) {
            case 0:
                status = context.getString(R.string.added);
                break;
            case 1:
                status = context.getString(R.string.used);
                break;
            case 2:
                status = context.getString(R.string.activated);
                break;
            case 3:
                status = context.getString(R.string.accepted);
                break;
            case 4:
                status = context.getString(R.string.paid);
                break;
            case 5:
                status = context.getString(R.string.not_paid);
                break;
            default:
                break;
        }
        return status;
    }

    /**
     * Type 1 hides claim and shows cancel and deposit, and type 2 hides all three. Any other value
     * leaves the layout's default visibility. The switch unboxes the Integer, so it must not be
     * null.
     */
    private void setAcceptanceType(Integer acceptanceType) {
        switch (acceptanceType) {
            case 1:
                btnClaim.setVisibility(View.GONE);
                btnCancel.setVisibility(View.VISIBLE);
                btnDeposit.setVisibility(View.VISIBLE);
                break;
            case 2:
                btnDeposit.setVisibility(View.GONE);
                btnClaim.setVisibility(View.GONE);
                btnCancel.setVisibility(View.GONE);
                break;
            default:
                break;

        }
    }

    /**
     * Treats the value as seconds since the epoch and returns it as "dd.MM.yy" in the device's
     * default time zone. Null, zero or a failed parse returns null.
     */
    private String convertLongToDate(Integer startDate) {
        String dateToReturn = null;

        if (startDate != null && startDate != 0) {
            long dateInLong = (long) startDate;
            // The date is turned into text with Date.toString() and then parsed back with a
            // matching pattern. Date.toString() writes English day and month names whatever the
            // default locale, so the pattern is read in English too.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM d HH:mm:ss zzz yyyy", Locale.US);
            // Uses the default locale; the pattern holds only numeric fields.
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd.MM.yy");
            try {
                // Seconds become milliseconds here. For example, 86400 gives 86,400,000 ms, which
                // formats as "02.01.70" when the default zone is UTC.
                Date date = sdf.parse(new Date(dateInLong * 1000L).toString());
                dateToReturn = sdf1.format(date);
                LogUtils.i("HK_LOG", "Converted Date Today:" + dateToReturn);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return dateToReturn;
    }

    @Override
    public void onClick(View v) {
        // Claim and cancel use bonusesList as read by the last drawInfoView, which init runs
        // before any button can be tapped.
        int id = v.getId();
        if (id == R.id.bonus_details_claim) {
            // bonusPosition is the list position read from the arguments, so it indexes
            // bonusesList directly.
            NetworkController.getNetworkController().claimBonus(bonusesList.get(bonusPosition).getId());
        } else if (id == R.id.bonus_details_btn_deposit) {
            // Deposit needs no bonus data and only opens the deposit screen.
            startActivity(new Intent(context, DepositWithdrawActivityTabs.class));
        } else if (id == R.id.bonus_details_cancel_btn) {
            NetworkController.getNetworkController().cancelBonus(bonusesList.get(bonusPosition).getId());
        }
    }
}
