// Stand-in for the ActionSheet library (android.actionsheet.demo.com.khoiron.actionsheetiosforandroid),
// which no registry serves.
package android.actionsheet.demo.com.khoiron.actionsheetiosforandroid;

import android.actionsheet.demo.com.khoiron.actionsheetiosforandroid.Interface.ActionSheetCallBack;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/** A dialog listing a title, the items and a cancel entry; picking item i calls data(item, i). */
public class ActionSheet {

    private final Context context;
    private final ArrayList<String> items;
    private String title = "";
    private String cancelTitle = "Cancel";
    private int colorTitle = Color.GRAY;
    private int colorCancel = Color.RED;
    private int colorData = Color.BLUE;

    public ActionSheet(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCancelTitle(String cancelTitle) {
        this.cancelTitle = cancelTitle;
    }

    public void setColorTitle(int color) {
        colorTitle = color;
    }

    public void setColorTitleCancel(int color) {
        colorCancel = color;
    }

    public void setColorData(int color) {
        colorData = color;
    }

    /** Builds the sheet and shows it. */
    public void create(ActionSheetCallBack callBack) {
        // The sheet is a plain Dialog in the window's default position, unlike the library, whose
        // iOS-style sheet rises from the bottom of the screen.
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);

        list.addView(row(title, colorTitle));
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final String item = items.get(i);
            TextView row = row(item, colorData);
            row.setOnClickListener(v -> {
                dialog.dismiss();
                callBack.data(item, position);
            });
            list.addView(row);
        }
        TextView cancel = row(cancelTitle, colorCancel);
        cancel.setOnClickListener(v -> dialog.dismiss());
        list.addView(cancel);

        dialog.setContentView(list);
        dialog.show();
    }

    private TextView row(String text, int color) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(18);
        row.setGravity(Gravity.CENTER);
        int pad = Math.round(14 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        return row;
    }
}
