/*
 * Takes a photo with the camera or picks one from the gallery, shrinks it, and reports the saved
 * file path and its pixel size to the JS layer through JsBridge. takePhoto and pickPhoto store the
 * Activity and the size limits in the singleton's fields, then start an activity for a result. The
 * host Activity must forward onActivityResult and onRequestPermissionsResult here, because the
 * result and the permission-grant paths both rely on that state. On a result the image is decoded
 * with sampling, JPEG-compressed toward maxSizeKb, and written to a timestamp-named file in the
 * external cache. Only one request can be in progress at a time, since a new call overwrites the
 * shared fields.
 */
package sdk.platform.core.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.superw.jni.GameRequest;
import com.wingm.wing.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import sdk.platform.core.bridge.JsBridge;
import sdk.platform.core.permission.PermissionHelper;

public class PhotoPicker {
    private static final String TAG = "WNINNIWIN.IWWIWWIIIII.WWNWWIIWNIN.WWNWWIIWNII.WINWNIIINNNNN";
    private static final PhotoPicker INSTANCE = new PhotoPicker();
    /**
     * State of the request in progress: all of these are overwritten by each takePhoto or
     * pickPhoto call.
     */
    private Activity activity;
    private String photoName;
    private String imagePath;
    private int maxDimension;
    private int maxSizeKb;
    private Uri photoUri;
    private File photoFile;

    private PhotoPicker() {}

    private void generatePhotoName() {
        // Whole seconds since the epoch, so two requests within the same second share one file
        // name and the later one overwrites the earlier.
        this.photoName = (int)(System.currentTimeMillis() / 1000L) + ".jpg";
    }

    private void notifyResult() {
        int width = 0, height = 0;
        if (imagePath != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only bounds are read, so no pixel memory is allocated just to report width and
            // height; with a null path both stay 0.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            width = options.outWidth;
            height = options.outHeight;
        }
        // imagePath is null when decoding or writing failed, so JS then receives a null path.
        JsBridge.sendPhotoResult(imagePath, width, height);
    }

