package net.ZaldeVel.update;

public final class RemoteModel
{
    public String name;
    public String fileName;
    public String url;
    public int sizeBytes;
    public int revision;
    public int priority;
    
    boolean checked;
    boolean enabled;
    boolean installed;

    // the server's version of the item, and for airports the resolutions it offers
    int major;
    int minor;
    int build;
    boolean hasLowRes;
    boolean hasMediumRes;
    boolean hasHighRes;
}
