package cn.lanbedor.cztube.entity.courseinfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CourseInfo {

    @ElementList(entry = "course",name = "courseInfo")
    ArrayList<Course> courseDatas;

    public ArrayList<Course> getCourseDatas() {
        return courseDatas;
    }

    /**
     * Replaces courseDatas with the entries of the "course" array. Each entry needs lid, name,
     * count, img_url, desp and keyword, and img_url is also stored as the snapshot.
     */
    public void jsonToObj(String jsonStr)
    {


    	Course courseData=null;
    	String lid = null;
    	String name=null;
    	String count=null;
    	String img_url=null;
    	String desp=null;
    	String  keyword=null;
        try
        {
            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONArray infoArr = jsonObj.getJSONArray("course");
            if (null != infoArr)
            {
                // Filled here and assigned only once every entry is read, so a failure leaves
                // courseDatas as it was (null on a new object) rather than a partial list.
                ArrayList<Course> courseDatas = new ArrayList<Course>();

                for (int i = 0; i < infoArr.length(); i++)
                { 
                    JSONObject obj = infoArr.getJSONObject(i);
                    lid = obj.getString("lid");
                    name = obj.getString("name");
                    count = obj.getString("count");
                    img_url = obj.getString("img_url");
                    desp = obj.getString("desp");
                    keyword = obj.getString("keyword");
                    
                    // the image url also serves as the snapshot
                    courseData =new Course(lid,name,Integer.valueOf(count),img_url,img_url,desp,keyword);
                    courseDatas.add(courseData);

                }
                this.courseDatas = courseDatas;
            }
        }
        catch (JSONException | NumberFormatException e)
        {
           // Errors are only logged; the caller sees courseDatas unchanged.
           e.printStackTrace();
        }

    }

}
