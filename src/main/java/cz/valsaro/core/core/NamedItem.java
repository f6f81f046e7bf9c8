/*
 * Serializable item whose display name is resolved through an Android Context.
 */
package cz.valsaro.core.core;

import android.content.Context;

import java.io.Serializable;

public interface NamedItem extends Serializable {

    String getName(Context context);

}
