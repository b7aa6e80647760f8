// Stand-in for the host server's API; see README.md.
package com.inet.config.structure.provider;

import com.inet.config.structure.ConfigStructure;
import com.inet.config.structure.model.ConfigCategory;
import com.inet.config.structure.model.ConfigConditionAction;
import com.inet.config.structure.model.ConfigGroup;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigPropertyGroup;
import com.inet.config.structure.model.ConfigValidationMsg;

import java.net.URL;
import java.util.ArrayList;
import java.util.Set;

/**
 * Adds groups, categories and properties to the configuration pages.
 */
public interface ConfigStructureProvider
{
    /**
     * Adds the category groups.
     * @param configGroups the groups to add to
     */
    void addGroupsTo( Set<ConfigGroup> configGroups, boolean advancedView, ConfigStructureSettings settings );

    /**
     * Adds the categories of a group.
     * @param configCategories the categories to add to
     * @param groupKey the key of the group
     */
    void addCategoriesTo( Set<ConfigCategory> configCategories, String groupKey, boolean advancedView, ConfigStructureSettings settings );

    /**
     * @param categoryKey the key of a category
     * @return the icon of the category or null
     */
    URL getCategoryIcon( String categoryKey );

    /**
     * Adds the property groups of a category.
     * @param propertyGroups the property groups to add to
     * @param categoryKey the key of the category
     */
    void addPropertyGroupsTo( Set<ConfigPropertyGroup> propertyGroups, String categoryKey, boolean advancedView, ConfigStructureSettings settings );

    /**
     * Adds the properties of a property group.
     * @param properties the properties to add to
     * @param groupKey the key of the property group
     */
    void addPropertiesTo( Set<ConfigProperty> properties, String groupKey, boolean advancedView, ConfigStructureSettings settings );

    /**
     * Validates the values of a category.
     * @param categoryKey the key of the category
     * @param configValidationMsgs the messages to add to
     * @param trueConditions the conditions that hold
     */
    void validate( String categoryKey, ArrayList<ConfigValidationMsg> configValidationMsgs, ArrayList<ConfigConditionAction> trueConditions, ConfigStructureSettings settings );

    /**
     * Runs an action of the page.
     * @param actionKey the key of the action
     * @param configValidationMsgs the messages to add to
     */
    void action( String actionKey, ArrayList<ConfigValidationMsg> configValidationMsgs, ConfigStructureSettings settings );

    /**
     * Saves the value of a property.
     * @param propertyKey the key of the property
     * @param value the changed value
     * @return what was done
     */
    ConfigStructure.SaveState save( String propertyKey, String value, ConfigStructureSettings settings );
}
