package net.ZaldeVel.update;

public final class RemoteModel
{
    public String fileName;
    public String url;
    public int sizeBytes;
    public int revision;
    public int priority;
    
    boolean checked;
    boolean enabled;
    boolean installed;
}
