/*
 * Holds a grid cell's image and title views, so GridAdapter can fill a recycled cell directly.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
	TextView title;
	ImageView image;

	ViewHolder() {}
}
