package replacement.host;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the job tests: the replacements run for each test class, and the host is set up and torn down around each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

	@BeforeClass
	public static void startServers() throws Exception {
		Host.startServers();
	}

	@AfterClass
	public static void stopServers() {
		Host.stopServers();
	}

	@Before
	public void setUpHost() throws Exception {
		Host.setUp();
	}

	@After
	public void tearDownHost() {
		Host.tearDown();
	}
}
