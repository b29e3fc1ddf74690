/*
 * Lists the bonuses stored in the shared DataController app data and routes taps on a row. Claim
 * and cancel send the bonus id to NetworkController, and deposit opens
 * DepositWithdrawActivityTabs. Any other tapped view opens the details screen for that position
 * through ViewController.
 */
package com.renbevia.velderioModule.fragments.bonuses;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.activities.DepositWithdrawActivityTabs;
import com.renbevia.velderioModule.adapters.BonusesAdapter;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.entities.bonuses.BonuseItem;
import com.renbevia.velderioModule.utils.LogUtils;
import com.renbevia.velderioModule.utils.ToastUtils;

import java.util.List;

public class AvailableBonusesFragment extends Fragment implements BonusesAdapter.OnRVitemClickListener {

    private Context context;
    private BonusesAdapter bonusesAdapter;
    private ViewController viewController;
    private RecyclerView rvBonuses;
    private List<BonuseItem> bonusesList;
    private DataController dataController = DataController.getInstance();


    public static Fragment newInstance() {
        return new AvailableBonusesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_available_bonuses, container, false);
        viewController = ViewController.getViewController();
        // Registers this instance with the shared ViewController. initInfo is public and can be
        // run again to redraw from the current app data.
        viewController.setAvailableBonusesFragment(this);
        context = container.getContext();
        init(view);
        initInfo();
        return view;
    }

    private void init(View view) {
        rvBonuses = (RecyclerView) view.findViewById(R.id.recycler_view_bonuses);

    }

    /**
     * A null or empty list skips drawing, so the recycler keeps what it showed before, or nothing
     * on first load.
     */
    public void initInfo() {
        bonusesList = dataController.getAppData().getBonusesList();
        if (bonusesList != null && bonusesList.size() > 0) {
            drawBonusesRecyclerView();
        }
    }

    public void drawBonusesRecyclerView() {
        // The adapter and layout manager are created only once; later calls pass the freshly read
        // list to setData.
        if (bonusesAdapter == null) {
            bonusesAdapter = new BonusesAdapter(context, bonusesList, this);
            rvBonuses.setAdapter(bonusesAdapter);
            rvBonuses.setLayoutManager(new LinearLayoutManager(context));
            LogUtils.i("HK_LOG", "bonusList() = " + bonusesList.toString());

        } else {
            bonusesAdapter.setData(bonusesList);
        }
    }

    @Override
    public void onItemClicked(View view, int position) {
        // position indexes bonusesList, the same list last handed to the adapter, so rows and list
        // entries line up.
        int id = view.getId();
        if (id == R.id.tv_bonus_claim) {
            NetworkController.getNetworkController().claimBonus(bonusesList.get(position).getId());
            showToast("claim");
        } else if (id == R.id.tv_bonus_cancel) {
            NetworkController.getNetworkController().cancelBonus(bonusesList.get(position).getId());
            showToast("cancel");
        } else if (id == R.id.tv_bonus_deposit) {
            showToast("deposit");
            startActivity(new Intent(context, DepositWithdrawActivityTabs.class));
        } else {
            goToFragment(position);
        }

    }

    private void showToast(String message) {
        ToastUtils.t(context, message);
    }


    private void goToFragment(int position) {
        // The position is a list index. BonusesDetailsFragment reads a position from its arguments
        // and indexes the same app-data list with it.
        ViewController.getViewController().goToBonusesDetailsFragment(position);


    }


}
