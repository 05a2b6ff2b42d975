/*
 * Loads image resources bundled on the class path and picks localized strings by index. Both image
 * loaders return null when the named resource is missing, and close the stream after decoding.
 * getLocalizedText uses the session language, defaulting to "zh" without a session.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Static Helper to load shared resource.
 *
 */
public class ResourceLoader {
    /**
     * Static Helper to load shared resource.
     * @param name resource name.
     * @return resource binary.
     */
    public static Bitmap loadBitmap(String name) {
        InputStream is = ResourceLoader.class.getClassLoader()
                .getResourceAsStream("galmevel/resource/drawable/" + name);
        Bitmap bitmap = null;
        if (is != null) {
            // decodeStream returns null for data it cannot decode, so a present but unreadable
            // file also yields null.
            bitmap = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Static Helper to load shared resource.
     * @param name resource name.
     * @return resource binary.
     */
    public static Drawable loadDrawable(String name) {
        InputStream is = ResourceLoader.class.getClassLoader()
                .getResourceAsStream("galmevel/resource/drawable/" + name);
        BitmapDrawable drawable = null;
        if (is != null) {
            drawable = new BitmapDrawable(is);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return drawable;
    }

    public static String getLocalizedText(int strtype) {
        Locale locale = Locale.getDefault();
        String lang = "zh";
        if (SdkEnvironment.getSession() != null) {
            lang = SdkEnvironment.getSession().language;
        }
        String text = "";
        // strtype must be a valid index into the chosen array; otherwise an
        // ArrayIndexOutOfBoundsException is thrown.
        if (lang.equalsIgnoreCase("en")) {
            /** English */
            text =  Strings.english[strtype];
        } else if (lang.equalsIgnoreCase("zh")) {
            // The default locale's country, not the session, chooses the script: language "zh"
            // with locale zh_TW gives traditionalChinese, and zh_CN gives simplifiedChinese.
            if (locale.getCountry().equalsIgnoreCase("tw")) {
                text = Strings.traditionalChinese[strtype];
            } else {
                /** Simplified Chinese */
                text = Strings.simplifiedChinese[strtype];
            }
        } else {
            // Any language other than "en" or "zh" falls back to English.
            text = Strings.english[strtype];
        }
        return text;
    }
}
