/*
 * Holds an EditText, the TextView that shows its message and a number telling the fields apart,
 * set together in the constructor and read back through getters.
 */
package org.rentario.unnati.model;

import android.widget.EditText;
import android.widget.TextView;

public class EditTextWatcherData {
    TextView textViewEditMessage;
    EditText editText;
    int editSerialNumner;

    public EditTextWatcherData(EditText editText, TextView textViewEditMessage, int editSerialNumner) {
        this.editText = editText;
        this.textViewEditMessage = textViewEditMessage;
        this.editSerialNumner = editSerialNumner;
    }

    public EditText getEditText() {
        return editText;
    }

    public TextView getTextViewForMessage() {
        return textViewEditMessage;
    }

    public int getEditSerialNumner() {
        return editSerialNumner;
    }
}
