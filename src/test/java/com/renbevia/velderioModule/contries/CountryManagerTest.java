/*
 * Checks under Robolectric how CountryManager builds its list from its two code lists. A non-empty
 * first list gives exactly those countries in that list's order, with codes matched regardless of
 * case, and here the second list's "FR" does not drop France. An empty first list gives the full
 * list minus the second list's codes. Lookups past the end give null and lookups of an absent code
 * give -1.
 */
package com.renbevia.velderioModule.contries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CountryManagerTest {

    @Test
    public void onlyShowKeepsItsOwnOrder() {
        CountryManager manager = new CountryManager(RuntimeEnvironment.getApplication(),
                Arrays.asList("fr", "AM"), Arrays.asList("FR"));
        assertEquals(Arrays.asList("France", "Armenia"), manager.getCountyNameList());
        assertEquals("374", manager.returnCountryItemByPosition(1).getCallingCode());
        assertNull(manager.returnCountryItemByPosition(2));
        assertEquals(0, manager.getCountryPositionByCountryCode("FR"));
        assertEquals(-1, manager.getCountryPositionByCountryCode("DE"));
    }

    @Test
    public void notShowFiltersTheFullList() {
        CountryManager manager = new CountryManager(RuntimeEnvironment.getApplication(),
                Collections.<String>emptyList(), Arrays.asList("de"));
        assertFalse(manager.getCountyNameList().contains("Germany"));
        assertEquals("Armenia", manager.getCountyNameList().get(0));
        assertEquals(-1, manager.getCountryPositionByCountryCode("DE"));
        // Lower-case "gb" still finds the row whose code reads "GB".
        assertEquals("GB", manager.returnCountryItemByPosition(manager.getCountryPositionByCountryCode("gb")).getCountyCode());
    }
}
