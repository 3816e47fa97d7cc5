/*
 * Plain holder for the two version strings that VersionsHandler parses.
 */
package net.soltato.tpublishercore.datamodels;

public class Versions
{
    public String navigationVersion;
    public String schemasVersion;
}
