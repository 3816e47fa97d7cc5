/*
 * Pairs a schema template with loaded data; each field's type must also be Serializable.
 */
package net.soltato.tpublishercore.datamodels;

import java.io.Serializable;

public class TemplateTaskInfo implements Serializable
{
    public Schema.Template template;
    public TemplateData templateData;

    public PostDetailsData postDetailsData;
}
