/*
 * Shows the signed-in user's profile as a list of label and value rows under a header.
 * onCreateView builds the list, registers the fragment with ViewController, and calls
 * setProfileInfo. setProfileInfo reloads resources and the profile from DataController and
 * redraws. Each redraw builds fresh rows in buildRows and hands them to one static adapter, which
 * is kept across view recreations. onDestroyView unregisters the fragment.
 */
package com.renbevia.velderioModule.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renbevia.loginregistration.entity.UserProfileGlobal;
import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.adapters.PersonalDetailsListAdapter;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.ViewController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalFragment extends Fragment {


    /**
     * Both are set only in setProfileInfo, and buildRows reads them, so rows can be built only
     * after that call.
     */
    private Resources resources;
    private UserProfileGlobal userProfile;
    /**
     * The map and the adapter are static, so they outlive one instance and are shared by all; the
     * adapter is reused across recreations and given new data instead of being rebuilt. The list
     * view belongs to this instance's view.
     */
    private static Map<String, String> dataMap;
    private ListView dataItemsListView;
    private static PersonalDetailsListAdapter personalDetailsListAdapter;

    public static PersonalFragment newInstance() {
        return new PersonalFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal, container, false);


        dataItemsListView = (ListView) view.findViewById(R.id.personal_list_view);
        // Inflated with a null parent, so its root layout params are ignored.
        View headerView = inflater.inflate(R.layout.header, null);
        // The header is added before any setAdapter call, since older ListView versions require
        // that order.
        dataItemsListView.addHeaderView(headerView);
        dataMap = new HashMap<>();

        ViewController.getViewController().setPersonalFragment(this);
        setProfileInfo();


        drawPersonalDataItemsList();
        return view;
    }


    /**
     * Can be called again to refresh; it needs the view to exist, because drawing sets the adapter
     * on dataItemsListView.
     */
    public void setProfileInfo() {

        resources = DataController.getResources();
        userProfile = DataController.getInstance().getProfileData().getUserProfileGlobal();

        drawPersonalDataItemsList();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registered again by onCreateView; until then ViewController keeps no destroyed screen.
        ViewController.getViewController().setPersonalFragment(null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void drawPersonalDataItemsList() {

        List<AccountData> dataList = buildRows();

        if (personalDetailsListAdapter == null) {
            // The shared adapter is given the application context, not the activity.
            personalDetailsListAdapter = new PersonalDetailsListAdapter(dataList, getActivity().getApplicationContext());

        } else {
            personalDetailsListAdapter.setDataList(dataList);
        }

        // Set on every draw because each view creation makes a new ListView while the adapter
        // persists.
        dataItemsListView.setAdapter(personalDetailsListAdapter);
        personalDetailsListAdapter.notifyDataSetChanged();

    }


    /**
     * Returns an empty list when there is no profile. Otherwise it returns 7 fixed rows plus up to
     * 3 document rows, in a fixed order.
     */
    private List<AccountData> buildRows() {
        List<AccountData> dataList = new ArrayList<>();

        if (userProfile != null) {
            // Gender shows as male unless the value is "F" in any case; null and other values also
            // show male.
            String gender = resources.getString(R.string.male);

            if (userProfile.getGender() != null) {
                if (userProfile.getGender().equalsIgnoreCase("F")) {
                    gender = resources.getString(R.string.female);
                }
            }


            dataList.add(new AccountData(resources.getString(R.string.id), userProfile.getUniqueId()));
            dataList.add(new AccountData(resources.getString(R.string.username_personal_details_view), userProfile.getUsername()));
            // A null value is passed as it is, so AccountData's null check shows it empty.
            dataList.add(new AccountData(resources.getString(R.string.first_name_personal_details_view), userProfile.getFirstName()));
            dataList.add(new AccountData(resources.getString(R.string.last_name_personal_details_view), userProfile.getLastName()));
            dataList.add(new AccountData(resources.getString(R.string.birth_date_personal_details_view), userProfile.getBirthDate()));
            dataList.add(new AccountData(resources.getString(R.string.gender_personal_details_view), "" + gender));
            dataList.add(new AccountData(resources.getString(R.string.email_personal_details_view), userProfile.getEmail()));

            // Each document row is added only when its value is non-null and non-empty, so those
            // rows may be absent.
            if (userProfile.getDocNumber() != null && !userProfile.getDocNumber().isEmpty())
                dataList.add(new AccountData(resources.getString(R.string.doc_number_personal_details_view), "" + userProfile.getDocNumber()));
            if (userProfile.getDocIssueCode() != null && !userProfile.getDocIssueCode().equals(""))
                dataList.add(new AccountData(resources.getString(R.string.doc_issue_code_personal_details_view), "" + userProfile.getDocIssueCode()));
            if (userProfile.getDocIssuedBy() != null && !userProfile.getDocIssuedBy().equals(""))
                dataList.add(new AccountData(resources.getString(R.string.doc_issued_by_personal_details_view), "" + userProfile.getDocIssuedBy()));


        }
        return dataList;
    }

    /**
     * One displayed row; a null value is stored as "", so getData never returns null.
     */
    public static class AccountData {

        String label;
        String data;

        public AccountData(String label, String data) {
            this.label = label;
            if (data == null) {
                this.data = "";
            } else {
                this.data = data;
            }

        }

        public String getData() {
            return data;
        }

        public String getLabel() {
            return label;
        }

    }

}
