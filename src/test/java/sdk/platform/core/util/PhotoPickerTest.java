/*
 * Tests taking and picking photos from the page call to the onPhotoResult script: each test checks
 * the intent started and its request code, answers it with an activity or permission result, and
 * reads the JSON the page gets. Photos are JPEGs written to the activity's external cache dir, and
 * Gallery answers content Uris. The cases cover scaling to a maximum dimension, shrinking under a
 * maximum size, undecodable data, granted and refused permissions, and cancelling.
 */
package sdk.platform.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wingm.wing.MainActivity;
import com.wingm.wing.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;

import sdk.platform.core.bridge.JsBridge;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {
    /**
     * The permissions the camera path asks for; answerPermissions gives one result per entry, in
     * this order.
     */
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    private final JsBridge bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("JsBridge");

    /** The gallery's MediaStore: each Uri resolves to the file named by its last segment. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the projection and returns one DATA row, so UriPathResolver finds the path on
         * the first move.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{new File(getContext().getExternalCacheDir(), uri.getLastPathSegment()).getPath()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private File writeJpeg(String name, int width, int height) throws IOException {
        // Seeded with the width, so one size always gives the same pixels; the noise keeps the
        // JPEG large, as the size test needs.
        Random random = new Random(width);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        File file = new File(activity.getExternalCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the file big: the 800 by 800 image must pass 1000 KB.
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    @Before
    public void forgetOtherTestsFolders() {
        // FileProvider keeps each authority's folders for the process; every test has new ones.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    private JSONObject photoResult() {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // 14 is the length of "onPhotoResult(": the slice keeps the JSON between it and the
        // closing parenthesis.
        assertEquals("onPhotoResult(", js.substring(0, 14));
        return JSON.parseObject(js.substring(14, js.length() - 1));
    }

    private IntentForResult started(String action, int requestCode) {
        // Null when nothing was started, so the next line then throws instead of passing.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    private void answerPermissions(int result) {
        // A permission request shows up as a started ACTION_REQUEST_PERMISSIONS intent with code
        // 5202; answering it delivers the results to the requesting PermissionFragment.
        IntentForResult request = started(PackageManager.ACTION_REQUEST_PERMISSIONS, 5202);
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, CAMERA_PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result, result});
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
        // Runs work posted to the main looper, such as the fragment's removal, before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cameraPhotoReachesThePageScaled() throws IOException {
        // Granted up front, so takePhoto starts the camera with code 5102 without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA_PERMISSIONS);
        bridge.takePhoto(100, 1024);
        IntentForResult capture = started(MediaStore.ACTION_IMAGE_CAPTURE, 5102);
        // The test writes the camera's output itself, at the file the picker reads after capture.
        writeJpeg("photo_temp.jpg", 400, 200);

        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);

        JSONObject result = photoResult();
        // 400 by 200 with maximum dimension 100: the longer side becomes 100 and the other becomes
        // 200 × 100 / 400 = 50.
        assertEquals(100, result.getIntValue("width"));
        assertEquals(50, result.getIntValue("height"));
        File photo = new File(result.getString("path"));
        assertEquals(activity.getExternalCacheDir(), photo.getParentFile());
        assertTrue(photo.length() > 0);
    }

    @Test
    public void galleryPhotoReachesThePageScaled() throws IOException {
        // Registers Gallery under the authority gallery, which the content Uri below names.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        writeJpeg("picked.jpg", 200, 400);
        bridge.pickPhoto(100, 1024);
        IntentForResult pick = started(Intent.ACTION_PICK, 5101);

        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/picked.jpg")));

        JSONObject result = photoResult();
        // Portrait 200 by 400: the height becomes 100 and the width 50.
        assertEquals(50, result.getIntValue("width"));
        assertEquals(100, result.getIntValue("height"));
    }

    @Test
    public void photoOverMaxSizeComesBackWithinIt() throws IOException {
        File picked = writeJpeg("picked.jpg", 800, 800);
        assertTrue(picked.length() > 1000 * 1024);
        // maxDimension 0 keeps the 800 pixels, so only the 200 KB limit applies.
        bridge.pickPhoto(0, 200);

        shadowOf(activity).receiveResult(started(Intent.ACTION_PICK, 5101).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        JSONObject result = photoResult();
        assertEquals(800, result.getIntValue("width"));
        // The length in whole KB, rounded down, must be at most 200.
        assertTrue(new File(result.getString("path")).length() / 1024 <= 200);
    }

    @Test
    public void undecodablePhotoSendsNoPath() throws IOException {
        File picked = new File(activity.getExternalCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), "not an image".getBytes());
        // A device's decoder gives null for such data, as Robolectric's does with this set.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        bridge.pickPhoto(100, 1024);

        shadowOf(activity).receiveResult(started(Intent.ACTION_PICK, 5101).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The page still gets onPhotoResult, with the path null rather than missing.
        assertNull(photoResult().getString("path"));
    }

    @Test
    public void grantedPermissionsOpenTheCamera() {
        bridge.takePhoto(100, 1024);
        // Granted only after takePhoto asked, so a permission request was started and the grant
        // holds when the answer arrives.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA_PERMISSIONS);

        answerPermissions(PackageManager.PERMISSION_GRANTED);

        started(MediaStore.ACTION_IMAGE_CAPTURE, 5102);
        // After forwarding the answer, the fragment removed itself from the activity.
        assertTrue(activity.getFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void refusedPermissionsShowTheToastAndOpenNothing() {
        bridge.takePhoto(100, 1024);

        answerPermissions(PackageManager.PERMISSION_DENIED);

        // The refusal shows the app's string resource as a toast.
        assertEquals(activity.getString(R.string.iwwinin), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void cancelledPhotoSendsNothing() {
        bridge.pickPhoto(100, 1024);

        // RESULT_CANCELED: no script is evaluated at all, not even one with a null path.
        shadowOf(activity).receiveResult(started(Intent.ACTION_PICK, 5101).intent, Activity.RESULT_CANCELED, null);

        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
    }
}
