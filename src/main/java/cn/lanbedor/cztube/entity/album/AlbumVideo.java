/*
 * Describes one album video by cid, title, an int free value and a duration string; Simple XML
 * builds it from a video element's children through the annotated constructor, and
 * AlbumInfo.jsonToObj calls the same constructor.
 */
package cn.lanbedor.cztube.entity.album;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class AlbumVideo {
    @Element
    String cid;
    
    @Element
    String title;
    @Element
    int free;
    @Element
    String duration;
    
    /**
     * Not annotated and not a constructor argument, so it stays null until setLid is called, and
     * toString prints it as null before that.
     */
    String lid;
    public AlbumVideo(@Element(name="cid")String cid,@Element(name="title")String title,@Element(name="free")int free,@Element(name = "duration") String duration){
        this.cid=cid;
        this.title=title;
        this.free=free;
        this.duration = duration;
    }
    @Override
    public String toString() {
        return "AlbumVideo{" +
                "cid='" + cid + '\'' +
                ", title='" + title + '\'' +
                ", free=" + free +
                ", duration='" + duration + '\'' +
                ", lid='" + lid + '\'' +
                '}';
    }

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public String getCid()
    {
        return cid;
    }

    public String getTitle()
    {
        return title;
    }

    public int getFree()
    {
        return free;
    }

    public String getDuration()
    {
        return duration;
    }

    
   

}
