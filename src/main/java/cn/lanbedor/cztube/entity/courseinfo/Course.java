/*
 * Carries one course's lid, name, count, image url, snapshot, desp and keyword. Simple XML builds
 * it through the annotated constructor, and CourseInfo.jsonToObj calls the same constructor with
 * img_url passed twice so that snapshot repeats the image url.
 */
package cn.lanbedor.cztube.entity.courseinfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class Course {

    @Element
    String lid;


    /***
    * 课程名称;
    */
    @Element
    String name;

    
    @Element
     int  count;

    /***
     * 课程图片;
     */
    @Element
    String  img_url;

    
    /**
     * This is the only field annotation marked optional, while the constructor parameters mark
     * every value except lid as optional.
     */
    @Element(required = false)
    String snapshot;

    
    @Element
    String desp;

    /***
    * key words;
    */
    @Element
    String keyword;


    public Course(@Element(name = "lid")String lid, @Element(required = false, name = "name")String name,@Element(required = false, name = "count")int count, @Element(required = false,name = "img_url")String img_url,@Element(required = false, name = "snapshot")String snapshot, @Element(required = false,name = "desp")String desp,@Element(required = false,name = "keyword") String keyword){
        this.lid=lid;
        this.name=name;
        this.count=count;
        this.img_url=img_url;
        this.snapshot=snapshot;
        this.desp=desp;
        this.keyword=keyword;
    }

    /**
     * The text begins with CourseLid{ rather than the class name, which matters when searching
     * logs for these objects.
     */
    @Override
    public String toString() {
        return "CourseLid{" +
                "lid='" + lid + '\'' +
                ", name='" + name + '\'' +
                ", count=" + count +
                ", img_url='" + img_url + '\'' +
                ", snapshot='" + snapshot + '\'' +
                ", desp='" + desp + '\'' +
                ", keyword='" + keyword + '\'' +
                '}';
    }

    public String getLid()
    {
        return lid;
    }

    public String getName()
    {
        return name;
    }

    public int getCount()
    {
        return count;
    }

    public String getImg_url()
    {
        return img_url;
    }

    public String getSnapshot()
    {
        return snapshot;
    }

    public String getDesp()
    {
        return desp;
    }

    public String getKeyword()
    {
        return keyword;
    }


}
