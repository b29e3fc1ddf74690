/*
 * Wraps the single page object Jackson reads from a CMS reply; page stays null when the reply has
 * no page key.
 */
package com.renbevia.velderioModule.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply of the CMS json endpoints: {"page": {...}}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CMSItem {
    private Page page;

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }
}
