package hlds.tst.hl365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** FaceSDKService: the licence check in front of the face SDK, and the dongle's status replies. */
@RunWith(RobolectricTestRunner.class)
public class FaceSDKServiceTest {
    @After
    public void resetStatics() {
        DetectorActivity.alco_ble_standby = false;
        FaceSDKService.Status = "ERRORS1";
        FaceSDKService.mCommandError = false;
    }

    @Test
    public void withoutActivationTheServiceRunsNotActivated() {
        ServiceController<FaceSDKService> controller = Robolectric.buildService(FaceSDKService.class).create();
        FaceSDKService service = controller.get();

        // No activation file: refused before the (absent) native Activator is called.
        assertFalse(service.getSDK());
        assertNull(service.Deinitialize());
        controller.destroy();
        assertFalse(FaceSDKService.SERVICE_CONNECTED);
    }

    @Test
    public void dongleStatusRepliesWhileStandingBy() {
        FaceSDKService service = Robolectric.buildService(FaceSDKService.class).get();
        FaceSDKService.alcoholcheckerSelect = 0;
        byte[] connected = {0, 3, 6, 3, 0, 0, 0};

        // Outside stand-by the frames are only logged.
        FaceSDKService.Status = "Idle";
        service.mListener.onNewData(connected);
        assertEquals("Idle", FaceSDKService.Status);

        DetectorActivity.alco_ble_standby = true;
        service.mListener.onNewData(connected);
        assertEquals("CONNECTED", FaceSDKService.Status);

        // Status 0x86/1 on the result command while blowing is a failed blow.
        FaceSDKService.Status = "BLOWING";
        service.mListener.onNewData(new byte[]{0, 3, 4, 5, 0, (byte) 0x86, 1});
        assertEquals("ERRORS1", FaceSDKService.Status);
        assertTrue(FaceSDKService.mCommandError);
    }
}
