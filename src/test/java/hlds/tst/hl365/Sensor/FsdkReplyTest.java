/*
 * Tests the sensor's text command builders in FsdkCmd and the reply parsers in FsdkHandle. The
 * commands are built under a German default locale, where locale-dependent number formatting would
 * write 36,50, so passing shows that the decimal point is fixed. ConfigT replies in several shapes
 * must give the emissivity in thousandths. QueryCalcTArray, fed a per-face JSON array, must call
 * Temp once per face and TempList once per frame.
 */
package hlds.tst.hl365.Sensor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The thermal sensor's command lines and the handling of its decoded replies. */
@RunWith(RobolectricTestRunner.class)
public class FsdkReplyTest {
    @Test
    public void commandLinesKeepTheirFormatInAnyLocale() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("ConfigT\r\n", FsdkCmd.ConfigT());
            assertEquals("SetE=975\r\n", FsdkCmd.SetE(975));
            assertEquals("SetA=1,36.50\r\n", FsdkCmd.SetA(1, 36.5f));
            assertEquals("SetP=2,30\r\n", FsdkCmd.SetP(2, 30));
        } finally {
            // Restores the previous locale so that later tests in the same JVM keep their
            // formatting.
            Locale.setDefault(before);
        }
    }

    @Test
    public void configReplyGivesTheEmissivityInPerMille() {
        assertEquals(975, FsdkHandle.ConfigT("e=975 a=0,0.0 p=0,0 w=32 h=32"));
        assertEquals(980, FsdkHandle.ConfigT("{\"Type\":1,\"E\":980}"));
        // A fraction is scaled, so 0.95 gives 950, while 975 and 980 above are taken as they are.
        assertEquals(950, FsdkHandle.ConfigT("e: 0.95"));
        // No value keeps FsdkV2 asking again (it waits while the emissivity is 0)
        assertEquals(0, FsdkHandle.ConfigT("Type=1"));
        assertEquals(0, FsdkHandle.ConfigT(null));
    }

    @Test
    public void eachFaceReadingReachesTheScreenInFsdkV2sKeyOrder() throws Exception {
        // Built as FsdkV2 builds a frame's list: one object per face, ';' between members
        JSONArray stemp = new JSONArray();
        // org.json accepts ';' as a separator between members, so these strings parse into
        // ordinary objects.
        stemp.put(0, new JSONObject("{\"Temp\":36.5;\"TempRBody\":36.8;\"TempAmbi\":35.1;\"TempWarning\":0.0;\"Index\":34.2}"));
        stemp.put(1, new JSONObject("{\"Temp\":37.9;\"TempRBody\":38.1}"));
        final List<float[]> temps = new ArrayList<>();
        final List<String> lists = new ArrayList<>();
        FsdkCallback screen = new FsdkCallback() {
            @Override
            public void Temp(float[] values) {
                temps.add(values);
            }

            @Override
            public void TempList(String list) {
                lists.add(list);
            }
        };

        FsdkHandle.QueryCalcTArray(stemp, screen);
        assertEquals(2, temps.size());
        // The five values follow the key order Temp, TempRBody, TempAmbi, TempWarning, Index.
        assertArrayEquals(new float[] {36.5f, 36.8f, 35.1f, 0f, 34.2f}, temps.get(0), 1e-4f);
        assertEquals(38.1f, temps.get(1)[1], 1e-4f);
        // The second face has no Index key, and that missing value arrives as NaN rather than 0.
        assertTrue(Float.isNaN(temps.get(1)[4]));
        assertEquals(1, lists.size());

        // An empty array causes no Temp call, so the count stays at 2.
        FsdkHandle.QueryCalcTArray(new JSONArray(), screen);
        assertEquals(2, temps.size());
    }
}
