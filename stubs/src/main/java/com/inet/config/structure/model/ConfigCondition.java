// Stand-in for the host server's API; see README.md.
package com.inet.config.structure.model;

/**
 * A condition on the value of a property.
 */
public class ConfigCondition
{
    /**
     * The comparisons.
     */
    public enum Operation
    {
        /** the value equals */
        Equals
    }

    private final Operation operation;

    private final String key;

    private final String value;

    /**
     * @param operation the comparison
     * @param key the key of the property
     * @param value the value to compare with
     */
    public ConfigCondition( Operation operation, String key, String value )
    {
        this.operation = operation;
        this.key = key;
        this.value = value;
    }
}
