/*
 * Holds one album's lid and its videos in two forms: the ordered list, which Simple XML fills
 * through the annotated constructor from the vlist element's video entries or AlbumInfo.jsonToObj
 * passes in, and a map from cid to video that the constructor builds from that list.
 */
package cn.lanbedor.cztube.entity.album;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AlbumData {
    @ElementList(entry = "video",name = "vlist")
    ArrayList<AlbumVideo> albumVideoDatasList;
    HashMap<String,AlbumVideo> albumVideoDatas=new HashMap<String,AlbumVideo>();
    @Element(name = "lid")
    String lid;
    
    public AlbumData(@ElementList(entry = "video",name = "vlist") ArrayList<AlbumVideo> albumVideoDatasList, @Element(name = "lid")String lid){
    	this.albumVideoDatasList=albumVideoDatasList;
    	this.lid=lid;
    	setAlbumVideoDatas();
    }
    /**
     * Puts each video under its cid, and a repeated cid lets the later video win, so cids a, b, a
     * give three list entries but two map keys.
     */
    public void setAlbumVideoDatas(){
    	Iterator<AlbumVideo> iter=this.albumVideoDatasList.iterator();
    	while(iter.hasNext()){
    		AlbumVideo video=iter.next();
    		albumVideoDatas.put(video.getCid(),video);
    	}
    }
    public ArrayList<AlbumVideo> getAlbumVideoDatasList()
    {
        return albumVideoDatasList;
    }

    public String getLid()
    {
        return lid;
    }
    public HashMap<String,AlbumVideo> getAlbumVideoDatas(){
    	return albumVideoDatas;
    }

}
