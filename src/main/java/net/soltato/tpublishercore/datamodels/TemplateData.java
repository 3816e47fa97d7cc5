/*
 * Holds the items a template's data source returned, each with an id, title and thumbnail, in
 * response order. Inside this class the name Object means the nested item class, so
 * java.lang.Object has to be written out in full here.
 */
package net.soltato.tpublishercore.datamodels;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The items a template's data source returns. Bundles and TemplateTaskInfo carry it, hence
 * Serializable.
 */
public class TemplateData implements Serializable
{
    /**
     * Never null, and empty when nothing was read. The handler keeps the items that come before
     * the first one it cannot read.
     */
    private List<Object> objects = new ArrayList<>();

    public List<Object> getObjects()
    {
        return objects;
    }

    public static class Object implements Serializable
    {
        private int id;
        private String title;
        private String thumbnail;

        public int getId()
        {
            return id;
        }

        public void setId(int id)
        {
            this.id = id;
        }

        public String getTitle()
        {
            return title;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public String getThumbnail()
        {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail)
        {
            this.thumbnail = thumbnail;
        }
    }
}
