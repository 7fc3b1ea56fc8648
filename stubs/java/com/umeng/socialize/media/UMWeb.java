/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize): a link to share, with its title, image
 * and description.
 */
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    /** The image shown with the link; null when none is set. */
    public UMImage thumb() {
        return thumb;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The text handed to the system's share sheet: title, description and link. */
    public String text() {
        StringBuilder text = new StringBuilder();
        if (title != null) text.append(title).append('\n');
        if (description != null && !description.isEmpty()) text.append(description).append('\n');
        return text.append(url).toString();
    }
}
