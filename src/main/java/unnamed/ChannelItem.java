package unnamed;

public final class ChannelItem extends Channel {
	public EpgItem currentProgram;
	public EpgItem nextProgram;
	public String imageUrl;
	
	public ChannelItem() {
		currentProgram = null;
		nextProgram = null;
		imageUrl = "";
	}
}
