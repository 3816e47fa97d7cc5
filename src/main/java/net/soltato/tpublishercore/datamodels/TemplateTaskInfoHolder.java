/*
 * Wraps TemplateTaskInfo entries in one Serializable object whose list starts empty, never null.
 */
package net.soltato.tpublishercore.datamodels;

import java.io.Serializable;
import java.util.ArrayList;

public class TemplateTaskInfoHolder implements Serializable
{
    public ArrayList<TemplateTaskInfo> tasksInfo;

    public TemplateTaskInfoHolder()
    {
        tasksInfo = new ArrayList<>();
    }
}
