/*
 * Callback that receives two lists of results in one call.
 */
package unnamed;

import java.util.ArrayList;

public abstract interface FileListCallback
{
  public abstract void onListed(ArrayList firstList, ArrayList secondList);
}
