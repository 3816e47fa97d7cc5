/*
 * Models one schema, the ordered list of templates a page is built from. The outer Schema is not
 * Serializable, so only single Templates, not whole schemas, can go into saved state.
 */
package net.soltato.tpublishercore.datamodels;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One entry of "schema_list": its templates in the order the server lists them.
 */
public class Schema
{
    private String id;
    /**
     * Never null. The getter hands out this list itself, so code that fills the schema adds to it
     * directly, in server order, and callers see later changes.
     */
    private List<Template> templates = new ArrayList<>();

    public void setId(String id)
    {
        this.id = id;
    }

    public List<Template> getTemplates()
    {
        return templates;
    }

    /**
     * One block of a schema. TemplateTaskInfo carries it through saved state, hence Serializable.
     */
    public static class Template implements Serializable
    {
        private String type;
        /**
         * Optional: it stays null when the JSON has no "title", while a template without
         * "data_source" makes the whole schema null.
         */
        private String title;
        private String dataSource;
        /**
         * Names another page, such as "CategoryListing" in the handler test.
         */
        private String pageId;
        private Params params;

        public String getType()
        {
            return type;
        }

        public void setType(String type)
        {
            this.type = type;
        }

        public String getTitle()
        {
            return title;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public String getDataSource()
        {
            return dataSource;
        }

        public void setDataSource(String dataSource)
        {
            this.dataSource = dataSource;
        }

        public String getPageId()
        {
            return pageId;
        }

        public void setPageId(String pageId)
        {
            this.pageId = pageId;
        }

        public void setParams(Params params)
        {
            this.params = params;
        }

        /**
         * The template's "Category" parameter.
         */
        public static class Params implements Serializable
        {
            private int categoryId;
            private String categoryName;

            public void setCategoryId(int categoryId)
            {
                this.categoryId = categoryId;
            }

            public void setCategoryName(String categoryName)
            {
                this.categoryName = categoryName;
            }
        }
    }
}
