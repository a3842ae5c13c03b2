// Stand-in for the vendor media SDK (com.talvetra.moment, not served by any registry): a cut of a medium (start and end in ms), part of an effect command.
package com.talvetra.moment.mediautils.cmds;

public class VideoCut {
    String media;
    long start;
    long end;

    public void setMedia(String media) {
        this.media = media;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setEnd(long end) {
        this.end = end;
    }
}
