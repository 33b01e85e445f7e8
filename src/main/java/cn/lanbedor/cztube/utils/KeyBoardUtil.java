/*
 * Hides the soft keyboard of a text field's window and tests whether a text is made only of
 * digits.
 */
package cn.lanbedor.cztube.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtil {

    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** True for a non-empty text of digits only. */
    public static boolean isNumeric(String text) {
        // matches needs the whole text to match, so "12a" and "" give false.
        return text != null && text.matches("[0-9]+");
    }
}
