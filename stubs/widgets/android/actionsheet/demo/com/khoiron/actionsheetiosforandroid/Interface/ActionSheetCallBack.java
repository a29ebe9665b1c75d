// Stand-in for the ActionSheet library (android.actionsheet.demo.com.khoiron.actionsheetiosforandroid),
// which no registry serves.
package android.actionsheet.demo.com.khoiron.actionsheetiosforandroid.Interface;

import org.jetbrains.annotations.NotNull;

/** Told which item of an ActionSheet was picked. */
public interface ActionSheetCallBack {
    void data(@NotNull String data, int position);
}
