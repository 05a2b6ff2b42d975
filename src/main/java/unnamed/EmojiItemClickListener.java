/*
 * Inserts the tapped emoji into the controller's input field. The grid position picks a name from
 * EmojiMap.expressionNames. That name is wrapped in an <img> tag and turned into a Spanned whose
 * image comes from EmojiImageGetter.
 */
package unnamed;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;

import galmevel.travel.ControllerActivity;

public final class EmojiItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final ControllerActivity activity;

    public EmojiItemClickListener(ControllerActivity controlleractivity) {
        activity = controlleractivity;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        Html.TagHandler taghandler = null;
        android.text.Html.ImageGetter imagegetter = new EmojiImageGetter(this);
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append((new StringBuilder("<img src='")).append(EmojiMap.expressionNames[i]).append("'/>").toString());
        Spanned spanned = Html.fromHtml(stringbuilder.toString(), imagegetter, taghandler);
        // Appending keeps the existing text. The resulting ImageSpan's source is the emoji name,
        // which SendMessageClickListener writes back out as an <img> tag.
        ControllerActivity.getInputText(activity).append(spanned);
    }

}
