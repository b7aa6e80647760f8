// Stand-in for the host server's API; see README.md.
package com.inet.config.structure.model;

/**
 * An action that adds a row to an item list.
 */
public class ConfigRowAction
{
    private final ConfigAction action;

    private final ConfigCondition condition;

    private final String icon;

    private final String tooltip;

    private final ConfigCondition visibleCondition;

    private final ConfigCondition enabledCondition;

    private boolean addMultipleEntriesAllowed = true;

    /**
     * @param action the action
     * @param condition the condition that marks the rows of this action
     * @param icon the icon or null
     * @param tooltip the tooltip or null
     * @param visibleCondition when the action is shown, or null for always
     * @param enabledCondition when the action is enabled, or null for always
     */
    public ConfigRowAction( ConfigAction action, ConfigCondition condition, String icon, String tooltip, ConfigCondition visibleCondition, ConfigCondition enabledCondition )
    {
        this.action = action;
        this.condition = condition;
        this.icon = icon;
        this.tooltip = tooltip;
        this.visibleCondition = visibleCondition;
        this.enabledCondition = enabledCondition;
    }

    /**
     * @param addMultipleEntriesAllowed whether the action may add more than one row
     */
    public void setAddMultipleEntriesAllowed( boolean addMultipleEntriesAllowed )
    {
        this.addMultipleEntriesAllowed = addMultipleEntriesAllowed;
    }
}
