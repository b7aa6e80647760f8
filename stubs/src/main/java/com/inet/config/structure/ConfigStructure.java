// Stand-in for the host server's API; see README.md.
package com.inet.config.structure;

/**
 * The structure of the configuration pages.
 */
public interface ConfigStructure
{
    /**
     * What the save of a property did.
     */
    enum SaveState
    {
        /** the value was saved */
        SAVE,
        /** nothing was saved */
        NOTHING
    }
}
