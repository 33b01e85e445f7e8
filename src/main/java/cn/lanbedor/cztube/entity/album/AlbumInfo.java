/*
 * Builds a list of AlbumData from a URL-encoded JSON string. jsonToObj decodes the text as UTF-8
 * and parses its AlbumData array, turning each entry's AlbumVideo array into AlbumVideo objects
 * and wrapping them with the entry's lid. Simple XML can instead fill the same albumDatas field
 * from an albumInfo element of album entries.
 */
package cn.lanbedor.cztube.entity.album;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AlbumInfo {

    @ElementList(entry = "album",name = "albumInfo")
    ArrayList<AlbumData> albumDatas;

    public ArrayList<AlbumData> getAlbumDatas()
    {
        return albumDatas;
    }

    
    public void jsonToObj(String jsonStr)
    {

    	ArrayList<AlbumVideo> albumVideoDatas=null;
    	AlbumData albumData=null;
    	AlbumVideo albumVideoData=null;
        try
        {	
            // Decoding comes before parsing, so the input must be URL-encoded: a literal + in the
            // JSON becomes a space, and a malformed % escape makes URLDecoder throw
            // IllegalArgumentException, which none of the catch blocks below handles.
            String decodedStr = URLDecoder.decode(jsonStr, "UTF-8");
            JSONObject jsonObj = new JSONObject(decodedStr);
            JSONArray infoArr = jsonObj.getJSONArray("AlbumData");
            if (null != infoArr)
            {
            	// Assigned to the field only once every album is read, so a failure leaves it as it
            	// was (null on a new object) rather than a partial list.
            	ArrayList<AlbumData> albumDatas=new ArrayList<AlbumData>();
                for (int i = 0; i < infoArr.length(); i++)
                { 
                    JSONObject obj = infoArr.getJSONObject(i);
                    String lid=obj.getString("lid");
                    albumVideoDatas=new ArrayList<AlbumVideo>();
                    JSONArray vList=obj.getJSONArray("AlbumVideo");
                    for(int j=0;j<vList.length();j++)
                    {
                    	JSONObject vObj=vList.getJSONObject(j);
                    	String cid=vObj.getString("cid");
                    	String title=vObj.getString("title");
                    	String free=vObj.getString("free");
                    	String duration=vObj.getString("duration"); 
                    	// free arrives as a JSON string and is parsed to int; a non-numeric value
                    	// throws NumberFormatException, which also reaches the caller.
                    	albumVideoData=new AlbumVideo(cid,title,Integer.parseInt(free),duration);
                    	albumVideoDatas.add(albumVideoData);
                    }
                    // Albums with an empty AlbumVideo array are dropped, so three entries holding
                    // 2, 0 and 1 videos yield two AlbumData objects.
                    if (null !=lid && 0 < albumVideoDatas.size())
                    {
                        albumData =new AlbumData(albumVideoDatas,lid);
                        albumDatas.add(albumData);
                    }

                }
                this.albumDatas = albumDatas;
            }
        }
        catch (JSONException e)
        {
           // Errors are only logged. albumDatas keeps its earlier value.
           e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
        	e.printStackTrace();
		}

    }

}
