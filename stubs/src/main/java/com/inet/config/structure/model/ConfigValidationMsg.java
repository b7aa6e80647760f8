// Stand-in for the host server's API; see README.md.
package com.inet.config.structure.model;

/**
 * A message to the page after a validation or an action.
 */
public class ConfigValidationMsg
{
    /**
     * The kinds of message.
     */
    public enum Type
    {
        /** the page runs the action named in the message and reloads */
        Reload
    }

    private final Type type;

    private final String key;

    private final String msg;

    /**
     * @param type the kind of message
     * @param key the key of the property it concerns, or empty
     * @param msg the text, or for Reload the action to run
     */
    public ConfigValidationMsg( Type type, String key, String msg )
    {
        this.type = type;
        this.key = key;
        this.msg = msg;
    }
}
