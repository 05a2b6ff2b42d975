package unnamed;

import android.content.DialogInterface;

final class ExitOnClickListener3 implements DialogInterface.OnClickListener
{
  final ShowUpdateDialog parent;

  ExitOnClickListener3(ShowUpdateDialog parent) {
    this.parent = parent;
  }

  public final void onClick(DialogInterface dlg, int which)
  {
    dlg.dismiss();
    this.parent.manager.activity.finish();
  }
}
