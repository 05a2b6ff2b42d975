package unnamed;

import android.text.Editable;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;

import galmevel.travel.ControllerActivity;

public final class SendMessageClickListener implements View.OnClickListener {

    final ControllerActivity activity;

    public SendMessageClickListener(ControllerActivity activity) {
        this.activity = activity;
    }

    /**
     * Rebuilds the message as text with img tags. For example, "hi", an emoji span, then "yo"
     * becomes hi<img src="name"/>yo.
     */
    public void onClick(View view) {
        StringBuilder builder;
        int textStart = 0;
        builder = new StringBuilder();
        Editable editable = ControllerActivity.getInputText(activity).getText();
        ImageSpan spans[] = (ImageSpan[])editable.getSpans(0, ControllerActivity.getInputText(activity).getText().length(), ImageSpan.class);
        int length = editable.length();
        int offset = 0;
        // Image spans are written back as <img> tags around the plain text
        for (ImageSpan span : spans) {
            int spanStart = editable.getSpanStart(span);
            // Assumes spans come in ascending order without overlap. Otherwise spanStart - textStart is negative
            // and the array allocation throws.
            char chunk[] = new char[spanStart - textStart];
            // The destination offset stays 0, so each chunk fills its own fresh array.
            editable.getChars(textStart, spanStart, chunk, offset);
            builder.append(chunk);
            builder.append((new StringBuilder("<img src=\"")).append(span.getSource()).append("\"/>").toString());
            textStart = editable.getSpanEnd(span);
        }

        // Copies any text after the last span, or the whole text when there are no spans.
        if (textStart < length) {
            char rest[] = new char[length - textStart];
            editable.getChars(textStart, length, rest, 0);
            builder.append(rest);
        }

        Log.i("ControllerActivity", " show message " + builder.toString());
        String message = builder.toString();
        // An empty message is not sent, but the input is cleared either way.
        if (message.length() > 0) {
            ControllerActivity.getDevice(activity).sendMessage(message);
        }

        ControllerActivity.getInputText(activity).setText("");
    }
}
