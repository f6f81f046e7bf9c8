/*
 * NamedItem whose name is its fixed text, whatever the Context.
 */
package cz.valsaro.core.core;

import android.content.Context;

public final class TextItem implements NamedItem {

    public final String text;

    public TextItem(String text) {
        this.text = text;
    }

    public final String getName(Context context) {
        return text;
    }

}
