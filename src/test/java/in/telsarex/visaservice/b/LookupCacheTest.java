/*
 * Checks that LookupCache saves a map under a name and reads it back. It finds the key for a given
 * value and the value for a given key. A name that was never saved, or an entry not in the map,
 * gives null.
 */
package in.telsarex.visaservice.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LookupCacheTest {

    @Test
    public void findsIdsByNameAndNamesByIdAndNothingForWhatIsNotThere() {
        LookupCache cache = new LookupCache(RuntimeEnvironment.getApplication());
        assertNull(cache.loadMap("COUNTRIES"));
        HashMap<String, String> countries = new HashMap<>();
        countries.put("1", "India");
        countries.put("4", "Thailand");
        cache.saveMap(countries, "COUNTRIES");

        assertEquals(countries, cache.loadMap("COUNTRIES"));
        assertEquals("4", cache.findKey("COUNTRIES", "Thailand"));
        assertEquals("India", cache.findValue("COUNTRIES", "1"));
        assertNull(cache.findKey("COUNTRIES", "Peru"));
        assertNull(cache.findValue("COUNTRIES", "9"));
    }
}
