package unnamed;

public final class ChannelItem extends Channel {
	public ChannelInfo currentProgram;
	public ChannelInfo nextProgram;
	public String imageUrl;
	
	public ChannelItem() {
		currentProgram = null;
		nextProgram = null;
		imageUrl = "";
	}
}
