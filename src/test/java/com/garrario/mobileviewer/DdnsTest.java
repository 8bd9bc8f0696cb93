package com.garrario.mobileviewer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Needs /etc/hosts to map ddns-alpha.example to 127.0.0.1, as the README's setup does. */
@RunWith(RobolectricTestRunner.class)
public class DdnsTest extends AppDriver {
	private StubProcess ddns;

	@After
	public void stopDdns() {
		// Stops the DDNS stub; AppDriver's teardown stops the DVR stub and the activities.
		if (ddns != null) ddns.stop();
	}

	@Test
	public void looksTheSiteUpAtTheDdnsServerInBothLiveScreens() throws Exception {
		dvr = new StubProcess("DvrStandIn.java", "port=0", "channels=8");
		ddns = new StubProcess("DdnsStandIn.java", "0011223344ab=127.0.0.1");
		openGrid("Home", "0011223344ab.ddns-alpha.example", dvr.port, "admin", "1234");
		openChannel(2);

		View_Channel_List unknown = openGrid("Unknown", "ffffffffffff.ddns-alpha.example", dvr.port, "admin", "1234");
		waitFor("Disconnected", () -> "Disconnected".equals(stateOf(unknown)));
	}
}
