// Stand-in for the host server's API; see README.md.
package com.inet.plugin;

/**
 * A piece of code that runs on request.
 */
public interface Executable
{
    /**
     * Runs the code.
     */
    void execute();
}
