package unnamed;

/**
 * Interface definition for a callback to be invoked when there has
 * been an error during playback.
 */
public interface OnErrorListener
{
    /**
     * Called to indicate an error.
     * 
     * @param what the type of error that has occurred
     * @param extra an extra code, specific to the error
     * @return the result passed back to the player
     */
    boolean onError(int what, int extra);

}
