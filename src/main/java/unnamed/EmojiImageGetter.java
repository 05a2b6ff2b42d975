/*
 * Resolves an emoji name taken from an <img> tag to its drawable through EmojiMap and sizes it to
 * 30 by 30 pixels for inline display.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.Html;

final class EmojiImageGetter implements Html.ImageGetter {

    final EmojiItemClickListener owner;

    EmojiImageGetter(EmojiItemClickListener emojiitemclicklistener) {
        owner = emojiitemclicklistener;
    }

    public Drawable getDrawable(String source) {
        int resId = ((Integer)EmojiMap.getExpressionMap(owner.activity).get(source)).intValue();
        Drawable drawable = owner.activity.getResources().getDrawable(resId);
        // A drawable without bounds is drawn with zero size inside the text.
        drawable.setBounds(0, 0, 30, 30);
        return drawable;
    }
}
