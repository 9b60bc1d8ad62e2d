/*
 * Builds a TFLiteFaceRecognition from the application's assets with the flag false, registers P001
 * with an empty SaveData, and checks that only that id is known and that the list holds one entry.
 */
package hlds.tst.hl365.tflite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** FaceSDKService's person registry is built where the model file is absent. */
@RunWith(RobolectricTestRunner.class)
public class TFLiteFaceRecognitionTest {
    @Test
    public void registryNeedsNoModelFile() {
        TFLiteFaceRecognition registry =
                new TFLiteFaceRecognition(RuntimeEnvironment.getApplication().getAssets(), false);
        registry.register("P001", new SaveData());
        assertTrue(registry.checkPersonID("P001"));
        assertFalse(registry.checkPersonID("P002"));
        assertEquals(1, registry.getRegisteredList().size());
    }
}
