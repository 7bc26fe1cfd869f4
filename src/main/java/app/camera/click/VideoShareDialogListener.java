package app.camera.click;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.camera.function.main.ui.CameraShowVideoActivity;
import com.camera.one.hw.camera.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import com.blankj.utilcode.util.ConvertUtils;
import app.toast.ToastUtil;
import app.media.MediaSaver;

public class VideoShareDialogListener implements View.OnClickListener {
    public final CameraShowVideoActivity activity;

    public VideoShareDialogListener(CameraShowVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            MobclickAgent.onEvent(this.activity, "shortvideo_click_share");
            // Only the existence of gifPath is tested here; the GIF button later also requires it
            // to be a regular file.
            File file = new File(this.activity.gifPath);
            // With a GIF available, let the user choose between sharing the video and the GIF
            if (file.exists()) {
                View inflate = View.inflate(this.activity, R.layout.dialog_share, null);
                TextView textView = (TextView) inflate.findViewById(R.id.share_video);
                TextView textView2 = (TextView) inflate.findViewById(R.id.share_gif);
                TextView textView3 = (TextView) inflate.findViewById(R.id.share_cancel);
                // The dialog is final so that the three inner click listeners can dismiss it.
                final Dialog dialog = new Dialog(this.activity);
                dialog.setContentView(inflate);
                // A transparent window background removes the default dialog frame, so only the
                // inflated layout shows.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // The platform title divider is looked up by name at runtime. If no such view is
                // found, its colour is left untouched.
                View findViewById = dialog.findViewById(this.activity.getResources().getIdentifier("android:id/titleDivider", null, null));
                if (findViewById != null) {
                    findViewById.setBackgroundColor(0);
                }
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Video button: mediaPath is checked again at tap time, so a file removed
                        // after the dialog opened gives the error toast instead of a share.
                        Intent intent = new Intent("android.intent.action.SEND");
                        File file = new File(VideoShareDialogListener.this.activity.mediaPath);
                        if (file.exists() && file.isFile()) {
                            if (Build.VERSION.SDK_INT >= 24) {
                                intent.setType("video/*");
                                intent.putExtra("android.intent.extra.STREAM", MediaSaver.getFileUri(VideoShareDialogListener.this.activity, file.getAbsolutePath()));
                            } else {
                                intent.setType("video/*");
                                intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                            }
                            intent.putExtra("android.intent.extra.SUBJECT", VideoShareDialogListener.this.activity.getResources().getString(R.string.image_share));
                            intent.putExtra("android.intent.extra.TEXT", "");
                            intent.setFlags(268435456);
                            VideoShareDialogListener.this.activity.startActivity(Intent.createChooser(intent, VideoShareDialogListener.this.activity.getResources().getString(R.string.image_share)));
                        } else {
                            try {
                                ToastUtil.makeText(VideoShareDialogListener.this.activity, VideoShareDialogListener.this.activity.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                            } catch (Exception unused) {
                            }
                        }
                        // The dialog is dismissed on both success and failure, so it never stays
                        // open after a choice.
                        dialog.dismiss();
                    }
                });
                textView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent("android.intent.action.SEND");
                        File file = new File(VideoShareDialogListener.this.activity.gifPath);
                        if (file.exists() && file.isFile()) {
                            if (Build.VERSION.SDK_INT >= 24) {
                                intent.setType("image/*");
                                intent.putExtra("android.intent.extra.STREAM", MediaSaver.getFileUri(VideoShareDialogListener.this.activity, file.getAbsolutePath()));
                            } else {
                                intent.setType("image/*");
                                intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                            }
                            intent.putExtra("android.intent.extra.SUBJECT", VideoShareDialogListener.this.activity.getResources().getString(R.string.image_share));
                            intent.putExtra("android.intent.extra.TEXT", "");
                            intent.setFlags(268435456);
                            VideoShareDialogListener.this.activity.startActivity(Intent.createChooser(intent, VideoShareDialogListener.this.activity.getResources().getString(R.string.image_share)));
                        } else {
                            try {
                                ToastUtil.makeText(VideoShareDialogListener.this.activity, VideoShareDialogListener.this.activity.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                            } catch (Exception unused) {
                            }
                        }
                        dialog.dismiss();
                    }
                });
                // Cancel only closes the dialog; nothing is shared or logged.
                textView3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                // Size and gravity are applied after show(); the width is a fixed 330 dp converted
                // by ConvertUtils.
                dialog.show();
                WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                attributes.width = Math.round(ConvertUtils.dp2px(330.0f));
                attributes.height = -2;
                attributes.gravity = 16;
                // Cancelable true with touch-outside false means the back key closes the dialog
                // but a tap outside it does not.
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                // setAttributes applies the edited width, height and gravity to the dialog window
                // that is already shown.
                dialog.getWindow().setAttributes(attributes);
                return;
            }
            // No GIF: the video is shared straight away, with the same intent contents as the
            // dialog's video button.
            Intent intent = new Intent("android.intent.action.SEND");
            File file2 = new File(this.activity.mediaPath);
            if (file2.exists() && file2.isFile()) {
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.setType("video/*");
                    intent.putExtra("android.intent.extra.STREAM", MediaSaver.getFileUri(this.activity, file2.getAbsolutePath()));
                } else {
                    intent.setType("video/*");
                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file2));
                }
                intent.putExtra("android.intent.extra.SUBJECT", this.activity.getResources().getString(R.string.image_share));
                intent.putExtra("android.intent.extra.TEXT", "");
                intent.setFlags(268435456);
                this.activity.startActivity(Intent.createChooser(intent, this.activity.getResources().getString(R.string.image_share)));
                return;
            }
            // Reached when mediaPath is missing or is not a regular file, so nothing is shared.
            ToastUtil.makeText(this.activity, this.activity.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        } catch (Exception unused2) {
        }
    }
}
