/*
 * Asks for one line of text under a title. When the single confirm view is clicked, the text goes
 * to an optional InputValidator, and the dialog closes only if there is no validator or the
 * validator returns true, so rejected input keeps it open. The shorter constructor defaults to
 * numeric input with empty starting text.
 */
package com.ds.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import com.ds.launcher.R;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

public class InputDialog extends Dialog implements View.OnClickListener {
    private final int titleResId;
    private final int inputType;
    private final String initialText;
    private final InputValidator validator;

    public InputDialog(@NonNull Activity context, int titleResId, InputValidator
            validator) {
        super(context);
        this.titleResId = titleResId;
        this.validator = validator;
        // The three-argument form always gives a numeric keyboard with no prefilled text.
        this.inputType = InputType.TYPE_CLASS_NUMBER;
        this.initialText = "";
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onClick(View view) {
        final String input = inputView.getText().toString();
        // With no validator, any text is accepted and closes the dialog, including empty text.
        if (validator == null) {
            dismiss();
            return;
        }
        // A false result leaves the dialog open with its text intact so the user can correct it.
        boolean validated = validator.validate(input);
        if (validated)
            dismiss();
    }

    /**
     * Implementations decide acceptance and may act on the text, such as saving it, before
     * returning true.
     */
    public interface InputValidator {
        boolean validate(String input);
    }

    TextView titleView;
    EditText inputView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(2131296300);
        titleView = (TextView) findViewById(R.id.title);
        inputView = (EditText) findViewById(2131165316);
        findViewById(2131165405).setOnClickListener(this);
        titleView.setText(titleResId);
        inputView.setText(initialText);
        // Puts the caret after prefilled text so typing appends to it. For example, "42" puts the
        // selection at 2.
        if (!TextUtils.isEmpty(initialText))
            inputView.setSelection(initialText.length());
        inputView.setInputType(inputType);
    }

    public InputDialog(@NonNull Activity context, int titleResId, String initialInput, int
            inputType, InputValidator validator) {
        super(context);
        this.titleResId = titleResId;
        this.validator = validator;
        this.inputType = inputType;
        this.initialText = initialInput;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
