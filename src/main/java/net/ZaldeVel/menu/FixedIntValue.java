package net.ZaldeVel.menu;

/**
 * Always reports a width of 150, whatever value it was constructed with.
 */
public final class FixedIntValue implements MenuWidthProvider
{
    private int value = 150;
    
    public FixedIntValue(final int receivedValue)
    {
        // the received value is not used
    }

    /**
     * Returns the fixed menu width
     */
    @Override
    public final int getPreferredWidth()
    {
        return value;
    }
}