    private void createPhotoUri() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String packageName = GameRequest.getPackageName();
            photoUri = FileProvider.getUriForFile(this.activity, packageName + ".fileprovider", photoFile);
        } else {
            photoUri = Uri.fromFile(photoFile);
        }
    }
    /**
     * 打开相机拍照
     * */
    private void openCamera() {
        // The camera app writes into this fixed temp file through EXTRA_OUTPUT, and processImage
        // later copies it to the timestamp-named file.
        photoFile = new File(this.activity.getExternalCacheDir(), "photo_temp.jpg");
        if (photoFile.exists()) {
            //如果文件存在就删除掉
            photoFile.delete();
        }
        try {
            photoFile.createNewFile();
            createPhotoUri();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//"android.media.action.IMAGE_CAPTURE"
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            this.activity.startActivityForResult(intent, 5102);
        } catch (IOException e) {
            // On failure no camera starts and nothing is reported to JS.
            e.printStackTrace();
        }
    }

    private String getCachedPhotoPath() {
        return this.activity.getExternalCacheDir() + "/" + this.photoName;
    }

    public static PhotoPicker getInstance() {
        return INSTANCE;
    }

    private Bitmap decodeSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first decode only fills outWidth and outHeight; the second decodes pixels with the
        // sample size chosen from them.
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        int width = options.outWidth;
        int height = options.outHeight;
        int dimension = Math.max(width, height);
        int sampleSize = 1;
        if (maxDimension > 0 && dimension > maxDimension) {
            float scale = 1.0f * dimension / maxDimension;
            // Flooring keeps the longest side at or above maxDimension after sampling, e.g.
            // 4000x3000 with maxDimension 1080 gives 3.7, sample 3, and a 1333 px longest side. A
            // maxDimension of 0 or less disables sampling.
            sampleSize = (int) Math.floor(scale);
        }
        options.inSampleSize = Math.max(1, sampleSize);
        return BitmapFactory.decodeFile(path, options);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera or gallery returns no result here, so JS is not called back.
        if (resultCode != Activity.RESULT_OK) return;
        String path = null;
        switch (requestCode) {
            case 5102:
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    return;
                }
                // Asks the media scanner to index the temp photo so it shows up in the gallery.
                MediaScannerConnection.scanFile(this.activity, new String[]{photoFile.toString()}, new String[]{"image/jpeg"}, null);
                Log.v(TAG, "TakePhoto:" + photoFile.getAbsolutePath());
                processImage(photoFile.getAbsolutePath());
                notifyResult();
                break;
            case 5101:
                if (data == null) return;

                Uri select = data.getData();
                // The gallery returns a URI; it is turned into a file path here, and an unresolved
                // null path makes decoding fail so JS receives null.
                path = UriPathResolver.getPath(this.activity, select);
                Log.v(TAG, "SelectPhoto:" + path);
                processImage(path);
                notifyResult();
                break;
            default:
                break;
        }
    }

    private void processImage(String inputPath) {
        // The output path is set before decoding so notifyResult reports it when everything
        // succeeds.
        this.imagePath = getCachedPhotoPath();
        Bitmap bitmap = decodeSampledBitmap(inputPath);
        if (bitmap == null) {
            // Nothing is written for an undecodable or unresolved image, so JS gets a null path.
            imagePath = null;
            return;
        }
        ByteArrayOutputStream baos = compressBitmap(bitmap);
        if (baos == null) return;
        try {
            File file = new File(this.imagePath);
            if (file.exists()) {
                file.delete();
                file.createNewFile();
            }
            // try-with-resources closes the stream even when the write throws.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(baos.toByteArray());
                fos.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            imagePath = null;
        } catch (IOException e) {
            e.printStackTrace();
            imagePath = null;
        }
    }

    public void takePhoto(Activity activity, int maxDimension, int maxSizeKb) {
        generatePhotoName();
        this.activity = activity;
        this.maxDimension = maxDimension;
        // A limit of 0 or less falls back to 1024 KB.
        this.maxSizeKb = maxSizeKb > 0 ? maxSizeKb : 1024;
        // Both permissions are needed; otherwise the camera opens only after the grant arrives in
        // onRequestPermissionsResult with code 5202.
        if (PermissionHelper.hasPermission(this.activity, Manifest.permission.CAMERA) && PermissionHelper.hasPermission(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openCamera();
        } else {
            //动态权限：相机
            PermissionHelper.requestPermissions(this.activity, 5202,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    /**
     * 压缩方法 用于图片保存
     *
     * @param image
     * @return
     */
    private ByteArrayOutputStream compressBitmap(Bitmap image) {
        // 质量压缩
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 将此图片以质量100压缩，也就是不压缩，把数据存放到baos中
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // A first pass at quality 100 measures the size, then a tier picks a lower quality for
        // large images. Example: 3500 KB at 100 falls into the over-3000 tier and is recompressed
        // at 50.
        int quality = 90;
        //获取压缩完的大小（KB）
        int length = baos.toByteArray().length / 1024;
        if (length > 5000) {
            //如果大于5000KB，质量设为10
            quality = 10;
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        } else if (length > 4000) {
            //如果大于4000KB，质量设为20
            quality = 20;
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        } else if (length > 3000) {
            //如果大于3000KB，质量设为50
            quality = 50;
            baos.reset();
            // 以质量quality压缩，把压缩后的数据存放到baos中
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        } else if (length > 2000) {
            //如果大于2000KB，质量设为70
            quality = 70;
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // 循环判断压缩后的图片是否大于设定值，大于则从质量90开始继续压缩
        quality = 90;
        while (baos.toByteArray().length / 1024 > this.maxSizeKb && quality >= 0) {
            baos.reset();
            // 每次都减少10
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }
        return baos;
    }

    /**
     * 从相册选择照片
     * */
    public void pickPhoto(Activity activity, int maxDimension, int maxSizeKb) {
        generatePhotoName();
        this.activity = activity;
        this.maxDimension = maxDimension;
        this.maxSizeKb = maxSizeKb > 0 ? maxSizeKb : 1024;
        // Unlike takePhoto, picking does no permission check before launching the gallery.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        this.activity.startActivityForResult(intent, 5101);
    }
    /**
     * 权限申请结果回调
     * */
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 5201:
                //SD可读可写动态权限
                break;
            case 5202:
                //相机动态权限
                if (PermissionHelper.hasPermission(activity, Manifest.permission.CAMERA)
                        && PermissionHelper.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    openCamera();
                } else {
                    //提示权限未获取
                    Toast.makeText(activity, R.string.iwwinin, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
