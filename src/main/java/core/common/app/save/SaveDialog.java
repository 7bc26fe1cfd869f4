/*
 * Builds the save dialog in code: a vertical layout of size radio buttons, a horizontal pair of
 * format buttons, the checkbox and the Save button, shown by save(). Button ids encode positions:
 * size buttons use index + 1 and format buttons use 100 + index. This lets confirm() map the
 * checked ids back to options and FORMATS. Confirming closes the dialog before the callback runs.
 */
package core.common.app.save;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.blankj.utilcode.util.ConvertUtils;

import java.util.ArrayList;

/**
 * The save dialog: one choice of size, one of format (PNG/JPG), an "Ask every time" box and a Save button
 * (confirmButton). The size labelled quality and the given format start selected. save() shows it; confirming tells
 * the callback, which gets onError when there is nothing to save.
 */
public class SaveDialog {
    private static final String[] FORMATS = {".png", ".jpg"};

    public Button confirmButton;
    private final Dialog dialog;
    private final RadioGroup sizeGroup;
    private final RadioGroup formatGroup;
    private final CheckBox askBox;
    private final ArrayList<SizeOption> options;
    private final SaveCallback callback;
    public final String outputPath;

    public SaveDialog(Activity activity, String quality, String format, String outputPath,
                      ArrayList<SizeOption> options, SaveCallback callback) {
        // A null list is treated as empty. That leaves no size to pick, so any confirm reports
        // onError.
        this.options = options == null ? new ArrayList<SizeOption>() : options;
        this.callback = callback;
        this.outputPath = outputPath;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = ConvertUtils.dp2px(16);
        root.setPadding(pad, pad, pad, pad);
        sizeGroup = new RadioGroup(activity);
        for (int i = 0; i < this.options.size(); i++) {
            SizeOption option = this.options.get(i);
            RadioButton button = new RadioButton(activity);
            button.setId(i + 1);
            // A size with both dimensions set is shown with them, for example "Middle 1920x1080";
            // otherwise only its label is shown.
            button.setText(option.getWidth() > 0 && option.getHeight() > 0
                    ? option.getLabel() + " " + option.getWidth() + "x" + option.getHeight() : option.getLabel());
            sizeGroup.addView(button);
            // The first button is always checked. A later label equal to quality then takes the
            // check over, since a RadioGroup keeps only one button checked. Without a match the
            // first size stays selected.
            if (option.getLabel().equals(quality) || i == 0) {
                sizeGroup.check(button.getId());
            }
        }
        root.addView(sizeGroup);
        formatGroup = new RadioGroup(activity);
        formatGroup.setOrientation(RadioGroup.HORIZONTAL);
        for (int i = 0; i < FORMATS.length; i++) {
            RadioButton button = new RadioButton(activity);
            button.setId(100 + i);
            // ".png" is shown as "PNG".
            button.setText(FORMATS[i].substring(1).toUpperCase());
            formatGroup.addView(button);
            // Format follows the same rule: the first entry is the default, and the entry equal to
            // format wins.
            if (FORMATS[i].equals(format) || i == 0) {
                formatGroup.check(button.getId());
            }
        }
        root.addView(formatGroup);
        askBox = new CheckBox(activity);
        askBox.setText("Ask every time");
        askBox.setChecked(true);
        root.addView(askBox);
        confirmButton = new Button(activity);
        confirmButton.setText("Save");
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setOnClickListener(v -> confirm());
        root.addView(confirmButton);
        dialog = new Dialog(activity);
        dialog.setContentView(root);
    }

    public void save() {
        dialog.show();
    }

    private void confirm() {
        dialog.dismiss();
        // The id minus one gives the option index. With nothing checked the group returns -1,
        // which becomes -2 here, and the range check turns that into onError.
        int size = sizeGroup.getCheckedRadioButtonId() - 1;
        if (size < 0 || size >= options.size()) {
            callback.onError();
            return;
        }
        String format = FORMATS[formatGroup.getCheckedRadioButtonId() - 100];
        callback.onSave(new SaveOption(options.get(size), format), askBox.isChecked());
    }
}
