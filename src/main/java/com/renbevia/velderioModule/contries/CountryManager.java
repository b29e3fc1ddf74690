/*
 * Loads the bundled countries.json asset, parses it with Jackson into CountriesItem objects, and
 * keeps a filtered list of them with parallel lists of names and calling codes. All filtering
 * happens once, in the constructor. The getters then serve index-based lookups, so a position in
 * the name list is the same position in the item list.
 */
package com.renbevia.velderioModule.contries;

import android.content.Context;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CountryManager {

    private final ObjectMapper objectMapper = new ObjectMapper();
    private List<CountriesItem> countyList = new ArrayList<>();
    private List<String> countyNameList = new ArrayList<>();
    private List<String> dialingCodeList = new ArrayList<>();

    /**
     * Caught parse, mapping and read failures are only printed, and the three lists stay empty.
     */
    public CountryManager(Context context, List<String> onlyShowCountries, List<String> notShowCountries) {
        String json = readJSONFromAsset(context);
        try {
            List<CountriesItem> countriesItems = objectMapper.readValue(json, Countries.class).getCountriesItems();
            compareList(countriesItems, onlyShowCountries, notShowCountries);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * An allow list wins over a deny list, and with both empty every parsed country is kept.
     * Allow-list output follows the allow list's order, so ["fr","DE"] yields FR then DE, and a
     * repeated code adds that country twice.
     */
    private void compareList(List<CountriesItem> countriesItems, List<String> onlyShowCountries, List<String> notShowCountries) {
        if (onlyShowCountries.size() > 0) {
            for (String showCounty : onlyShowCountries) {
                for (CountriesItem item : countriesItems)
                    if (item.getCountyCode().equalsIgnoreCase(showCounty)) {
                        countyList.add(item);
                    }
            }
        } else if (notShowCountries.size() > 0) {
            for (int i = 0; i < notShowCountries.size(); i++) {
                // Matches are removed by index from the parsed list itself, and what remains is
                // then copied.
                for (int j = 0; j < countriesItems.size(); j++) {
                    if (notShowCountries.get(i).equalsIgnoreCase(countriesItems.get(j).getCountyCode())) {
                        countriesItems.remove(j);
                    }
                }
            }
            countyList.addAll(countriesItems);
        } else {
            countyList.addAll(countriesItems);
        }
        //put all countries name in the list
        for (CountriesItem item : countyList) {
            countyNameList.add(item.getName());
            dialingCodeList.add(item.getCallingCode());
        }
    }

    private String readJSONFromAsset(Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open("countries.json");
            // The whole asset is read in one call into a buffer sized by available() and decoded
            // as UTF-8; an IOException yields null.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    public List<String> getCountyNameList() {
        return countyNameList;
    }

    /**
     * Returns null rather than throwing when pos is negative or not below the list size.
     */
    public CountriesItem returnCountryItemByPosition(int pos) {
        for (int i = 0; i < countyList.size(); i++) {
            if (i == pos) {
                return countyList.get(i);
            }
        }
        return null;
    }

    // return the position of item in list
    public int getCountryPositionByCountryCode(String countryCode) {
        // The first match wins, compared case-insensitively; -1 means no country has that code.
        for (int i = 0; i < countyList.size(); i++) {
            if (countyList.get(i).getCountyCode().equalsIgnoreCase(countryCode))
                return i;
        }
        return -1;
    }
}
