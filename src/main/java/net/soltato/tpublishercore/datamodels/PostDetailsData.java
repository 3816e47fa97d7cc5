/*
 * Carries one post's details as text, just as the details handler sets them: the date stays a
 * string and is not parsed, and the description may hold HTML markup such as bold tags.
 */
package net.soltato.tpublishercore.datamodels;

import java.io.Serializable;

/**
 * One post's details. TemplateTaskInfo carries it through saved state, hence Serializable.
 */
public class PostDetailsData implements Serializable
{
    private int id;
    private String title;
    private String description;
    /**
     * May be an empty string, which the handler accepts, unlike a missing key.
     */
    private String thumbnail;
    private String url;
    private String date;
    /**
     * Set together with providerName from the response's "provider" object; a response without
     * that object yields no PostDetailsData at all.
     */
    private String providerId;
    private String providerName;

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

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getThumbnail()
    {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail)
    {
        this.thumbnail = thumbnail;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getDate()
    {
        return date;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public void setProviderId(String providerId)
    {
        this.providerId = providerId;
    }

    public String getProviderName()
    {
        return providerName;
    }

    public void setProviderName(String providerName)
    {
        this.providerName = providerName;
    }
}
