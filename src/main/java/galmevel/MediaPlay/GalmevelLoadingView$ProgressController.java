package galmevel.MediaPlay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.ResourceLoader;

/**
 * Text is aligned to the right edge, with an indeterminate spinner to its left. Both are
 * vertically centered.
 */
class GalmevelLoadingView$ProgressController extends RelativeLayout {
   private TextView progressText;
   private ProgressBar progressBar;
   
   public GalmevelLoadingView$ProgressController(Context context) {
      super(context);
      this.initViews(context);
   }
   
   public GalmevelLoadingView$ProgressController(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.initViews(context);
   }
   
   private void initViews(Context context) {
      this.progressText = new TextView(context);
      // The spinner's placement rule refers to id 1, so the two must match.
      this.progressText.setId(1);
      this.progressText.setTextSize(18.0F);
      this.progressText.setPadding(8, 0, 8, 0);
      this.progressText.setTextColor(-1973791);
      this.progressText.setShadowLayer(1.0F, 1.0F, 1.0F, -16777216);
      this.progressText.setText(ResourceLoader.getLocalizedText(9));
      this.progressText.setSingleLine();
      // -2 is WRAP_CONTENT. Verbs 11 and 15 with -1 (TRUE) are ALIGN_PARENT_RIGHT and
      // CENTER_VERTICAL.
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
      params.addRule(11, -1);
      params.addRule(15, -1);
      this.addView(this.progressText, params);
      this.progressBar = new ProgressBar(context);
      this.progressBar.setIndeterminate(true);
      params = new RelativeLayout.LayoutParams(-2, -2);
      // place the spinner left of the text view (id 1)
      params.addRule(0, 1);
      params.addRule(15, -1);
      this.addView(this.progressBar, params);
   }
   
   public final void setMessage(String message) {
      this.progressText.setText(message);
   }
}
