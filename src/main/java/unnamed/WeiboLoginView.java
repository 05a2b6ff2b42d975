/*
 * Builds a full-screen login panel: a dimmed black root holds a centered row of up to five network
 * icons and an exit button in the top-right corner. Each icon joins the row only if SignManager
 * enables its slot, from 1 to 5. Each click goes to a small listener that calls the matching
 * handler field when it is set. The handler fields are never assigned in this class, the panel
 * starts GONE, and getView hands out the root for a host to attach and show.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public final class WeiboLoginView extends ChannelPanel {

    /**
     * Icons for slots 1 to 5; sinaWeiboIcon2 shows the same logo as sinaWeiboIcon but has its own
     * background drawable and handler.
     */
    private ImageView sinaWeiboIcon;
    private ImageView qqWeiboIcon;
    private ImageView renrenIcon;
    private ImageView facebookIcon;
    private ImageView sinaWeiboIcon2;
    /**
     * The root is returned by getView; its touch listener consumes every touch.
     */
    RelativeLayout root;
    /**
     * The listeners read these handler fields at click time, so a handler can be set or replaced
     * after construction; null makes the click do nothing.
     */
    SinaWeiboLoginHandler sinaWeiboHandler;
    SinaWeiboAltLoginHandler sinaWeiboAltHandler;
    QqWeiboLoginHandler qqWeiboHandler;
    RenrenLoginHandler renrenHandler;
    FacebookLoginHandler facebookHandler;
    ExitHandler exitHandler;
    private Button exitButton;
    private Context context;

    public WeiboLoginView(Context context) {
        super();
        this.context = context;
        root = new RelativeLayout(this.context);
        // ARGB color: black with alpha 0xaa (170 of 255), so whatever lies behind the panel shows
        // through dimmed.
        root.setBackgroundColor(0xaa000000);

        LinearLayout weiboContainer = new LinearLayout(this.context);
        weiboContainer.setId(1);
        weiboContainer.setOrientation(LinearLayout.HORIZONTAL);

        // One pressed image and one normal image are shared by all five state lists.
        Drawable focused = ResourceLoader.loadDrawable("galmevel_login_btn_bg_pressed.png");
        Drawable normal = ResourceLoader.loadDrawable("galmevel_login_btn_bg.png");

        // Shows the pressed image while the icon is pressed or selected, and the normal image
        // otherwise; WILD_CARD goes last because StateListDrawable uses the first matching entry.
        StateListDrawable sinaDrawable = new StateListDrawable();
        sinaDrawable.addState(new int[] { android.R.attr.state_pressed }, focused);
        sinaDrawable.addState(new int[] { android.R.attr.state_selected }, focused);
        sinaDrawable.addState(StateSet.WILD_CARD, normal);

        StateListDrawable qqDrawable = new StateListDrawable();
        qqDrawable.addState(new int[] { android.R.attr.state_pressed }, focused);
        qqDrawable.addState(new int[] { android.R.attr.state_selected }, focused);
        qqDrawable.addState(StateSet.WILD_CARD, normal);

        StateListDrawable renrenDrawable = new StateListDrawable();
        renrenDrawable.addState(new int[] { android.R.attr.state_pressed }, focused);
        renrenDrawable.addState(new int[] { android.R.attr.state_selected }, focused);
        renrenDrawable.addState(StateSet.WILD_CARD, normal);

        StateListDrawable facebookDrawable = new StateListDrawable();
        facebookDrawable.addState(new int[] { android.R.attr.state_pressed }, focused);
        facebookDrawable.addState(new int[] { android.R.attr.state_selected }, focused);
        facebookDrawable.addState(StateSet.WILD_CARD, normal);

        StateListDrawable sina2Drawable = new StateListDrawable();
        sina2Drawable.addState(new int[] { android.R.attr.state_pressed }, focused);
        sina2Drawable.addState(new int[] { android.R.attr.state_selected }, focused);
        sina2Drawable.addState(StateSet.WILD_CARD, normal);

        // Converts 143 by 60 dp to pixels for the screen density, truncating the result: at
        // density 2.0 this gives 286 by 120 px.
        int weiboIconWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 143, this.context.getResources().getDisplayMetrics());
        int weiboIconHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, this.context.getResources().getDisplayMetrics());

        sinaWeiboIcon = new ImageView(this.context);
        sinaWeiboIcon.setImageDrawable(ResourceLoader.loadDrawable("galmevel_logo_sinaweibo.png"));
        sinaWeiboIcon.setBackgroundDrawable(sinaDrawable);

        qqWeiboIcon = new ImageView(this.context);
        qqWeiboIcon.setImageDrawable(ResourceLoader.loadDrawable("galmevel_logo_qqweibo.png"));
        qqWeiboIcon.setBackgroundDrawable(qqDrawable);

        renrenIcon = new ImageView(this.context);
        renrenIcon.setImageDrawable(ResourceLoader.loadDrawable("galmevel_logo_renren.png"));
        renrenIcon.setBackgroundDrawable(renrenDrawable);

        facebookIcon = new ImageView(this.context);
        facebookIcon.setImageDrawable(ResourceLoader.loadDrawable("galmevel_logo_facebook.png"));
        facebookIcon.setBackgroundDrawable(facebookDrawable);

        sinaWeiboIcon2 = new ImageView(this.context);
        sinaWeiboIcon2.setImageDrawable(ResourceLoader.loadDrawable("galmevel_logo_sinaweibo.png"));
        sinaWeiboIcon2.setBackgroundDrawable(sina2Drawable);

        // One LayoutParams object is reused for every icon; its margins are 5 raw pixels, not dp.
        LinearLayout.LayoutParams weiboIconParams = new LinearLayout.LayoutParams(weiboIconWidth, weiboIconHeight);
        weiboIconParams.leftMargin = 5;
        weiboIconParams.rightMargin = 5;

        // Slots 1 to 5 map to the icons in field order; a disabled slot leaves its icon out, and
        // the remaining icons close up in the row.
        if (SignManager.getInstance().isEnabled(1)) {
            weiboContainer.addView(sinaWeiboIcon, weiboIconParams);
        }
        if (SignManager.getInstance().isEnabled(2)) {
            weiboContainer.addView(qqWeiboIcon, weiboIconParams);
        }
        if (SignManager.getInstance().isEnabled(3)) {
            weiboContainer.addView(renrenIcon, weiboIconParams);
        }
        if (SignManager.getInstance().isEnabled(4)) {
            weiboContainer.addView(facebookIcon, weiboIconParams);
        }
        if (SignManager.getInstance().isEnabled(5)) {
            weiboContainer.addView(sinaWeiboIcon2, weiboIconParams);
        }
        RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centers the icon row in the root both horizontally and vertically.
        childParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        root.addView(weiboContainer, childParams);

        this.exitButton = new Button(this.context);
        this.exitButton.setBackgroundDrawable(ResourceLoader.loadDrawable("galmevel_btn_exit_weibologin.png"));

        // The exit button is a 60 dp square pinned to the root's top-right corner.
        int buttonSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, this.context.getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams exitParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        exitParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        exitParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        root.addView(exitButton, exitParams);
        // Touches on the dimmed background are consumed here, so they do not reach views behind
        // the panel.
        root.setOnTouchListener(new RootTouchConsumer(this));

        // Listeners are attached even to icons left out of the row; each holds only this panel and
        // reads its handler field when clicked.
        sinaWeiboIcon.setOnClickListener(new SinaWeiboClickListener(this));
        qqWeiboIcon.setOnClickListener(new QqWeiboClickListener(this));
        renrenIcon.setOnClickListener(new RenrenClickListener(this));
        facebookIcon.setOnClickListener(new FacebookClickListener(this));
        sinaWeiboIcon2.setOnClickListener(new SinaWeiboAltClickListener(this));
        exitButton.setOnClickListener(new ExitClickListener(this));

        // Starts GONE, so the panel takes no layout space until a caller makes it visible.
        root.setVisibility(RelativeLayout.GONE);
    }

    /**
     * Returns the same root on every call; the panel's whole content lives in it.
     */
    @Override
    public final View getView() {
        return root;
    }
}
