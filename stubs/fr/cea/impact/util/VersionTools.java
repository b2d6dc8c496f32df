// Stand-in for the version tools of the outside fr.cea util library: only what the HAL names.
package fr.cea.impact.util;

public final class VersionTools
{
    private VersionTools()
    {
    }

    /**
     * A software version identifier.
     */
    public static class VersionId
    {
    }
}
