/*
 * Stand-in for chatkit (a chat UI library that can't be had here): a text field and a send button.
 * Sending hands the text to the InputListener and clears the field when it answers true.
 */
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class MessageInput extends LinearLayout {
    private final EditText input;
    private final ImageButton button;
    private InputListener inputListener;

    public MessageInput(Context context) {
        this(context, null);
    }

    public MessageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        input = new EditText(context);
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        button = new ImageButton(context);
        button.setImageResource(android.R.drawable.ic_menu_send);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(0xFF888888);
        button.setBackground(background);
        addView(button);
        button.setOnClickListener(v -> {
            CharSequence text = input.getText();
            if (text.length() > 0 && inputListener != null && inputListener.onSubmit(text)) {
                input.setText("");
            }
        });
    }

    public ImageButton getButton() {
        return button;
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public interface InputListener {
        boolean onSubmit(CharSequence input);
    }
}
