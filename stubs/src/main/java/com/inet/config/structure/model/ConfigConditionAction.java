// Stand-in for the host server's API; see README.md.
package com.inet.config.structure.model;

/**
 * An action of the page that runs while its condition holds.
 */
public class ConfigConditionAction
{
}
