package host;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.jg.ted.R;

/** The resources that aapt made are the ones the host loads. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void appNameComesFromResources() {
        assertEquals("乐学", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
