package com.melriro.mobile.android;

import static com.melriro.mobile.android.LocalPortal.await;
import static com.melriro.mobile.android.LocalPortal.only;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melriro.mobile.android.common.Identity;
import com.melriro.mobile.android.common.Result;
import com.melriro.mobile.android.portal.device.Device;
import com.melriro.mobile.android.portal.device.DeviceService;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PortalServicesTest {
    private static int count;
    private Identity identity;

    @Before
    public void setUp() throws Exception {
        LocalPortal.start();
        identity = new Identity("ikey" + (++count), "ext" + count);
    }

    private static void reply(String body) {
        LocalPortal.responder = s -> new LocalPortal.Reply(200, body, null);
    }

    private static void assertBearer(LocalPortal.Seen s) {
        assertTrue(s.auth, s.auth.matches("Bearer [\\w-]+\\.[\\w-]+\\.c2lnbmVk"));
    }

    @Test
    public void deviceFetchActivateDeactivate() {
        DeviceService service = new DeviceService(identity);
        reply("{\"identifier\":\"d1\",\"activeForDataCollection\":true}");
        Result<Device> fetched = await(service::fetch);
        LocalPortal.Seen s = only();
        assertEquals("GET", s.method);
        assertEquals("/ipaid/api/sdk/users/u1/devices/" + LocalPortal.deviceId, s.path);
        assertNull(s.query);
        assertBearer(s);
        assertEquals("d1", fetched.getValue().getIdentifier());
        assertTrue(fetched.getValue().getDataCollectionIsActive());
    }
}
