/*
 * Holds one navigation page as the JSON handlers fill it: plain fields are set one by one, and the
 * category a page shows is kept in the nested Params, which stays null for a page whose params
 * object is empty.
 */
package net.soltato.tpublishercore.datamodels;

/**
 * One entry of "nav_pages". The id names the schema that the page opens.
 */
public class NavigationPage
{
    private String id;
    private String type;
    private String title;
    /**
     * Null when the page's "params" object is empty, as the handler test expects for the home
     * page, so callers must check it before reading a category id.
     */
    private Params params;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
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

    public Params getParams()
    {
        return params;
    }

    public void setParams(Params params)
    {
        this.params = params;
    }

    /**
     * The page's "CategoryId" parameter.
     */
    public static class Params
    {
        /**
         * Arrives as a string such as "5" inside CategoryId and is read as the int 5.
         */
        private int categoryId;
        private String categoryName;

        public int getCategoryId()
        {
            return categoryId;
        }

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
