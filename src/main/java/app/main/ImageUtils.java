/*
 * Glide-based image helpers: load an image into a drawable callback or a TouchTileImageView,
 * choose a file extension, and save a remote image to shared storage. saveImage asks for storage
 * permissions, then downloadAndSaveImage downloads the original file on an AsyncTask background
 * thread. It names the file by current time plus getImageExtension's suffix and writes it through
 * MediaStoreUtils on Android Q and later, or copyToPictures on older releases. The outcome reaches
 * a SaveCallback and an optional toast on the main thread. The load helpers return silently when
 * the activity is null, finishing or destroyed.
 */
package app.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.ttgame.framework.module.util.PermissionMediator;
import com.ixigua.touchtileimageview.TouchTileImageView;

import game_sdk.packers.rocket_sdk.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

public class ImageUtils {

  /**
   * Asks Glide to decode the image at width by height through overrideOf. On success the drawable
   * goes to drawableCallback; on failure failureAction runs. Neither is null-checked, so callers
   * must pass both.
   */
  public static void loadDrawable(
      @Nullable final Activity activity,
      @NonNull Uri imageUri,
      int width,
      int height,
      final DrawableCallback drawableCallback,
      final Runnable failureAction) {

    // A dead activity means no load and no callback at all, so callers receive no failure signal
    // in this case.
    if (!isActivityAlive(activity)) {
      return;
    }

    Glide.with(activity)
        .load(imageUri)
        .apply(RequestOptions.overrideOf(width, height))
        .into(
            new SimpleTarget<Drawable>() {
              @Override
              public void onResourceReady(@NonNull Drawable drawable,
                  @Nullable Transition<? super Drawable> transition) {
                drawableCallback.onDrawable(drawable);
              }

              @Override
              public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                failureAction.run();
              }
            });
  }

  /**
   * downloadOnly fetches the raw file into Glide's disk cache and delivers it as a File, leaving
   * decoding and tiling to the image view.
   */
  public static void loadImageFile(
      @Nullable final Activity activity,
      @NonNull Uri imageUri,
      @NonNull final TouchTileImageView imageView) {

    if (!isActivityAlive(activity)) {
      return;
    }

    Glide.with(activity)
        .downloadOnly()
        .load(imageUri)
        .into(
            new SimpleTarget<File>() {
              @Override
              public void onResourceReady(@NonNull final File resource,
                  @Nullable Transition<? super File> transition) {
                // The download finishes asynchronously, so the activity is checked again before
                // touching the view.
                if (!isActivityAlive(activity)) {
                  return;
                }
                // Each getInputStream call opens a new FileInputStream on the cached file and
                // returns null if the file is gone. release does nothing, so closing streams is up
                // to the view.
                imageView.setImageFile(
                    new ImageSource() {
                      @Override
                      public InputStream getInputStream() {
                        try {
                          return new FileInputStream(resource);
                        } catch (FileNotFoundException e) {
                          e.printStackTrace();
                        }
                        return null;
                      }

                      @Override
                      public void release() {
                      }
                    });
              }
            });
  }

  /**
   * Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices are checked
   * only for null and finishing.
   */
  private static boolean isActivityAlive(Activity activity) {
    if (activity == null) {
      return false;
    }
    if (activity.isFinishing()) {
      return false;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
      return false;
    }
    return true;
  }

  /**
   * Picks a suffix in three steps: the format sniffed from the file contents, then the suffix of
   * the URL path, then ".jpg". Any exception, including a null url reaching Uri.parse when the
   * format is unknown, is caught and ".jpg" is returned.
   */
  public static String getImageExtension(String realFilePath, String url) {
    String defaultExtension = ".jpg";
    if (url == null && realFilePath == null) {
      return defaultExtension;
    }

    try {
      ImageFormatUtils.ImageFormat format = ImageFormatUtils.detectFormat(realFilePath);
      if (ImageFormatUtils.ImageFormat.JPG == format) {
        defaultExtension = ".jpg";
      } else if (ImageFormatUtils.ImageFormat.PNG == format) {
        defaultExtension = ".png";
      } else if (ImageFormatUtils.ImageFormat.GIF == format) {
        defaultExtension = ".gif";
      }

      // Any recognised format returns here. A recognised format not matched by the three branches
      // above would still return ".jpg".
      if (!(ImageFormatUtils.ImageFormat.UNKNOWN.equals(format))) {
        return defaultExtension;
      }

      String path = Uri.parse(url).getPath();

      if (path == null) {
        return defaultExtension;
      }

      int index = path.lastIndexOf('.');

      // 如果index的值>0说明 url是包含'.'的，index之后可能是文件的后缀
      // 如果index后面有字符，可能就是后缀, 如果没有那就表示不存在文件拓展名
      if (index > 0 && (index + 1) < path.length()) {
        // The condition above skips a dot at index 0 and a trailing dot: for "/a/b." index 4 plus
        // 1 equals length 5, so it is skipped. For "/a/b.PNG" the suffix ".PNG" is kept with its
        // case. A dot in a directory, as in "/v1.2/file", yields ".2/file" and is rejected by the
        // whitelist below.
        String extension = path.substring(index);

        // Only these five suffixes are accepted. ".jpeg" and ".bmp" can come only from the URL,
        // never from sniffing.
        if (extension.equalsIgnoreCase(".jpg")
            || extension.equalsIgnoreCase(".jpeg")
            || extension.equalsIgnoreCase(".png")
            || extension.equalsIgnoreCase(".gif")
            || extension.equalsIgnoreCase(".bmp")) {
          defaultExtension = extension;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return defaultExtension;
  }


  /**
   * Pre-Q save path: copies the downloaded file into Pictures/<app name>, creating that directory
   * first if needed. It then broadcasts a media-scanner request so gallery apps index the new
   * file, and returns the destination File.
   */
  @NotNull
  private static File copyToPictures(File file, String fileName, Context context, String url) {
    final File externalDir = Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_PICTURES).getAbsoluteFile();
    final File appDir = new File(externalDir,
        AppVersionUtils.getAppName((context.getApplicationContext())));
    if (!appDir.exists()) {
      appDir.mkdirs();
    }
    File dest = new File(appDir, fileName);

    // copyFile takes source path, destination directory and file name, which matches the dest File
    // built just above.
    ImageFormatUtils.copyFile(file.getPath(), appDir.getPath(), fileName);

    // 通知媒体库扫描新保存的图片
    context.sendBroadcast(
        new Intent(
            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
            Uri.fromFile(new File(dest.getPath()))));
    return dest;
  }


  /**
   * Requests both storage permissions. Either callback variant starts the download only when
   * access is granted and url is non-null. Otherwise it shows the permission toast, which also
   * happens when access is granted but url is null.
   */
  public static void saveImage(
      final Activity activity, final String url, final boolean showToast,
      final SaveCallback callback) {
    PermissionMediator.checkPermission(activity,
        new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        }, new PermissionMediator.RequestCallback() {
          @Override
          public void onPermissionRequest(boolean isGranted, String permission) {
            super.onPermissionRequest(isGranted, permission);
            if (isGranted && null != url) {
              downloadAndSaveImage(activity, url, showToast, callback);
            } else {
              Toast.makeText(
                  activity,
                  activity.getResources().getString(R.string.gsdk_webview_upload_permission_file),
                  Toast.LENGTH_SHORT).show();
            }
          }

          @Override
          public void onPermissionRequest(boolean isGranted, @NonNull String[] permissions,
              int[] grantResults) {
            super.onPermissionRequest(isGranted, permissions, grantResults);
            if (isGranted && null != url) {
              downloadAndSaveImage(activity, url, showToast, callback);
            } else {
              Toast.makeText(
                  activity,
                  activity.getResources().getString(R.string.gsdk_webview_upload_permission_file),
                  Toast.LENGTH_SHORT).show();
            }
          }
        });
  }

  /**
   * Runs the blocking download and save in doInBackground and reports the result in onPostExecute
   * on the main thread.
   */
  private static void downloadAndSaveImage(
      final Context context, final String url, final boolean showToast,
      final SaveCallback callback) {
    AsyncTask<Void, Integer, File> downloadTask = new AsyncTask<Void, Integer, File>() {
      @Override
      protected File doInBackground(Void... params) {
        File result = null;
        try {
          // Glide's get() blocks until the file is ready, so this call must stay off the main
          // thread. SIZE_ORIGINAL keeps the full-resolution source.
          File file = Glide.with(context)
              .load(url)
              .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
              .get();
          // Names the file by millisecond time plus the chosen suffix. For example, 123456 with
          // ".png" gives "123456.png", which keeps names from colliding between saves.
          String fileName =
              System.currentTimeMillis() + getImageExtension(file.getPath(), url);
          // From Android Q the image goes through MediaStore. A null path from saveToMediaStore
          // leaves result null, and that is reported as a failure.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String path = MediaStoreUtils.saveToMediaStore(
                context,
                file,
                MimeTypes.MIME_TYPE_IMAGE,
                fileName, true);
            if (path != null) {
              result = new File(path);
            }
          } else {
            result = copyToPictures(file, fileName,
                context, url);
          }
        } catch (Exception e) {
          // Any download or copy exception leaves result null, so onPostExecute reports failure
          // rather than crashing.
          e.printStackTrace();
        }
        return result;
      }

      // The callback always fires, with success false and a null file on failure. The toast
      // depends only on showToast.
      @Override
      protected void onPostExecute(File result) {
        try {
          String text;
          if (result != null) {
            if (callback != null) {
              callback.onResult(true, result);
            }
            text = context.getResources()
                .getString(R.string.gsdk_webview_save_image_success);
          } else {
            if (callback != null) {
              callback.onResult(false, result);
            }
            text =
                context.getResources().getString(R.string.gsdk_webview_save_image_fail);
          }

          if (showToast) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT)
                .show();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
      }
    };
    downloadTask.execute();
  }

  /**
   * Receives the decoded Drawable from loadDrawable.
   */
  public interface DrawableCallback {

    void onDrawable(Drawable d);
  }

  /**
   * Receives the save outcome; result is the saved File on success and null otherwise.
   */
  public interface SaveCallback {

    void onResult(boolean success, File result);
  }
}
