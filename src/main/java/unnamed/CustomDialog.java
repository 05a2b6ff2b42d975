/*
 * Builder-style dialog over a caller-supplied layout: each setter returns the dialog for chaining.
 * The button setters find the ok and cancel views in that layout and wrap the caller's
 * DialogInterface listener. show() can schedule the dialog's own dismissal through a
 * DismissHandler. Both constructors call setContentView first, so every later findViewById depends
 * on the layout id passed in.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import galmevel.travel.R;

public final class CustomDialog extends Dialog
{
    private Button negativeButton;
    private Button positiveButton;
    private TextView messageText;
    private ImageView messageImage;
    private View messageView;
    private DismissHandler handler;
    private long delay;
    private boolean autoDismiss;

    public CustomDialog(Context context,int contentID)
	{
	    super(context, R.style.customDialog);
	    setContentView(contentID);
	    handler = new DismissHandler(this);
	}

    /**
     * The byte argument only selects this overload, which also requires a message view. A TextView
     * enables setMessage, an ImageView is kept, and any other view type leaves both fields unset.
     */
    public CustomDialog(Context context,int contentID,byte b)
	{
	    super(context, R.style.customDialog);
	    setContentView(contentID);
	    handler = new DismissHandler(this);
	    messageView = findViewById(R.id.message);
	    if(messageView == null)
		{
		    throw new IllegalArgumentException("Parameter 'contentID' is illegal !");
		}
	    else if(messageView instanceof TextView)
		{
		    messageText = (TextView)messageView;
		}
	    else if(messageView instanceof ImageView)
		{
		    messageImage = (ImageView)messageView;
		}
	}

    public final CustomDialog setNotCancelable()
	{
	    super.setCancelable(false);
	    return this;
	}

    /**
     * Does nothing unless the second constructor found a TextView message, so dialogs built with
     * the first constructor ignore the text.
     */
    public final CustomDialog setMessage(CharSequence message)
	{
	    if(messageText != null)
		{
		    messageText.setText(message);
		}
	    return this;
	}

    /**
     * Throws IllegalArgumentException if the layout has no ok view. A click does not dismiss the
     * dialog, so the listener must do that if it is wanted.
     */
    public final CustomDialog setPositiveButton(CharSequence name,DialogInterface.OnClickListener listener)
	{
	    positiveButton = (Button)findViewById(R.id.ok);
	    if(positiveButton == null)
		{
		    throw new IllegalArgumentException("Parameter 'positiveButtonID' is illegal !");
		}
	    else
		{
		    positiveButton.setText(name);
		    positiveButton.setOnClickListener(new PositiveClickListener(this, listener));
		}
	    return this;
	}

    public final CustomDialog setNegativeButton(CharSequence name,DialogInterface.OnClickListener listener)
	{
	    negativeButton = (Button)findViewById(R.id.cancel);
	    if(negativeButton == null)
		{
		    throw new IllegalArgumentException("Parameter 'negativeButtonID' is illegal !");
		}
	    else
		{
		    negativeButton.setText(name);
		    negativeButton.setOnClickListener(new NegativeClickListener(this, listener));
		}
	    return this;
	}

    /**
     * Only a positive delay enables auto-dismiss, and zero or a negative value leaves any earlier
     * setting unchanged. For example, setAutoDismiss(3000) followed by setAutoDismiss(0) still
     * dismisses after 3000 ms.
     */
    public final CustomDialog setAutoDismiss(long ms)
	{
	    if(ms > 0)
		{
		    autoDismiss = true;
		    delay = ms;
		}
	    return this;
	}

    @Override
    public final void show()
	{
	    super.show();
	    // Code 1 is the only message DismissHandler acts on. Posting it after super.show() starts
	    // the delay once the dialog is showing.
	    if(autoDismiss) handler.sendEmptyMessageDelayed(1, delay);
	}
}
