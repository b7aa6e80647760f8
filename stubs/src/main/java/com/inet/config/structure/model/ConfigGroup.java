// Stand-in for the host server's API; see README.md.
package com.inet.config.structure.model;

/**
 * A group of categories on the configuration pages.
 */
public class ConfigGroup
{
}
