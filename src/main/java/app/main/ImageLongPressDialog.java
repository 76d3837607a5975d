/*
 * Shows a full-width, bottom-anchored dialog with save-image and cancel buttons for one image URL.
 * The static showDialog entry point tracks the latest dialog in currentDialog and dismisses it if
 * it is still showing before creating and showing a replacement. Tapping save hands the URL to the
 * ActionListener's onSave. Either button then dismisses the dialog, and dismiss reports onDismiss
 * and clears the static state even when the framework dismiss throws.
 */
package app.main;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import game_sdk.packers.rocket_sdk.R;

import timber.log.Timber;

public class ImageLongPressDialog extends Dialog {
  private static final String TAG = "ImageLongPressDialog";
  private View contentView;

  private String mUrl;
  private ActionListener listener;

  /**
   * Reset to false on every dismiss; show passes its current value as showDialog's isMobile
   * argument.
   */
  private static volatile boolean isPending = false;
  /**
   * Latest dialog created by showDialog, set back to null by dismiss so a later call starts fresh.
   */
  private static volatile ImageLongPressDialog currentDialog;

  /**
   * initWindow must run before bindButtons because it inflates contentView, which bindButtons
   * searches for the button views.
   */
  public ImageLongPressDialog(Context context, String url) {
    super(context);
    mUrl = url;
    initWindow();
    bindButtons();
  }

  public void setListener(ActionListener listener) {
    this.listener = listener;
  }

  private void initWindow() {
    // Android only accepts a window feature request before setContentView, so this line has to
    // stay above the inflate and set calls.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    contentView = LayoutInflater.from(getContext())
        .inflate(R.layout.qr_remind_dialog, null);
    setContentView(contentView);

    Window window = getWindow();
    window.setGravity(Gravity.BOTTOM);

    View decorView = window.getDecorView();
    decorView.setPadding(0, 0, 0, 0);

    // 设置窗口弹出动画
    window.setWindowAnimations(R.style.bottom_dialog_animation);
    // 设置窗口宽度为充满全屏
    final WindowManager.LayoutParams wmLp = window.getAttributes();
    // Together with the zero decor padding and the minimum width of widthPixels below, this
    // stretches the sheet edge to edge across the screen.
    wmLp.width = WindowManager.LayoutParams.MATCH_PARENT;
    // 设置窗口高度为包裹内容
    wmLp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    // 设置左右间隔为0
    wmLp.horizontalMargin = 0f;
    window.setAttributes(wmLp);
    decorView.setMinimumWidth(getContext().getResources().getDisplayMetrics().widthPixels);
    decorView.setBackgroundColor(Color.TRANSPARENT);

    setCancelable(true);
    setCanceledOnTouchOutside(true);
  }

  private void bindButtons() {
    View.OnClickListener listener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only the save button triggers onSave; cancel falls straight through to dismiss, which
        // still fires onDismiss.
        int id = v.getId();
        if (id == R.id.tv_save_image) {
          if (ImageLongPressDialog.this.listener != null) {
            ImageLongPressDialog.this.listener.onSave(mUrl);
          }
        }

        dismiss();
      }
    };

    contentView.findViewById(R.id.tv_cancel).setOnClickListener(listener);
    contentView.findViewById(R.id.tv_save_image).setOnClickListener(listener);
  }

  /**
   * Convenience entry that forwards to showDialog with the static isPending flag.
   */
  public static void show(Context context, String url, ActionListener listener) {
    ImageLongPressDialog.showDialog(context, url, ImageLongPressDialog.isPending, listener);
  }

  /**
   * Synchronized on the class so two callers can't both create a dialog between the showing check
   * and the assignment. A null context is logged and nothing is shown.
   */
  public static synchronized void showDialog(final Context context, final String url,
      final boolean isMobile, final ActionListener listener) {
    if (context == null) {
      Timber.tag("gsdk_showdialog").e(TAG + " %s", new Object[]{"[showDialog] context is null"});
      return;
    }

    // Dismissing the old dialog runs its dismiss override, which nulls currentDialog; the
    // assignment below then installs the new one.
    if (currentDialog != null && currentDialog.isShowing()) {
      Timber.tag("gsdk_showdialog").w(TAG + " %s", new Object[]{"[showDialog] dialog is showing"});
      currentDialog.dismiss();
    }

    currentDialog = new ImageLongPressDialog(context, url);
    currentDialog.setListener(listener);
    currentDialog.show();
  }


  @Override
  public void dismiss() {
    // If super.dismiss throws, for example because the window is no longer attached, the exception
    // is logged and onDismiss is skipped. The finally block still resets both static fields.
    try {
      super.dismiss();
      if (listener != null) {
        listener.onDismiss();
      }
    } catch (Exception e) {
      Timber.tag("gsdk_showdialog").w(TAG + " %s", new Object[]{"[dismiss] " + e.toString()});
    } finally {
      isPending = false;
      currentDialog = null;
    }
  }

  /**
   * Callback contract for the dialog: onSave receives the URL given at construction, and onDismiss
   * is optional with an empty default.
   */
  static public abstract class ActionListener {

    public void onDismiss() {

    }

    public abstract void onSave(String url);

    public abstract void onOtherAction(String url);
  }
}
