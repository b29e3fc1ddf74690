/*
 * Shows only the bonuses with acceptance type 2 from the shared DataController app-data list, in a
 * RecyclerView. initInfo reads the list and, if it holds anything, builds a fresh adapter over a
 * filtered copy. Taps on rows do nothing.
 */
package com.renbevia.velderioModule.fragments.bonuses;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.adapters.BonusesAdapter;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.entities.bonuses.BonuseItem;
import com.renbevia.velderioModule.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class UsedBonusesFragment extends Fragment implements BonusesAdapter.OnRVitemClickListener {

    private Context context;
    private BonusesAdapter bonusesAdapter;
    private ViewController viewController;
    private RecyclerView rvBonuses;
    private List<BonuseItem> bonusesList;
    private DataController dataController = DataController.getInstance();


    public static Fragment newInstance() {
        return new UsedBonusesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_used_bonuses, container, false);
        viewController = ViewController.getViewController();
        // Registers this instance with the shared ViewController. initInfo is public and rebuilds
        // the list from the current app data each time it runs.
        viewController.setUsedBonusesFragment(this);
        context = container.getContext();
        init(view);
        initInfo();
        return view;
    }

    private void init(View view) {
        rvBonuses = (RecyclerView) view.findViewById(R.id.recycler_view_used_bonuses);
    }

    public void initInfo() {
        bonusesList = dataController.getAppData().getBonusesList();
        // A non-empty list with no type 2 entries still draws, giving an empty recycler.
        if (bonusesList != null && bonusesList.size() > 0) {
            drawBonusesRecyclerView();
        }
    }

    private void drawBonusesRecyclerView() {
        // A new adapter over a newly filtered list is built on every call, so each redraw replaces
        // the previous rows.
        bonusesAdapter = new BonusesAdapter(context, filterUsedBonusesFromAllBonuses(), this);
        rvBonuses.setAdapter(bonusesAdapter);
        rvBonuses.setLayoutManager(new LinearLayoutManager(context));
        LogUtils.i("HK_LOG", "bonusListFIltered()");
        // The filter runs a second time here, only to build the log text.
        LogUtils.i("HK_LOG", "bonusListFIltered() = " + filterUsedBonusesFromAllBonuses().toString());
    }

    /**
     * Used bonuses offer no action, so taps on a row are ignored.
     */
    @Override
    public void onItemClicked(View view, int position) {

    }

    // Acceptance type 2 marks a bonus as used
    private ArrayList<BonuseItem> filterUsedBonusesFromAllBonuses() {
        // Returns a new list in source order; for example, types 1, 2, 2 yield the last two items.
        // Each item's acceptance type must be non-null, because intValue() is called on it.
        ArrayList<BonuseItem> usedBonuses = new ArrayList<>();
        for (BonuseItem bonuseItem : bonusesList) {
            if (bonuseItem.getAcceptanceType().intValue() == 2) {
                usedBonuses.add(bonuseItem);
            }
        }
        return usedBonuses;
    }
}
