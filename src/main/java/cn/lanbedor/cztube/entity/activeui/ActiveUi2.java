/*
 * Second activity block: a top banner plus a list of app entries. Simple XML reads it from a top
 * element and an applist element whose children are app elements, and ActiveUIInfo.jsonToObj also
 * builds it directly.
 */
package cn.lanbedor.cztube.entity.activeui;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class ActiveUi2 {
    /**
     * 顶部
     */
    @Element(required = false, name = "top")
    ActiveUi2Top activeUi2Top;
    /**
     * app列表
     */
    @ElementList(required = false, name = "applist", entry = "app")
    ArrayList<ActiveUi2App> activeUi2AppList;

    /**
     * Keeps the list reference it is given rather than a copy, so the caller's list and this block
     * share their entries.
     */
    public ActiveUi2(@Element(required = false, name = "top") ActiveUi2Top activeUi2Top,
                     @ElementList(required = false, name = "applist", entry = "app") ArrayList<ActiveUi2App> activeUi2AppList) {
        this.activeUi2Top = activeUi2Top;
        this.activeUi2AppList = activeUi2AppList;
    }

    public ArrayList<ActiveUi2App> getActiveUi2AppList() {
        return activeUi2AppList;
    }

    public ActiveUi2Top getActiveUi2Top() {
        return activeUi2Top;
    }
}
