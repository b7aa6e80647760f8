// Stand-in for the host server's API; see README.md.
package com.inet.config.structure.model;

import java.util.HashMap;
import java.util.List;

/**
 * A property whose value is a list of items, each a map of properties.
 */
public class ItemListConfigProperty extends ConfigProperty
{
    private final List<HashMap<String, String>> value;

    private final String addLabel;

    private final ConfigRowAction[] rowActions;

    private boolean duplicatePossible;

    private boolean manuallySortable;

    /**
     * @param sortId the position
     * @param key the key
     * @param type the type that the page renders it as
     * @param value the items
     * @param addLabel the label of the add button
     * @param rowActions the actions that add items
     */
    public ItemListConfigProperty( int sortId, String key, String type, List<HashMap<String, String>> value, String addLabel, ConfigRowAction[] rowActions )
    {
        super( sortId, key, type );
        this.value = value;
        this.addLabel = addLabel;
        this.rowActions = rowActions;
    }

    /**
     * @param duplicatePossible whether an item may stand twice
     */
    public void setDuplicatePossible( boolean duplicatePossible )
    {
        this.duplicatePossible = duplicatePossible;
    }

    /**
     * @param manuallySortable whether the user may reorder the items
     */
    public void setManuallySortable( boolean manuallySortable )
    {
        this.manuallySortable = manuallySortable;
    }
}
