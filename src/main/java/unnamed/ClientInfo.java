package unnamed;

/**
 * The device as the servers are told about it: screen size ("heightxwidth") and level ("3" from
 * 320x480 pixels up, else "2"), maker, model, OS version and ids.
 */
public final class ClientInfo
{
    public String resolution;
    public String screenLevel;
    public int width;
    public int height;
    public String manufacturer;
    public String osVersion;
    public String model;
    public String userId;
    public String deviceId;
    public String imei;
    public String uuid;
}
