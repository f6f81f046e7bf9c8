package cz.valsaro.core.api.selfcare.data;

import java.util.List;

/**
 * One item of the side menu. The server menu sends the module codes, labels and sub-items; the app
 * builds its own items with an id (a menu resource id) through {@link #create}.
 */
public class MenuItem {
    Integer id;
    private String label;
    private String moduleCode;
    private String url;
    private List<MenuItem> menuItem;
    private boolean guidePost;

    /**
     * A leaf item. The url is null for items that open a module or a native screen.
     */
    public static MenuItem create(int id, String label, String moduleCode, String url) {
        MenuItem item = new MenuItem();
        item.id = id;
        item.label = label;
        item.moduleCode = moduleCode;
        item.url = url;
        return item;
    }

    /**
     * A group: a copy of the header item with the given sub-items. A guidepost group opens as a
     * page of its sub-items.
     */
    public static MenuItem create(MenuItem header, List<MenuItem> subItems, Boolean guidePost) {
        MenuItem item = create(header.id, header.label, header.moduleCode, header.url);
        item.menuItem = subItems;
        item.guidePost = guidePost;
        return item;
    }

    public Integer getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public String getUrl() {
        return url;
    }

    /**
     * @return the sub-items, null for a leaf
     */
    public List<MenuItem> getMenuItem() {
        return menuItem;
    }

    public boolean hasSubItems() {
        return menuItem != null && !menuItem.isEmpty();
    }

    public boolean isGuidePost() {
        return guidePost;
    }

    /**
     * Dynamic items come from the server config and get their id at run time.
     */
    public boolean isDynamic() {
        return false;
    }
}
