/*
 * Command object identified by an action string. The constructor is private, so fromAction is the
 * only way to create one. fromAction accepts only a fixed set of action names and throws for every
 * other string. The public argument fields stay at their defaults after creation, and toString
 * reveals none of the state.
 */
package unnamed;

public final class RemoteCommand
{
    public String strArg;
    /**
     * Starts false; fromAction never sets it, intArg or any other argument field.
     */
    public boolean hasIntArg = false;
    public int intArg;
    public String[]args;
    String action;
    ResponseValue arg;

    /**
     * Matching uses String.equals, so it is exact and case-sensitive: "forword" and "volulmn_up"
     * are accepted exactly as written, while "Search" or "forward" throw IllegalArgumentException.
     * A null action throws NullPointerException at the first equals call. Each branch passes the
     * literal it just tested, so the stored action always equals the input. Request and response
     * names, such as "connect" and "connect_response", are separate actions. A new action needs
     * its own branch before the final throw.
     */
    public static RemoteCommand fromAction(String action)
	{
	    RemoteCommand remoteCommand;
	    if(action.equals("search")) remoteCommand = new RemoteCommand("search");
	    else  if(action.equals("rearch_response")) remoteCommand = new RemoteCommand("rearch_response");
	    else  if(action.equals("disconnect")) remoteCommand = new RemoteCommand("disconnect");
	    else  if(action.equals("connect")) remoteCommand = new RemoteCommand("connect");
	    else  if(action.equals("connect_response")) remoteCommand = new RemoteCommand("connect_response");
	    else  if(action.equals("view")) remoteCommand = new RemoteCommand("view");
	    else  if(action.equals("pause")) remoteCommand = new RemoteCommand("pause");
	    else  if(action.equals("pause_response")) remoteCommand = new RemoteCommand("pause_response");
	    else  if(action.equals("forword")) remoteCommand = new RemoteCommand("forword");
	    else  if(action.equals("backword")) remoteCommand = new RemoteCommand("backword");
	    else  if(action.equals("stop")) remoteCommand = new RemoteCommand("stop");
	    else  if(action.equals("volulmn_up")) remoteCommand = new RemoteCommand("volulmn_up");
	    else  if(action.equals("volulmn_down")) remoteCommand = new RemoteCommand("volulmn_down");
	    else  if(action.equals("full_screen")) remoteCommand = new RemoteCommand("full_screen");
	    else  if(action.equals("full_screen_response")) remoteCommand = new RemoteCommand("full_screen_response");
	    else  if(action.equals("stretchHeight")) remoteCommand = new RemoteCommand("stretchHeight");
	    else  if(action.equals("stretchWidth")) remoteCommand = new RemoteCommand("stretchWidth");
	    else  if(action.equals("origin")) remoteCommand = new RemoteCommand("origin");
	    else  if(action.equals("origin_response")) remoteCommand = new RemoteCommand("origin_response");
	    else  if(action.equals("check_connection")) remoteCommand = new RemoteCommand("check_connection");
	    else  if(action.equals("check_connection_response")) remoteCommand = new RemoteCommand("check_connection_response");
	    else  if(action.equals("mute")) remoteCommand = new RemoteCommand("mute");
	    else  if(action.equals("unmute")) remoteCommand = new RemoteCommand("unmute");
	    else  if(action.equals("mute_response")) remoteCommand = new RemoteCommand("mute_response");
	    else  if(action.equals("unmute_response")) remoteCommand = new RemoteCommand("unmute_response");
	    else  if(action.equals("set_volumn")) remoteCommand = new RemoteCommand("set_volumn");
	    else  if(action.equals("get_volumn")) remoteCommand = new RemoteCommand("get_volumn");
	    else  if(action.equals("get_volumn_response")) remoteCommand = new RemoteCommand("get_volumn_response");
	    else  if(action.equals("check_full_screen")) remoteCommand = new RemoteCommand("check_full_screen");
	    else  if(action.equals("check_full_screen_response")) remoteCommand = new RemoteCommand("check_full_screen_response");
	    else  if(action.equals("message")) remoteCommand = new RemoteCommand("message");
	    else  if(action.equals("start_chat")) remoteCommand = new RemoteCommand("start_chat");
	    else  if(action.equals("start_chat_response")) remoteCommand = new RemoteCommand("start_chat_response");
	    else  if(action.equals("stop_chat")) remoteCommand = new RemoteCommand("stop_chat");
	    else  if(action.equals("stop_chat_response")) remoteCommand = new RemoteCommand("stop_chat_response");
	    else  throw new IllegalArgumentException("invalid action " + action);

	    return remoteCommand;
	}

    private RemoteCommand(String action)
	{
	    this.action = action;
	}

    @Override
    public final String toString()
	{
	    // Returns an empty string for every command, so logging a command shows neither its action
	    // nor its arguments.
	    return "";
	}
}
