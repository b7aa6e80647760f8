// Stand-in for the host server's API; see README.md.
package com.inet.id;

import java.util.UUID;

/**
 * A unique id.
 */
public final class GUID
{
    private final UUID uuid = UUID.randomUUID();

    @Override
    public boolean equals( Object obj )
    {
        return obj instanceof GUID && ((GUID)obj).uuid.equals( uuid );
    }

    @Override
    public int hashCode()
    {
        return uuid.hashCode();
    }

    @Override
    public String toString()
    {
        return uuid.toString();
    }
}
