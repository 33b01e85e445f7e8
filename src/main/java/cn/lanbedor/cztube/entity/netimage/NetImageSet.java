/*
 * Parses an images element of image entries through the constructor and at once builds a
 * key-to-URL map from them, so a lookup by key needs no scan of the list.
 */
package cn.lanbedor.cztube.entity.netimage;

import java.util.ArrayList;
import java.util.HashMap;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class NetImageSet {

    @ElementList(name = "images", entry = "image")
    ArrayList<NetImage> netImages;

    HashMap<String, String> kvImages;

    public NetImageSet(@ElementList(name = "images", entry = "image") ArrayList<NetImage> netImages) {
        this.netImages = netImages;
        kvImages = new HashMap<>();
        // A repeated key overwrites the earlier entry, so the last URL given for that key is the
        // one kept.
        for(int i = 0;i < this.netImages.size();i++) {
            kvImages.put(this.netImages.get(i).key, this.netImages.get(i).getUrl());
        }
    }

    public ArrayList<NetImage> getNetImages() {
        return netImages;
    }

    /**
     * Replaces only the list; kvImages still holds the map built in the constructor.
     */
    public void setNetImages(ArrayList<NetImage> netImages) {
        this.netImages = netImages;
    }

    public HashMap<String, String> getKvImages() {
        return kvImages;
    }
}
