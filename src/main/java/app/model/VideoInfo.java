/*
 * Mutable video holder with public URL, title and description fields, each null until assigned.
 */
package app.model;

public class VideoInfo {
    public String videoUrl;
    public String videoTitle;
    public String videoDesc;
}
