/*
 * Carries the connection settings of the app config: the swarm WebSocket address with its site id
 * and language, the CMS hosts and flags, and the image and notification hosts. Jackson fills it
 * from snake_case keys through annotated setters. No field has a default, so each getter returns
 * null when its key was absent.
 */
package com.renbevia.velderioModule.entities.constants;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The "network" object of the AppConfig: the WebSocket (swarm) address and site, and the CMS and
 * image hosts.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NetworkConstants {
    private String swarmUrl;
    private String siteId;
    private String language;
    private String cmsHost;
    private String cmsBaseHost;
    /**
     * Kept as text rather than a boolean, exactly as the config wrote it; reading it as a flag is
     * left to the caller.
     */
    private String cmsSsl;
    private String cmsJson;
    private String cmsSlugAboutUs;
    private String imagesHost;
    private String notificationHost;

    public String getSwarmUrl() {
        return swarmUrl;
    }

    /**
     * The annotation on the setter also renames getSwarmUrl, because both share the implicit name
     * swarmUrl, so serialising the object writes swarm_url as well. The same holds for every
     * annotated pair here.
     */
    @JsonProperty("swarm_url")
    public void setSwarmUrl(String swarmUrl) {
        this.swarmUrl = swarmUrl;
    }

    public String getSiteId() {
        return siteId;
    }

    @JsonProperty("site_id")
    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Unannotated because the JSON key is the Java name, language, which needs no snake_case
     * mapping.
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCmsHost() {
        return cmsHost;
    }

    @JsonProperty("cms_host")
    public void setCmsHost(String cmsHost) {
        this.cmsHost = cmsHost;
    }

    public String getCmsBaseHost() {
        return cmsBaseHost;
    }

    @JsonProperty("cms_base_host")
    public void setCmsBaseHost(String cmsBaseHost) {
        this.cmsBaseHost = cmsBaseHost;
    }

    public String getCmsSsl() {
        return cmsSsl;
    }

    @JsonProperty("cms_ssl")
    public void setCmsSsl(String cmsSsl) {
        this.cmsSsl = cmsSsl;
    }

    public String getCmsJson() {
        return cmsJson;
    }

    @JsonProperty("cms_json")
    public void setCmsJson(String cmsJson) {
        this.cmsJson = cmsJson;
    }

    public String getCmsSlugAboutUs() {
        return cmsSlugAboutUs;
    }

    @JsonProperty("cms_slug_about_us")
    public void setCmsSlugAboutUs(String cmsSlugAboutUs) {
        this.cmsSlugAboutUs = cmsSlugAboutUs;
    }

    /**
     * Base URL of the sport icons and region flags (ImageCacher).
     */
    public String getImagesHost() {
        return imagesHost;
    }

    @JsonProperty("images_host")
    public void setImagesHost(String imagesHost) {
        this.imagesHost = imagesHost;
    }

    /**
     * Base URL of the push registration (INotificationGetter).
     */
    public String getNotificationHost() {
        return notificationHost;
    }

    @JsonProperty("notification_host")
    public void setNotificationHost(String notificationHost) {
        this.notificationHost = notificationHost;
    }
}
