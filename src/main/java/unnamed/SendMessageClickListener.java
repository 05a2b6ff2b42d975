package unnamed;

import android.text.Editable;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;

import galmevel.travel.ControllerActivity;

public final class SendMessageClickListener implements View.OnClickListener {

    final ControllerActivity activity;

    public SendMessageClickListener(ControllerActivity controlleractivity) {
        activity = controlleractivity;
    }

    /**
     * Rebuilds the message as text with img tags. For example, "hi", an emoji span, then "yo"
     * becomes hi<img src="name"/>yo.
     */
    public void onClick(View view) {
        StringBuilder stringbuilder;
        int i = 0;
        stringbuilder = new StringBuilder();
        Editable editable = ControllerActivity.getInputText(activity).getText();
        ImageSpan aimagespan[] = (ImageSpan[])editable.getSpans(0, ControllerActivity.getInputText(activity).getText().length(), ImageSpan.class);
        int j = editable.length();
        int l = 0;
        // Image spans are written back as <img> tags around the plain text
        for (ImageSpan imagespan : aimagespan) {
            int i1 = editable.getSpanStart(imagespan);
            // Assumes spans come in ascending order without overlap. Otherwise i1 - i is negative
            // and the array allocation throws.
            char ac[] = new char[i1 - i];
            // The destination offset l stays 0, so each chunk fills its own fresh array.
            editable.getChars(i, i1, ac, l);
            stringbuilder.append(ac);
            stringbuilder.append((new StringBuilder("<img src=\"")).append(imagespan.getSource()).append("\"/>").toString());
            i = editable.getSpanEnd(imagespan);
        }

        // Copies any text after the last span, or the whole text when there are no spans.
        if (i < j) {
            char ac1[] = new char[j - i];
            editable.getChars(i, j, ac1, 0);
            stringbuilder.append(ac1);
        }

        Log.i("ControllerActivity", " show message " + stringbuilder.toString());
        String s = stringbuilder.toString();
        // An empty message is not sent, but the input is cleared either way.
        if (s.length() > 0) {
            ControllerActivity.getDevice(activity).sendMessage(s);
        }

        ControllerActivity.getInputText(activity).setText("");
    }
}
