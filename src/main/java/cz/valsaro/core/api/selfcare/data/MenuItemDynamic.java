package cz.valsaro.core.api.selfcare.data;

/**
 * Menu item defined by the server config (support and offers sections): a label and a URL to open,
 * shown only when allowed. It gets its id from {@link #init(int)} when the menu is built.
 */
public class MenuItemDynamic extends MenuItem {
    private boolean allowed;

    public boolean isAllowed() {
        return allowed;
    }

    public void init(int id) {
        this.id = id;
    }

    @Override
    public boolean isDynamic() {
        return true;
    }
}
