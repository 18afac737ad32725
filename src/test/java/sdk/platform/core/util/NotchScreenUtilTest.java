/*
 * Tests the notch height the page gets through JsBridge and the long-screen check. Some tests
 * force Build.VERSION.SDK_INT below the cutout API through reflection and set a vendor's notch
 * feature on the package manager; the SDK level is put back after each test.
 */
package sdk.platform.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.wingm.wing.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import sdk.platform.core.bridge.JsBridge;

@RunWith(RobolectricTestRunner.class)
public class NotchScreenUtilTest {
    /**
     * Read at class load, before any test changes it, so restoreSdkInt can put the real level
     * back.
     */
    private static final int SDK_INT = Build.VERSION.SDK_INT;

    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

    @After
    public void restoreSdkInt() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", SDK_INT);
    }

    private String notchHeightForThePage() {
        ((JsBridge) shadowOf(webView).getJavascriptInterface("JsBridge")).getNotchScreenHeight();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void pageGetsTheCutoutInset() {
        // With no cutout the page gets 0, and the window must use short-edges cutout mode.
        assertEquals("onNotchScreenHeight({\"notch_screen_height\":0})", notchHeightForThePage());
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }

    @Test
    public void belowApi28AVendorsNotchGivesItsHeight() {
        // O_MR1 is API 27, below the cutout API, so without a vendor feature the height stays 0.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
        assertEquals("onNotchScreenHeight({\"notch_screen_height\":0})", notchHeightForThePage());

        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);

        assertEquals("onNotchScreenHeight({\"notch_screen_height\":80})", notchHeightForThePage());
    }

    @Test
    public void aScreenTwiceAsLongAsWideCountsAsNotched() {
        // 700dp is less than twice 400dp, so not long; 800dp is exactly twice and counts, so the
        // bound is inclusive.
        RuntimeEnvironment.setQualifiers("w400dp-h700dp");
        assertFalse(NotchScreenUtil.isLongScreen(activity));

        RuntimeEnvironment.setQualifiers("w400dp-h800dp");
        assertTrue(NotchScreenUtil.isLongScreen(activity));
    }
}
