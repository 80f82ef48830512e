package model;

import app.issue.Picture;

/** An article picture that stands for a video: the header shows its preview frame and plays on tap. */
public class VideoImage extends Picture {
    public LinkedImage preview;
}
